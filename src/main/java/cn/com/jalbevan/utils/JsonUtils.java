/*
 * Bridges org.json objects and Gson: jsonToBean round-trips a JSONObject through its text into a
 * bean, and the getters return null where org.json would give a default.
 */
package cn.com.jalbevan.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for org.json objects.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    private JsonUtils() {
    }

    /**
     * Fills a new bean from the object's keys, matched to field names, private and inherited
     * fields included (common.JSONObjectPaser sets only public fields declared on the class
     * itself). Numbers and strings are converted to the field type where they can be.
     *
     * @throws JSONException when a value does not fit its field
     */
    public static <T> T jsonToBean(JSONObject json, Class<T> cls) throws JSONException {
        try {
            return gson.fromJson(json.toString(), cls);
        } catch (JsonParseException e) {
            // Gson's unchecked parse error becomes the checked JSONException that org.json callers
            // already handle.
            throw new JSONException(e.getMessage());
        }
    }

    /** The value as text, or null when the key is absent or null. */
    public static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for a JSON null, so both give null here; any
        // other value comes back as text, e.g. the number 5 as "5".
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    /** The array under the key, or null when it is absent or not an array. */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        return json.optJSONArray(key);
    }
}
