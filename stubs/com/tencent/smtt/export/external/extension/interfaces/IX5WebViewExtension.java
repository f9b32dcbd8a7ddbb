// Stand-in for X5 com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension (not served).
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

/**
 * Extra controls of the X5 core; only present when the X5 core is loaded.
 */
public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);

    void setScrollBarFadingEnabled(boolean enabled);
}
