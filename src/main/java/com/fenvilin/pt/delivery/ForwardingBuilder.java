/*
 * Wraps another HttpResponse.Builder and passes every builder call, and build(), straight to it,
 * so all builder state lives in the wrapped builder. A subclass can override one step while the
 * rest still goes to the delegate. Each method returns whatever the delegate returns, not this
 * wrapper.
 */
package com.fenvilin.pt.delivery;

public class ForwardingBuilder extends HttpResponse.Builder {
    private static final Logger4 LOGGER = LoggerRegistry.getLogger();

    private HttpResponse.Builder delegate;

    public ForwardingBuilder(HttpResponse.Builder delegate) {
        // The delegate is stored as given; a null delegate fails on the first forwarded call.
        this.delegate = delegate;
    }

    @Override
    public HttpResponse.Builder request(HttpRequest request) {
        // Because the delegate's result is returned, the rest of a chain such as
        // request(r).code(200) runs on that result and bypasses any override in a subclass of this
        // class.
        return delegate.request(request);
    }

    @Override
    public HttpResponse.Builder protocol(HttpProtocol protocol) {
        return delegate.protocol(protocol);
    }

    @Override
    public HttpResponse.Builder code(int responseCode) {
        return delegate.code(responseCode);
    }

    @Override
    public HttpResponse.Builder message(String statusLine) {
        return delegate.message(statusLine);
    }

    @Override
    public HttpResponse.Builder headers(HttpHeaders headers) {
        return delegate.headers(headers);
    }

    @Override
    public HttpResponse.Builder header(String name, String value) {
        return delegate.header(name, value);
    }

    @Override
    public HttpResponse.Builder addHeader(String name, String value) {
        return delegate.addHeader(name, value);
    }

    @Override
    public HttpResponse.Builder removeHeader(String name) {
        return delegate.removeHeader(name);
    }

    @Override
    public HttpResponse.Builder body(HttpResponseBody body) {
        return delegate.body(body);
    }

    @Override
    public HttpResponse.Builder handshake(TlsHandshake handshake) {
        return delegate.handshake(handshake);
    }

    @Override
    public HttpResponse.Builder priorResponse(HttpResponse previousResponse) {
        return delegate.priorResponse(previousResponse);
    }

    @Override
    public HttpResponse.Builder networkResponse(HttpResponse networkResponse) {
        return delegate.networkResponse(networkResponse);
    }

    @Override
    public HttpResponse.Builder cacheResponse(HttpResponse response) {
        return delegate.cacheResponse(response);
    }

    @Override
    public HttpResponse build() {
        // Builds from the delegate's state alone; these overrides never read builder state
        // inherited by this wrapper.
        return delegate.build();
    }
}
