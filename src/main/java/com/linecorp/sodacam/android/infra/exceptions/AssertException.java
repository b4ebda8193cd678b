/*
 * Unchecked exception thrown by the static helpers here. assertNotNull throws it when its value is
 * null, with or without a message, and assertTrue throws it when its condition is false; nothing
 * is thrown otherwise.
 */
package com.linecorp.sodacam.android.infra.exceptions;

/**
 * 어서션 예외
 */
public class AssertException extends RuntimeException {
    private static final long serialVersionUID = 3981783931694393096L;

    public AssertException(String message) {
        super(message);
    }

    public AssertException() {
    }

    public AssertException(Throwable error) {
        super(error);
    }

    public static void assertNotNull(Object value) {
        if (value == null) {
            throw new AssertException();
        }
    }

    public static void assertNotNull(String message, Object value) {
        if (value == null) {
            throw new AssertException(message);
        }
    }

    public static void assertTrue(boolean value) {
        if (!value) {
            throw new AssertException();
        }
    }
}
