/*
 * Lists server endpoints, each pairing a relative path with an API version, and prefixes paths
 * with ServerConfig's current base URL.
 */
package com.fenvilin.pt.delivery;

public enum ApiEndpoint {
    INIT("/stat/init", 1),
    MEMBERS("/members/", 0),
    PASSPORT("/passport/login", 1),
    ISSUES("/issues/", 1),
    FILE_UPLOAD("/files/upload", 1),
    FILE_SIGN("/files/sign", 1);

    private String url;
    private int apiVersion;

    private ApiEndpoint(String s, int v) {
        url = s;
        apiVersion = v;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public String getFullUrl() {
        return ServerConfig.getBaseUrl() + url;
    }

    public String getPath() {
        return url;
    }

    public String getCacheKey() {
        // Gives, for example, "1:" plus INIT's full URL, so the key follows any change to the base
        // URL.
        return apiVersion + ":" + getFullUrl();
    }
}
