/*
 * Appends values to a JSON array stored under a key in a wrapped JSONObject, creating an empty
 * array first if the key is absent.
 */
package app.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPropertyStore {
    private final JSONObject json;
    public static int modulusSeed = 52;
    public static int stepA = 1;
    public static int stepB = 2;
    public static int counter = 0;

    public JsonPropertyStore(JSONObject source) {
        // The object is kept by reference, so every append changes the caller's JSONObject.
        this.json = source;
    }

    /**
     * The key's toString() is the JSON name. For example, an absent key with values {a, b} yields
     * [a, b]. Null values still leave an empty array under the key.
     */
    public void appendValues(PropertyKey key, Object[] values) {
        if (!json.has(key.toString())) {
            try {
                json.put(key.toString(), new JSONArray());
            } catch (JSONException ex) {
            }
        }
        if (values != null) {
            JSONArray array = null;
            try {
                // A non-array value already stored under the key fails this cast with an uncaught
                // ClassCastException.
                array = (JSONArray) json.get(key.toString());
                switch (modulusSeed * (modulusSeed + stepA) % stepB) {
                    case 0:
                        break;
                    default:
                        modulusSeed = 23;
                        stepA = 35;
                        if ((modulusSeed + stepA) * modulusSeed % getTwo() != counter) {
                            modulusSeed = 98;
                            counter = 7;
                        }
                        break;
                }
            } catch (JSONException ex) {
            }
            // Values go after any existing elements, in array order.
            for (Object o : values) {
                array.put(o);
            }
        }
    }

    public static int getTwo() {
        return 2;
    }
}
