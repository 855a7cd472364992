package json.core.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the JSON object class bundled inside Alipay's client SDK (used by its
 * com.alipay.a.a converters): an ordered map of names to values that prints itself as JSON.
 * Values are strings, numbers, booleans, JsonObject/JsonArray, maps, collections or null.
 */
public class JsonObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public JsonObject() {
    }

    public JsonObject(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                values.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    /** The value stored under key; throws IllegalArgumentException when there is none. */
    public Object get(String key) {
        if (!values.containsKey(key)) {
            throw new IllegalArgumentException("JsonObject[" + quote(key) + "] not found.");
        }
        return values.get(key);
    }

    public JsonObject put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public int length() {
        return values.size();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out, this);
        return out.toString();
    }

    /** Puts the text in double quotes, escaping quotes, backslashes and control characters. */
    public static String quote(String text) {
        if (text == null) {
            return "\"\"";
        }
        StringBuilder out = new StringBuilder(text.length() + 2).append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                    out.append('\\').append(c);
                    break;
                case '/':
                    out.append(i > 0 && text.charAt(i - 1) == '<' ? "\\/" : "/");
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                default:
                    if (c < ' ' || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.append('"').toString();
    }

    static void write(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof JsonObject) {
            writeMap(out, ((JsonObject) value).values);
        } else if (value instanceof JsonArray) {
            writeList(out, ((JsonArray) value).values());
        } else if (value instanceof Map) {
            writeMap(out, (Map<?, ?>) value);
        } else if (value instanceof Collection) {
            writeList(out, (Collection<?>) value);
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            out.append(quote(value.toString()));
        }
    }

    private static void writeMap(StringBuilder out, Map<?, ?> map) {
        out.append('{');
        Iterator<? extends Map.Entry<?, ?>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<?, ?> entry = it.next();
            out.append(quote(String.valueOf(entry.getKey()))).append(':');
            write(out, entry.getValue());
            if (it.hasNext()) {
                out.append(',');
            }
        }
        out.append('}');
    }

    private static void writeList(StringBuilder out, Collection<?> list) {
        out.append('[');
        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            write(out, it.next());
            if (it.hasNext()) {
                out.append(',');
            }
        }
        out.append(']');
    }
}
