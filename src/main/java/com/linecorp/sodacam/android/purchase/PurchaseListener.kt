package com.linecorp.sodacam.android.purchase

/**
 * A subscription screen's purchase and restore results, in the form the new-user offer takes them.
 * The billing manager reports in its own callbacks (BillingManager.PurchaseListener);
 * PurchaseListenerBridge passes them on to these.
 */
interface PurchaseListener {
    /** The store connection was set up (true) or could not be. */
    fun onPurchaseSuccess(success: Boolean) {}

    /** The store answered the product query: true once the products are loaded, else its message. */
    fun onQueryFailed(success: Boolean, errorMsg: String) {}

    /** A purchase flow ended without a purchase (the store failed it). */
    fun onPurchaseDone()

    /**
     * The store verified a purchase. (Named as the first-commit screen names it; its body closes
     * the offer with the "subscription done" toast, which is what a finished purchase does.)
     */
    fun onPurchaseFailed()

    fun onConsumeFailed()

    fun onConsumeSuccess(success: Boolean)

    /** A restore's answer: 1 when an active subscription was found (with its expiry date), -1000 for none. */
    fun onRestoreResult(result: Int, expiryDate: String)

    /** A restore (or the store) failed, with the store's or the server's code. */
    fun onRestoreFailed(result: Int, message: String)
}
