/*
 * Builds a CancellationException that carries both a message and a cause, since that type has no
 * constructor that takes a cause.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public abstract class CancellationExceptions {

    public static final CancellationException newCancellationException(String message, Throwable cause) {
        CancellationException exception = new CancellationException(message);
        exception.initCause(cause);
        return exception;
    }
}
