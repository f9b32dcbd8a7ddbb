// Stand-in for Bugtags' internal raw-body request (Volley-style Request with a typed listener): the subclass parses the
// raw reply and supplies the body.
package com.fenvilin.pt.delivery;

public abstract class StringRequest<T> extends ApiRequest {
    private final int method;
    private final Response2.Success<T> listener;

    /**
     * method as in Volley: 0 GET, 1 POST, 2 PUT.
     */
    public StringRequest(int method, String url, Response2.Success<T> listener, Response2.Error errorListener) {
        super(0, url, null, errorListener);
        this.method = method;
        this.listener = listener;
    }

    protected abstract Response2<T> parseResponse(String rawResponse);

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * No body unless the subclass supplies one.
     */
    public byte[] getBody() {
        return null;
    }
}
