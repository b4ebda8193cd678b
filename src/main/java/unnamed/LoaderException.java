package unnamed;

/**
 * Thrown when a load or task is cancelled or interrupted before it finishes.
 */
public class LoaderException extends RuntimeException {
    public LoaderException() {
    }
}
