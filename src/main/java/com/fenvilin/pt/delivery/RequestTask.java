package com.fenvilin.pt.delivery;

import java.net.Proxy;

public class RequestTask {
    private HttpConnection connection;
    private NetRequest request;

    public RequestTask(NetRequest netRequest) {
        // Defaults: start 0, end -1, no retry flag.
        this(netRequest, 0, -1, false);
    }

    /**
     * The last argument goes to HttpConnection in the same position where HttpClient.execute
     * passes isSyn.
     */
    public RequestTask(NetRequest netRequest, long start, long end, boolean retry) {
        this.request = netRequest;
        Proxy proxy = this.request.proxy == null ? null : this.request.proxy;
        this.connection = new HttpConnection(this.request.connectTimeout, this.request.readTimeout, proxy, retry);
        // The end is set before the start. The constructor passes these on unchanged for range
        // downloads.
        this.connection.setEndPosition(end);
        this.connection.setStartPosition(start);
    }

    public final void download(DownloadCallback callback) {
        // Progress and completion are reported only through the callback.
        this.connection.download(this.request.getURL(), this.request.isIPRequest(), this.request.getIPDNSName(), this.request.getRequestHead(), this.request.getParams(), this.request.getEntityBytes(), callback);
    }

    public final void cancel() {
        // Stops the shared connection, and the callback's onStop is the signal for this.
        this.connection.stop();
    }

    public interface DownloadCallback {
        public void onDownload(byte[] data, long fileFullLen);

        public void onException(Throwable throwable);

        public void onFinish();

        public void onStop();
    }
}
