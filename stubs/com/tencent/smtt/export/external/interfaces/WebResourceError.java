// Stand-in for X5 com.tencent.smtt.export.external.interfaces.WebResourceError (not served).
package com.tencent.smtt.export.external.interfaces;

/**
 * A load error reported to WebViewClient.onReceivedError.
 */
public interface WebResourceError {
}
