package json.core.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the JSON array class bundled inside Alipay's client SDK (used by its com.alipay.a.a
 * converters): an ordered list of JSON values that prints itself as JSON.
 */
public class JsonArray {
    private final List<Object> values = new ArrayList<>();

    public JsonArray() {
    }

    public JsonArray(Collection<?> items) {
        if (items != null) {
            values.addAll(items);
        }
    }

    public int length() {
        return values.size();
    }

    /** The value at index; throws IndexOutOfBoundsException past the end. */
    public Object get(int index) {
        return values.get(index);
    }

    public JsonArray put(Object value) {
        values.add(value);
        return this;
    }

    List<Object> values() {
        return values;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        JsonObject.write(out, this);
        return out.toString();
    }
}
