/*
 * Unchecked exception for a response that fails validation. The two static guards throw it with no
 * message or cause when a value is null or a condition is false, so callers check a response in
 * one line.
 */
package com.fendezo.common.scp.exception;

public class InvalidResponseException extends RuntimeException {
    private static final long serialVersionUID = 5132279857966195981L;

    public InvalidResponseException() {
        super();
    }

    public InvalidResponseException(Throwable cause) {
        super(cause);
    }

    public InvalidResponseException(String message) {
        super(message);
    }

    public InvalidResponseException(String message, Throwable cause) {
        super(message,cause);
    }

    /**
     * Throws only for null. Any non-null value passes, including an empty string or an empty
     * collection.
     */
    public static void checkNotNull(final Object object) {
        if (object == null)
            throw new InvalidResponseException();
    }

    public static void checkTrue(final boolean condition) {
        if (!condition)
            throw new InvalidResponseException();
    }
}
