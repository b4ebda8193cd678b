/*
 * Receives either a CallResult on success or an Exception on failure.
 */
package unnamed;

public interface ResultCallback {

    void onSuccess(CallResult result);

    void onFailure(Exception ex);

}
