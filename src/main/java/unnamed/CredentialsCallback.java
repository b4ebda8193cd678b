/*
 * Two-outcome callback: success delivers credentials and details strings, failure a message.
 */
package unnamed;

public interface CredentialsCallback {
    public void onCredentialsRequestSuccess(String credentials, String details);

    public void onCredentialsRequestFailed(String message);
}
