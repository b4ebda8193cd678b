/*
 * Checked exception for API failures, built from an error category and optionally a message or a
 * cause, which go to the Exception base.
 */
package unnamed;

/**
 * api exception
 */
public class ApiException extends Exception {

    public enum ErrorCode {
        ILLEGAL_PARAMETER,
        NETWORK_ERROR,
        SERVER_ERROR,
        UNKNOWN_ERROR,
        NO_DATA
    }

    private static final long serialVersionUID = -7067223385177840980L;

    /**
     * No message or cause is set by this constructor.
     */
    public ApiException(ErrorCode error) {
    }

    public ApiException(ErrorCode error, String message) {
        super(message);
    }

    public ApiException(ErrorCode error, Throwable cause) {
        super(cause);
    }
}
