/*
 * A RuntimeException with only the default constructor, so it has no message or cause.
 */
package unnamed;

public class UncheckedException extends RuntimeException {
    private static final long serialVersionUID = -1840496048571146054L;
}
