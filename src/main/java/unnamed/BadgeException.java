package unnamed;

/**
 * Thrown by a BadgeProvider that could not set the badge count.
 */
public class BadgeException extends Exception {
}
