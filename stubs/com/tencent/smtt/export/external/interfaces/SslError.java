// Stand-in for X5 com.tencent.smtt.export.external.interfaces.SslError (not served).
package com.tencent.smtt.export.external.interfaces;

/**
 * A certificate error reported to WebViewClient.onReceivedSslError.
 */
public interface SslError {
}
