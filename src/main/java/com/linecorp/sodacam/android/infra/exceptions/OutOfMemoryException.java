/*
 * Unchecked exception that can be built empty, around a cause, or with a message, so callers need
 * not declare it.
 */
package com.linecorp.sodacam.android.infra.exceptions;

/**
 * OutOfMemoryが起こったことを示す例外
 */
public class OutOfMemoryException extends RuntimeException {
    private static final long serialVersionUID = -1071885467437965091L;

    public OutOfMemoryException() {
    }

    public OutOfMemoryException(Throwable error) {
        super(error);
    }

    public OutOfMemoryException(String message) {
        super(message);
    }
}
