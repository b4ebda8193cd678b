package unnamed;

/**
 * Keeps the exception that a background run threw, so that it can be reported when the run ends.
 */
public interface ExceptionReceiver {

    void setException(Exception exception);
}
