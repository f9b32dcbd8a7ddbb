// Stand-in for X5 com.tencent.smtt.export.external.interfaces.WebResourceResponse (not served).
package com.tencent.smtt.export.external.interfaces;

/**
 * An HTTP error response reported to WebViewClient.onReceivedHttpError.
 */
public interface WebResourceResponse {
}
