/*
 * Single callback that receives a Play Billing BillingResult.
 */
package unnamed;

public interface BillingCallback {
    void onResult(com.android.billingclient.api.BillingResult result);
}
