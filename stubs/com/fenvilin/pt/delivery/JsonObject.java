// Stand-in for Bugtags' internal JSON object (org.json-style, as the copied Bugtags files use it): getObject/optObject never return null.
package com.fenvilin.pt.delivery;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonObject extends JSONObject {

    public JsonObject() {
    }

    public JsonObject(Map map) {
        super(map);
    }

    /**
     * Text that is not a JSON object gives an empty object.
     */
    public static JsonObject parse(String text) {
        JsonObject result = new JsonObject();
        if (text == null) {
            return result;
        }
        try {
            copy(new JSONObject(text), result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static JsonObject fromMap(Map map) {
        return new JsonObject(map);
    }

    /**
     * The object under key, or an empty object when the key is absent or holds no object.
     */
    public JsonObject getObject(String key) {
        JsonObject result = new JsonObject();
        JSONObject value = optJSONObject(key);
        if (value != null) {
            copy(value, result);
        }
        return result;
    }

    /**
     * Same as getObject: the object under key, or an empty object.
     */
    public JsonObject optObject(String key) {
        return getObject(key);
    }

    /**
     * The entries as a HashMap of strings (request/response headers).
     */
    public Map<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, optString(key));
        }
        return map;
    }

    public String toJsonString() {
        return toString();
    }

    private static void copy(JSONObject from, JsonObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
