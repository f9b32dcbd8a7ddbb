// Stand-in for Bugtags' internal response type (Volley-style Response): holds the request callback interfaces.
package com.fenvilin.pt.delivery;

public class Response2<T> {
    private final T result;

    private Response2(T result) {
        this.result = result;
    }

    /**
     * A successful response carrying the parsed result.
     */
    public static <T> Response2<T> success(T result) {
        return new Response2<>(result);
    }

    /**
     * Receives the parsed reply of a request that succeeded.
     */
    public interface Success<T> {
        void onResponse(T response);
    }

    /**
     * Receives the error of a request that failed.
     */
    public interface Error {
        void onError(RequestError error);
    }
}
