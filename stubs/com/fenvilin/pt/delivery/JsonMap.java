// Stand-in for Bugtags' internal JSON array (org.json-style, as the copied Bugtags files use it): optObject never returns null.
package com.fenvilin.pt.delivery;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMap extends JSONArray {

    public JsonMap(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            put(array.opt(i));
        }
    }

    /**
     * The object at index, or an empty object when the entry holds no object.
     */
    public JsonObject optObject(int index) {
        JSONObject value = optJSONObject(index);
        return value != null ? JsonObject.parse(value.toString()) : new JsonObject();
    }
}
