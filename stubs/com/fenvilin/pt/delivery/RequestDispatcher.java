// Stand-in for Bugtags' internal request queue (Volley RequestQueue facade). Bugtags' servers are an outside service that is
// not served here: every dispatched request fails with a RequestError; cached replies are handed out by cache key.
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class RequestDispatcher {

    /**
     * Receives the cached reply stored under a cache key.
     */
    public interface Callback {
        void onResult(JsonObject data);
    }

    /**
     * Puts the client headers on every request before it goes out.
     */
    public interface HeaderListener {
        void applyHeaders(ApiRequest request);
    }

    private static final Map<String, JsonObject> cache = new HashMap<>();
    private static Context context;
    private static Handler handler;
    private static HeaderListener headerListener;

    public static void init(Context context, Handler handler) {
        RequestDispatcher.context = context;
        RequestDispatcher.handler = handler;
    }

    public static void setListener(HeaderListener listener) {
        headerListener = listener;
    }

    public static void dispatch(ApiRequest request) {
        if (headerListener != null) {
            headerListener.applyHeaders(request);
        }
        request.deliverError(new RequestError("Bugtags service is not available: " + request.getUrl()));
    }

    /**
     * Calls back only when a reply is cached under the key.
     */
    public static void dispatch(String cacheKey, Callback callback) {
        JsonObject data;
        synchronized (cache) {
            data = cache.get(cacheKey);
        }
        if (data != null) {
            callback.onResult(data);
        }
    }

    public static void clearCache(String cacheKey) {
        synchronized (cache) {
            cache.remove(cacheKey);
        }
    }
}
