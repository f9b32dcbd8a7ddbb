/*
 * Holds static server addressing: the base URL that ApiEndpoint prefixes and the chosen server
 * endpoint. init must run before any URL is built, otherwise getBaseUrl returns null. The flag
 * read by usesServerEndpoint only matters to callers that consult it.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;

public class ServerConfig {
    private static final String exclusiveUrl = new ApiEndpoint2("dthye9wm9erif7br.bugtags.cn", "exclusive").buildUrl();
    private static ApiEndpoint2 serverEndpoint;
    private static String baseUrl;

    private static boolean useServerEndpoint = false;

    public static boolean usesServerEndpoint() {
        return useServerEndpoint;
    }

    public static void setUseServerEndpoint(boolean use) {
        useServerEndpoint = use;
    }

    public static void init(ApiEndpoint2 endpoint, Context context) {
        serverEndpoint = endpoint;
        updateBaseUrl(endpoint.getPrefix());
    }



    public static String getEndpointUrl(ApiEndpoint apiEndpoint) {
        // Only an endpoint named online is routed to the exclusive host; a null endpoint or any
        // other name falls back to the base URL.
        if (getServerEndpoint() != null && "online".equals(getServerEndpoint().getName())) {
            return exclusiveUrl + apiEndpoint.getPath();
        } else {
            return apiEndpoint.getFullUrl();
        }
    }

    private static void updateBaseUrl(String prefix) {
        if (null == serverEndpoint) {
            serverEndpoint = new ApiEndpoint2("bugtags.cn", "online");
        }
        serverEndpoint.setPrefix(prefix);
        baseUrl = serverEndpoint.buildUrl();
    }

    public static ApiEndpoint2 getServerEndpoint() {
        return serverEndpoint;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

}
