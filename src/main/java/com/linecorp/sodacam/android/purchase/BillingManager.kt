package com.linecorp.sodacam.android.purchase

import android.app.Activity
import android.app.Application
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

abstract class BillingManager {
    companion object {
        /**
         * Created eagerly with the companion, so every caller shares one PlayBillingManager for
         * the life of the process.
         */
        private val instance : BillingManager = PlayBillingManager()

        @JvmStatic
        fun getInstance(): BillingManager {
            return instance
        }
    }

    enum class PurchaseState {
        NONE,
        PREPARE
    }

    interface PurchaseListener {
        fun onConnected()
        fun onDisconnect()
        fun onError(ender: Int, msg: String)
        fun onSubscriptionChecked(hasSubscription: Boolean)
        fun onPurchaseCanceled()
        fun onServerError(status: Int, msg: String)
        fun onRestoreResult(recover: Boolean)
        fun onProductInfo(result: Boolean, msg: String = "")
        fun onSetupFinished()
    }

    protected var listener : PurchaseListener? = null
    private var enabled = true
    protected val tag = BillingManager::class.java.simpleName
    var purchaseState = PurchaseState.NONE
    var connected = false
    /**
     * Held weakly because the shared manager outlives any screen and must not keep a finished
     * Activity alive.
     */
    private var activityRef = WeakReference<Activity>(null)
    var sku = ""
    abstract fun init(application: Application)
    abstract fun subscribe2(activity: FragmentActivity, subscriptionType: SubscriptionType,sku: String)
    abstract fun queryProductAndPurchase(productId: String = "")
    abstract fun purchase2(activity: Activity,sku: String, listener: PurchaseListener?)
    abstract fun queryProducts(activity: FragmentActivity)
    abstract fun restorePurchases()
    abstract fun changeSubscription(activity: FragmentActivity, subscriptionType: SubscriptionType, newSubscriptionType: SubscriptionType,sku: String)
    abstract fun consumePurchase(purchaseToken: String)
    abstract fun getPriceText(withSymbol: Boolean) : String

    abstract fun isReady(): Boolean
    abstract fun getPlanName() : String
    abstract fun getCurrency() : String

    /**
     * Replaces any earlier binding; only subclasses can bind an Activity.
     */
    protected fun bindActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }
}
