// Stand-in for X5 com.tencent.smtt.sdk.WebChromeClient (not served): the callbacks com.tencent.smtt.sdk.WebView passes on from the framework WebView.
package com.tencent.smtt.sdk;

import android.net.Uri;

/**
 * Page progress and file choosing.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * The old single-file chooser; by default no file is chosen.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    /**
     * Return true when the chooser was shown and the callback will be answered.
     */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    /**
     * What the page asks of the file chooser.
     */
    public static class FileChooserParams {
        /**
         * Exposes no getters, unlike X5's params, which offer getAcceptTypes.
         */
        private final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }
    }
}
