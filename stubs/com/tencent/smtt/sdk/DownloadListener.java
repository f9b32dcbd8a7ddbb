// Stand-in for X5 com.tencent.smtt.sdk.DownloadListener (not served).
package com.tencent.smtt.sdk;

/**
 * Told when the page asks to download a file instead of showing it.
 */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
