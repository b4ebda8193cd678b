/*
 * A base purchase listener that keeps two flags: whether product info is ready and whether a
 * subscription check came back valid. getListeners reports the pair as one gate, and
 * SubscriptionPurchaser polls that gate before it starts a purchase. PurchaseListenerBridge
 * extends the base and forwards billing reports to a screen's PurchaseListener. For the two
 * reports that set flags, it calls super first.
 */
package com.linecorp.sodacam.android.purchase

/**
 * Subclasses must call super in onSubscriptionChecked and onProductInfo, or getListeners will
 * never turn true.
 */
abstract class BillingCallbackAdapter: BillingManager.PurchaseListener {
    private var ready = false
    private var connected = false

    /**
     * Only a valid result sets connected; a false result leaves the flag as it was. Only
     * onDisconnect clears it.
     */
    override fun onSubscriptionChecked(valid: Boolean) {
        if (valid) {
            connected = true
        }
    }

    /**
     * Each report overwrites ready, so a later false report closes the gate again; errorMsg is not
     * kept.
     */
    override fun onProductInfo(ready: Boolean, errorMsg: String) {
        this.ready = ready
    }

    /**
     * True only when both flags are set, for example ready=true but connected=false gives false.
     */
    fun getListeners(): Boolean {
        return ready && connected
    }

    /**
     * Clears only the connection flag; ready keeps its last value.
     */
    override fun onDisconnect() {
        connected = false
    }
}

/** The billing manager's reports passed on to a screen's PurchaseListener. */
open class PurchaseListenerBridge(private val listener: PurchaseListener) : BillingCallbackAdapter() {
    override fun onSubscriptionChecked(valid: Boolean) {
        // Updates the base flags before the screen hears of the result, so a listener that checks
        // getListeners sees the new state.
        super.onSubscriptionChecked(valid)
        listener.onPurchaseSuccess(valid)
    }

    override fun onProductInfo(ready: Boolean, errorMsg: String) {
        super.onProductInfo(ready, errorMsg)
        listener.onQueryFailed(ready, errorMsg)
    }

    override fun onConnected() {}

    override fun onError(ender: Int, msg: String) = listener.onRestoreFailed(ender, msg)

    /** The user closed the store's sheet: the offer stays open. */
    override fun onPurchaseCanceled() {}

    override fun onServerError(status: Int, msg: String) = listener.onRestoreFailed(status, msg)

    /**
     * The boolean becomes a numeric code with an empty message: true gives 1 and false gives
     * -1000.
     */
    override fun onRestoreResult(recover: Boolean) = listener.onRestoreResult(if (recover) 1 else -1000, "")

    override fun onSetupFinished() = listener.onPurchaseFailed()

    override fun onPurchaseSuccess() = listener.onPurchaseFailed()

    override fun onPurchaseFail(retryable: Boolean) = listener.onPurchaseDone()

    /**
     * The restored count is dropped; every success reaches the listener as code 1 with the message
     * passed through.
     */
    override fun onRestoreSuccess(count: Int, msg: String) = listener.onRestoreResult(1, msg)

    override fun onRestoreFail(code: Int, msg: String) = listener.onRestoreFailed(code, msg)
}
