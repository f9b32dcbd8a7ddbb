// Stand-in for X5 com.tencent.smtt.sdk.ValueCallback (not served).
package com.tencent.smtt.sdk;

/**
 * Receives a value once, like the framework's ValueCallback.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
