package com.fenvilin.pt.delivery;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 字符串缓存
 */
public final class StringCache {

    private static HashMap<String, String> cache = new HashMap<String, String>();


    /**
     * The disk key is key+id and the memory key is id+key. For key "a" and id "1", that gives "a1"
     * on disk and "1a" in memory. load must keep the same orders.
     */
    public static void store(Context context, DeviceInfo info, String key, String str) {
        // Records without an id are neither cached nor persisted.
        if (info == null || TextUtils.isEmpty(info.getId())) {
            return;
        }
        String spaceKey = key + info.getId(); // 存储用
        String cacheKey = info.getId() + key; // 内存使用
        cache.put(cacheKey, str);
        Storage.save(context, "d7afbc6a38848a6801f6e449f3ec8e53", spaceKey, str);
    }

    public static String load(Context context, DeviceInfo info, String key) {
        if (info == null || TextUtils.isEmpty(info.getId())) {
            return null;
        }
        String str = cache.get(info.getId() + key);
        // An empty cached string counts as a miss and falls through to storage.
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        return Storage.load(context, "d7afbc6a38848a6801f6e449f3ec8e53", key + info.getId());
    }

}
