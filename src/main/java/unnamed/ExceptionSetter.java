package unnamed;

/**
 * Receives the exception a task failed with, so the task can report it with its result.
 */
public interface ExceptionSetter {
    void setException(Exception exception);
}
