/*
 * A checked exception built from a detail message, a cause, or both. Some constructor variants
 * also accept an integer error code, and each passes its message and cause straight to Exception.
 */
package unnamed;

public class NeloException2 extends Exception {
    private static final long serialVersionUID = 1L;

    public NeloException2(String detailMessage) {
        super(detailMessage);
    }

    public NeloException2(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    public NeloException2(String detailMessage, int nErrorCode) {
        super(detailMessage);
    }

    public NeloException2(String detailMessage, Throwable cause, int nErrorCode) {
        super(detailMessage, cause);
    }

    public NeloException2(Throwable cause) {
        super(cause);
    }
}
