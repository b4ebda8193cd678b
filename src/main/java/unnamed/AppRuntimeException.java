/*
 * Unchecked exception with no members of its own, so it carries no message or cause.
 */
package unnamed;

public class AppRuntimeException extends RuntimeException {
}
