/*
 * Single-method callback run through execute, with no arguments and no result.
 */
package unnamed;

public interface TaskCallback {
    void execute();
}
