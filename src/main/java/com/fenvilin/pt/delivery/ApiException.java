package com.fenvilin.pt.delivery;

/**
 * A reply of the server whose error code is not the success code; carries that code.
 */
public class ApiException extends RuntimeException {
    private final int code;

    /**
     * The message becomes getMessage(); the code is kept apart so callers can branch on it.
     */
    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
