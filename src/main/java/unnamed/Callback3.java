/*
 * Callback that reports success with a file path, a diff style and an identifier, or failure with
 * an identifier.
 */
package unnamed;

public interface Callback3 {

    void onSuccess(String filePath, String diffStyle, Object identifier);

    void onFailure(String identifier);
}
