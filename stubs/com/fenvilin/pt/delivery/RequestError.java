// Stand-in for Bugtags' internal request error (Volley-style VolleyError): the reason a Bugtags request failed.
package com.fenvilin.pt.delivery;

public class RequestError extends Exception {

    public RequestError(String message) {
        super(message);
    }
}
