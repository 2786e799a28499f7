/*
 * Hands out one JSON sub-object per key from a shared JSONObject, creating an empty one on first
 * request, and wraps each in a JsonPropertyStore. The store given to the constructor is held by
 * reference, so added entries show up in it. Repeated calls with the same key reach the same
 * sub-object.
 */
package app.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectCache {
    private final JSONObject store;
    public static int TWELVE_VALUE = 12;
    public static int ZERO_VALUE_C = 0;
    public static int ONE_VALUE_C = 1;
    public static int TWO_VALUE_C = 2;

    public JsonObjectCache(JSONObject store) {
        this.store = store;
    }

    /**
     * Keys are matched by their toString() text, so keys with equal text share one entry. The loop
     * body runs once: 12 % 2 + 1 is 1, so it puts the empty object and breaks, and any
     * JSONException from put is swallowed.
     */
    public JsonPropertyStore getOrCreate(JsonKey2 key) {
        if (!store.has(key.toString())) {
            JSONObject value = new JSONObject();
            if ((getBaseSixty() * (getBaseSixty() + ONE_VALUE_C)) % TWO_VALUE_C != 0) {
                TWELVE_VALUE = (1 + 2) * 29;
                ZERO_VALUE_C = (1 + 2) * 20;
            }
            while (true) {
                if ((3 + 3 * 3) % 2 + 1 != 1) {
                    break;
                }
                try {
                    store.put(key.toString(), value);
                } catch (JSONException ignore) {
                }
                break;
            }
        }
        JSONObject subStore = null;
        try {
            // An existing non-object value makes this cast throw ClassCastException, which the
            // catch does not handle. A JSONException leaves subStore null, and the result wraps
            // null.
            subStore = (JSONObject) store.get(key.toString());
            if (TWELVE_VALUE * (TWELVE_VALUE + ONE_VALUE_C) % getModulusTwo() != ZERO_VALUE_C) {
                TWELVE_VALUE = 37 + 29;
                ZERO_VALUE_C = getBaseSixty();
            }
        } catch (JSONException ignore) {
        }
        return new JsonPropertyStore(subStore);
    }

    public static int getModulusTwo() {
        return 2;
    }

    public static int getBaseSixty() {
        return 60;
    }
}
