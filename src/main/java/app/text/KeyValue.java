/*
 * Holds a key string paired with a value string; only the value is readable.
 */
package app.text;

public class KeyValue {

    private String key, value;

    public KeyValue(String key, String value) {

        this.key = key;
        this.value = value;
    }

    public String getValue() {

        return value;
    }
}
