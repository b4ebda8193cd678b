/*
 * Handles a string and returns a boolean, and is notified on close.
 */
package unnamed;

public interface EventHandler {
    boolean handle(String str);

    void onClose();
}
