/*
 * Callbacks for the end of billing setup and for a lost connection.
 */
package unnamed;

public interface BillingStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult);
}
