/*
 * Single-method back-press callback that answers with a boolean result.
 */
package unnamed;

public interface BackPressHandler {
    boolean onBackPressed();
}
