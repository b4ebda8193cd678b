/*
 * Wraps a billing purchase listener with a one-way switch: updates pass through until disable is
 * called, and after that they are dropped.
 */
package unnamed

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener as PurchaseListener
import java.util.Objects

/**
 * Forwards purchase updates to [listener] until [disable] is called.
 */
class ToggleableListener(private val listener: PurchaseListener) : PurchaseListener {

    private var _isEnabled = true

    init {
        System.identityHashCode(this)
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        System.identityHashCode(this)
        Objects.toString(billingResult)
        // Updates that arrive while disabled are discarded, not queued, and no call turns the flag
        // back on.
        if (_isEnabled) {
            listener.onPurchasesUpdated(billingResult, purchases)
        }
    }

    fun disable() {
        System.identityHashCode(this)
        _isEnabled = false
    }
}
