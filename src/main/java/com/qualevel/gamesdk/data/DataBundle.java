package com.qualevel.gamesdk.data;

/**
 * Request data built from key/value pairs, on top of the base parameters.
 */
public class DataBundle extends BaseData {

    private static final long serialVersionUID = 1L;

    public DataBundle(Object... keyValues) {
        // The arguments go through createJson before the base class sees them.
        super(createJson(keyValues));
    }

    /**
     * @return the value's text, or "" when the key is missing or null
     */
    public String getStringValue(String key) {
        Object value = get(key);
        // A value that is not a string is returned as its toString text.
        return value == null ? "" : value.toString();
    }
}
