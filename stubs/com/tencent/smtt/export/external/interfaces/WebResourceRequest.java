// Stand-in for X5 com.tencent.smtt.export.external.interfaces.WebResourceRequest (not served).
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * The request a WebViewClient callback is about.
 */
public interface WebResourceRequest {
    /**
     * Only the URL is given; X5's request also has isForMainFrame.
     */
    Uri getUrl();
}
