/*
 * Task whose run may throw checked exceptions, unlike Runnable.
 */
package unnamed;

public interface ThrowingRunnable {
    void run() throws Exception;
}
