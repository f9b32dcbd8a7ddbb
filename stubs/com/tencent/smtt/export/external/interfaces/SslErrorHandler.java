// Stand-in for X5 com.tencent.smtt.export.external.interfaces.SslErrorHandler (not served).
package com.tencent.smtt.export.external.interfaces;

/**
 * Decides a load that hit a certificate error.
 */
public interface SslErrorHandler {
    /**
     * There is no proceed() here, unlike X5's handler, so a certificate error can only be
     * cancelled.
     */
    void cancel();
}
