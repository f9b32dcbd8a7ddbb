/*
 * Turns a failed network call's exception into a negative numeric error code, falling back to -1
 * for any type not listed. Because the checks use instanceof, subclasses share their parent's
 * code.
 */
package com.fenvilin.pt.delivery;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

public class ExceptionMapper {
    /**
     * Holds the registry's shared SynchronizedLogger, so a logger installed later through
     * LoggerRegistry.setLogger still receives these messages.
     */
    private static final Logger4 LOGGER = LoggerRegistry.getLogger();

    public static int toErrorCode(Exception exception) {
        LOGGER.debug("ExceptionHelper: exception " + exception.getClass().getName() + " to error code.");
        int errorCode = -1;
        // The first matching branch wins, so the order decides the code for an exception that fits
        // more than one listed type.
        if (exception instanceof ClientProtocolException) {
            errorCode = -1011;
        } else if (exception instanceof UnknownHostException) {
            errorCode = -1006;
        } else if (exception instanceof SocketTimeoutException || exception instanceof ConnectTimeoutException) {
            errorCode = -1001;
        } else if (exception instanceof ConnectException) {
            errorCode = -1004;
        } else if (exception instanceof MalformedURLException) {
            errorCode = -1000;
        } else if (exception instanceof SSLException) {
            errorCode = -1200;
        } else if (exception instanceof FileNotFoundException) {
            errorCode = -1100;
        }
        return errorCode;
    }
}
