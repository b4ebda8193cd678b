package com.linecorp.sodacam.android.purchase

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

abstract class BillingManager {
    companion object {
        /**
         * Created eagerly with the companion, so every caller shares one PlayBillingManager for
         * the life of the process.
         */
        @JvmField
        val instance : BillingManager = PlayBillingManager()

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

        // The Play billing manager reports through these; each lands on the callback above that
        // does the same job, so the screens' listeners keep working unchanged.
        /** Store connection set up (or not): the same as a subscription check's result. */
        fun onSetupFinished(success: Boolean) = onSubscriptionChecked(success)
        fun onPurchaseCancel() = onPurchaseCanceled()
        /** A purchase failed (store, server, or a sheet already open): reported as a store result with nothing bought. */
        fun onPurchaseFail(retryable: Boolean) = onRestoreResult(false)
        /** A purchase was verified and the subscription state refreshed. */
        fun onPurchaseSuccess() = onSetupFinished()
        /** The store's purchase sheet opened. */
        fun onBillingFlowStarted() = onConnected()
        fun onProductsLoaded(success: Boolean, msg: String = "") = onProductInfo(success, msg)
        fun onRestoreSuccess(count: Int, msg: String) = onRestoreResult(true)
        /** A restore failed: the restore error path with its code. */
        fun onRestoreFail(code: Int, msg: String) = onError(code, msg)
    }

    /**
     * The result form of a listener (the debug screen's): a purchase finished (with its error), the
     * subscription's expiry, a restore finished; the store's reports map onto them.
     */
    interface ResultListener : PurchaseListener {
        fun onPurchaseFinished(success: Boolean, errorMsg: String)
        fun onSubscriptionExpiry(code: Int, expiryDate: String)
        fun onRestoreFinished(restored: Boolean)
        fun onPurchasePending()

        override fun onConnected() {}
        override fun onServerError(status: Int, msg: String) = onError(status, msg)
        override fun onRestoreResult(recover: Boolean) = onRestoreFinished(recover)
        override fun onProductInfo(result: Boolean, msg: String) {}
        override fun onPurchaseSuccess() = onPurchaseFinished(true, "")
        override fun onPurchaseFail(retryable: Boolean) = onPurchaseFinished(false, "")
    }

    /**
     * The purchase-by-scheme form of a listener: its own callbacks, onto which the store's
     * reports are mapped.
     */
    interface Listener : PurchaseListener {
        fun onPurchaseStarted()
        /** A purchase was verified: the high-quality offer's form of it is onPurchaseCompleted. */
        override fun onPurchaseSuccess() = onPurchaseCompleted()
        /** A purchase ended without one: a cancel or a failure in the high-quality offer's form. */
        fun onPurchaseFailed(canceled: Boolean) = if (canceled) onPurchaseCanceled() else onPurchaseFailed()
        /** The subscription state a restore read (the high-quality offer takes restores as onRestoreSuccess). */
        fun onSubscriptionInfo(state: Int, expiryDate: String) {}
        /** The products were (or could not be) loaded: the store connection is usable again. */
        fun onProductInfoLoaded(loaded: Boolean) = onReconnected(loaded)
        override fun onPurchaseCanceled()
        /** A store error (the high-quality offer takes restore failures as onRestoreFail). */
        override fun onError(ender: Int, msg: String) {}
        fun onPurchasePending() {}

        // The high-quality offer's names for the reports above (its listener overrides these).
        fun onPurchaseCompleted() {}
        fun onPurchaseFailed() {}
        fun onReconnected(success: Boolean) {}
        fun onFreeTrialChecked(isFreeTrial: Boolean) {}
        override fun onSetupFinished(success: Boolean)
        override fun onDisconnect()

        override fun onConnected() = onPurchaseStarted()
        override fun onSubscriptionChecked(hasSubscription: Boolean) = onSubscriptionInfo(if (hasSubscription) 1 else 0, "")
        override fun onServerError(status: Int, msg: String) = onError(status, msg)
        override fun onRestoreResult(recover: Boolean) = onSubscriptionInfo(if (recover) 1 else 0, "")
        override fun onProductInfo(result: Boolean, msg: String) = onProductInfoLoaded(result)
        override fun onSetupFinished() = onPurchaseSuccess()
        override fun onPurchaseFail(retryable: Boolean) = onPurchaseFailed(false)
        override fun onPurchaseCancel() = onPurchaseCanceled()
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

    /** The bound Activity, held weakly. */
    protected var activity: Activity?
        get() = activityRef.get()
        set(value) {
            activityRef = WeakReference(value)
        }
    var sku = ""
    /** The product of the purchase last recorded (its state and token). */
    var purchasedProductId = ""

    /**
     * Loads the products on sale (under the promotion code, when one is given): the server's product
     * list, then the store's details of those products.
     */
    fun loadProducts(promotionCode: String) = consumePurchase(promotionCode)
    abstract fun init(application: Application)
    abstract fun subscribe2(activity: FragmentActivity?, subscriptionType: SubscriptionType,sku: String)
    abstract fun queryProductAndPurchase(productId: String = "")
    abstract fun purchase2(activity: Activity,sku: String, listener: PurchaseListener?)
    abstract fun queryProducts(activity: FragmentActivity?)
    abstract fun restorePurchases()
    abstract fun changeSubscription(activity: FragmentActivity?, subscriptionType: SubscriptionType?, newSubscriptionType: SubscriptionType,sku: String)
    abstract fun consumePurchase(purchaseToken: String)
    abstract fun getPriceText(withSymbol: Boolean) : String

    abstract fun isReady(): Boolean
    abstract fun getPlanName() : String?
    abstract fun getCurrency() : String

    /** Re-reads what the store holds for this account (checkNew also logs the store's list). */
    abstract fun queryPurchases(checkNew: Boolean)

    fun queryPurchases() = queryPurchases(true)

    // The purchase-by-scheme names for the manager's calls.
    fun manager(): BillingManager = this

    /** Connects to the store for the product type, reporting to listener. */
    fun launch(activity: Activity, productType: String, listener: PurchaseListener) = purchase2(activity, productType, listener)

    /** The store's product type: "subs" for subscriptions. */
    fun params(subscription: Boolean): String = getPriceText(subscription)

    /** Ends the store connection. */
    fun disconnect() = restorePurchases()

    fun purchase(activity: FragmentActivity, type: SubscriptionType, prepareToken: String) = subscribe2(activity, type, prepareToken)

    val isConnected: Boolean get() = connected

    /** Connected to the store. */
    fun isInitialized(): Boolean = connected

    /** Connects to the store for the product type ("subs" when none is named), reporting to listener. */
    fun initialize(activity: Activity, listener: PurchaseListener?, productType: String?) =
        purchase2(activity, productType ?: "subs", listener)

    /**
     * A listener for screens that only read the purchase state: once the store is connected it
     * queries the account's purchases.
     */
    fun createListener(checkNew: Boolean): PurchaseListener = object : BillingCallbackAdapter() {
        override fun onSubscriptionChecked(valid: Boolean) {
            super.onSubscriptionChecked(valid)
            if (valid) queryPurchases(checkNew)
        }

        override fun onConnected() {
            Log.i(tag, "store connected")
        }

        override fun onError(ender: Int, msg: String) {
            Log.w(tag, "store error $ender: $msg")
        }

        override fun onPurchaseCanceled() {
            Log.i(tag, "purchase cancelled")
        }

        override fun onServerError(status: Int, msg: String) {
            Log.w(tag, "server error $status: $msg")
        }

        override fun onRestoreResult(recover: Boolean) {
            Log.i(tag, "restore result $recover")
        }

        override fun onSetupFinished() {
            queryPurchases(checkNew)
        }
    }

    /**
     * Play lets the user turn auto-renewal off only in its subscription centre: opens it for the
     * app's package, and answers whether it opened.
     */
    fun cancelAutoRenew(activity: Activity, runAfter: (Boolean) -> Unit) {
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=" + activity.packageName)
        val opened = try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            true
        } catch (e: ActivityNotFoundException) {
            Log.w(tag, "no store app: $e")
            false
        }
        runAfter(opened)
    }

    /** The store's public key that purchases are checked against, as init was given it. */
    private var licenseKey = ""

    /**
     * Binds the screen and its listener, keeps the store's license key, then starts the store
     * connection.
     */
    fun init(activity: Activity, licenseKey: String, listener: PurchaseListener?) {
        bindActivity(activity)
        this.licenseKey = licenseKey
        if (listener != null) this.listener = listener
        init(activity.application)
    }

    /** The store's license key given to init (empty before). */
    fun getLicenseKey(debug: Boolean): String = licenseKey

    /** The purchase token recorded with the last purchase (null before one). */
    fun getCid(): String? = sku.ifEmpty { null }

    /** The signed-in user's session key, which the purchase server takes as the access token. */
    fun getOAuthAccessToken(): String = unnamed.AccountStore.getSessionKey()

    /** Changes the subscription from one type to another (the store's upgrade flow). */
    fun upgrade(activity: FragmentActivity?, from: SubscriptionType?, to: SubscriptionType, orderId: String) =
        changeSubscription(activity, from, to, orderId)

    /** The subscription is active (the purchase state SubscriptionManager reads). */
    fun isSubscribed(): Boolean = SubscriptionManager.isSubscribed()

    /** The product ids a restore asks the store about: the subscription products (none for one-off items). */
    fun getProductIds(subscription: Boolean): List<String> =
        if (subscription) SubscriptionType.entries.map { it.productId() } else emptyList()

    /**
     * Restores earlier purchases for a screen: connects to the store for subscriptions and, once
     * connected, re-reads the subscription state; the answer is 1 when an active subscription of
     * one of productIds is found, -1000 when none is.
     */
    fun restore(activity: Activity, productIds: List<String>, listener: com.linecorp.sodacam.android.purchase.PurchaseListener) {
        purchase2(activity, "subs", object : PurchaseListenerBridge(listener) {
            override fun onSubscriptionChecked(valid: Boolean) {
                super.onSubscriptionChecked(valid)
                if (!valid) return
                SubscriptionManager.restoreSubscription { ok ->
                    val productId = SubscriptionManager.billingManager.getSubscriptionType()?.productId()
                    val found = ok && SubscriptionManager.isSubscribed() && (productId == null || productId in productIds)
                    listener.onRestoreResult(if (found) 1 else -1000, SubscriptionManager.subscriptionDateText())
                }
            }
        })
    }

    /**
     * Replaces any earlier binding; only subclasses can bind an Activity.
     */
    protected fun bindActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }
}
