/*
 * Unchecked exception that carries another exception as its cause.
 */
package unnamed;

public class WrappedException extends RuntimeException {

    private static final long serialVersionUID = 4356032400305174904L;

    public WrappedException(Exception e) {
        super(e);
    }
}
