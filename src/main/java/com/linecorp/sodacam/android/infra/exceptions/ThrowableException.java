/*
 * Unchecked wrapper that keeps any Throwable as its cause, letting checked errors pass through
 * code that cannot declare them.
 */
package com.linecorp.sodacam.android.infra.exceptions;

/**
 * Throwable 예외
 */
public class ThrowableException extends RuntimeException {
    private static final long serialVersionUID = -6811373232070052165L;

    public ThrowableException() { }

    public ThrowableException(Throwable error) {
        super(error);
    }
}
