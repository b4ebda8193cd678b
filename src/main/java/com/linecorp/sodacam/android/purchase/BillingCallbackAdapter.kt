package com.linecorp.sodacam.android.purchase

abstract class BillingCallbackAdapter: BillingManager.PurchaseListener {
    private var ready = false
    private var connected = false

    override fun onSubscriptionChecked(valid: Boolean) {
        // An invalid check leaves connected unchanged; only onDisconnect clears it.
        if (valid) {
            connected = true
        }
    }

    override fun onProductInfo(ready: Boolean, errorMsg: String) {
        this.ready = ready
    }

    /**
     * True only after product info reported ready and a valid subscription check arrived, with no
     * disconnect since then.
     */
    fun getListeners(): Boolean {
        return ready && connected
    }

    override fun onDisconnect() {
        connected = false
    }
}
