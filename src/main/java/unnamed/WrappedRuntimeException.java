package unnamed;

/**
 * Wraps a Throwable so that it can be thrown as an unchecked exception.
 */
public class WrappedRuntimeException extends RuntimeException {
    /**
     * A fixed serial version keeps serialized instances readable after class changes.
     */
    private static final long serialVersionUID = -6811373232070052165L;

    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
}
