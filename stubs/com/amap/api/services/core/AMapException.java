// Stand-in for AMap search SDK com.amap.api.services.core.AMapException (not served).
package com.amap.api.services.core;

/**
 * Error of the search SDK; CODE_AMAP_SUCCESS is the result code of a successful search.
 */
public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** Result code of a search whose parameters are missing. */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1200;

    private String errorMessage = "";

    public AMapException() {
    }

    public AMapException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
