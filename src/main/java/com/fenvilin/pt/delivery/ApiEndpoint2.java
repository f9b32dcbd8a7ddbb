/*
 * Holds the parts of a service address and joins them into one base URL; scheme and base path are
 * fixed, while host and name come from the constructor or reset.
 */
package com.fenvilin.pt.delivery;

public class ApiEndpoint2 {
    private String scheme = "https";
    private String prefix = "";
    private String basePath = "/api";
    private String host;
    private String name;

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }


    public String getName() {
        return name;
    }

    public void reset(String host, String name) {
        this.host = host;
        this.name = name;
    }

    public ApiEndpoint2(String host, String name) {
        reset(host, name);
    }

    public String buildUrl() {
        return String.format("%s://%s%s%s", scheme, prefix, host, basePath);
    }
}
