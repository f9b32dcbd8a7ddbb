// Stand-in for Bugtags' internal request base (Volley-style Request): url, API version, callbacks and retry policy.
package com.fenvilin.pt.delivery;

public abstract class ApiRequest {

    /**
     * Receives a request's result (Agent.sendRequest).
     */
    public interface Callback<T> {
    }

    /**
     * Receives a request's events (Agent.sendRequest).
     */
    public interface Listener {
    }

    private final int apiVersion;
    private final String url;
    private final Response2.Success<JsonObject> success;
    private final Response2.Error error;
    private RetryPolicy retryPolicy;
    private final java.util.Map<String, String> headers = new java.util.HashMap<>();

    protected ApiRequest(int apiVersion, String url, Response2.Success<JsonObject> success, Response2.Error error) {
        this.apiVersion = apiVersion;
        this.url = url;
        this.success = success;
        this.error = error;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public java.util.Map<String, String> getHeaders() {
        return headers;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public void deliverResponse(JsonObject response) {
        if (success != null) {
            success.onResponse(response);
        }
    }

    public void deliverError(RequestError requestError) {
        if (error != null) {
            error.onError(requestError);
        }
    }
}
