package com.fenvilin.pt.delivery;

import android.content.Context;

public class ServerConfig {
    private static final String exclusiveUrl = new ServerEndpoint("dthye9wm9erif7br.bugtags.cn", "exclusive").getUrl();
    private static ServerEndpoint serverEndpoint;
    private static String baseUrl;

    private static boolean tooYoung = false;

    public static boolean isTooYoung() {
        return tooYoung;
    }

    public static void tooYoung(boolean ty) {
        tooYoung = ty;
    }

    public static void init(ServerEndpoint endpoint, Context context) {
        serverEndpoint = endpoint;
        updateBaseUrl(endpoint.getPrefix());
    }



    public static String getEndpointUrl(ApiEndpoint apiEndpoint) {
        if (getServerEndpoint() != null && "online".equals(getServerEndpoint().getName())) {
            return exclusiveUrl + apiEndpoint.getPath();
        } else {
            return apiEndpoint.getFullUrl();
        }
    }

    private static void updateBaseUrl(String prefix) {
        if (null == serverEndpoint) {
            serverEndpoint = new ServerEndpoint("bugtags.cn", "online");
        }
        serverEndpoint.setPrefix(prefix);
        baseUrl = serverEndpoint.getUrl();
    }

    public static ServerEndpoint getServerEndpoint() {
        return serverEndpoint;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

}
