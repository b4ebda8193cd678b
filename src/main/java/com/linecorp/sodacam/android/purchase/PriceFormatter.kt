package com.linecorp.sodacam.android.purchase

import android.app.Activity
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object PriceFormatter {
    /**
     * Whether the store's product details have been loaded (the billing manager sets it when its
     * product query answers), so prices can be shown.
     */
    @JvmField
    val billingReady = java.util.concurrent.atomic.AtomicBoolean(false)

    /**
     * The subscription type whose product id is productId (a one-month subscription for an
     * unknown id).
     */
    @JvmStatic
    fun getSubscriptionType(productId: String): SubscriptionType =
        SubscriptionType.entries.firstOrNull { it.productId() == productId } ?: SubscriptionType.ONE_MONTH

    /** Whether the store's products are loaded (billingReady). */
    @JvmStatic
    fun productsLoaded(): java.util.concurrent.atomic.AtomicBoolean = billingReady

    /** Re-reads the purchase state, then answers whether the subscription is active. */
    @JvmStatic
    fun checkSubscription(runAfter: (Boolean) -> Unit) {
        updatePurchaseInfo { runAfter(isSubscribed()) }
    }

    /** checkSubscription with a callback object (the high-quality offer's form). */
    @JvmStatic
    fun checkSubscription(callback: unnamed.j2<Boolean>) = checkSubscription { callback.a(it) }

    /**
     * Starts at false (not VIP).
     */
    private val vipStatus = BehaviorSubject.createDefault(false)

    /**
     * The current VIP state first, then each change.
     */
    @JvmStatic
    fun observeVipStatus(): Observable<Boolean> = vipStatus

    /**
     * The current VIP state.
     */
    @JvmStatic
    fun isVipUser(): Boolean = vipStatus.value == true

    /** The VIP state on each change (the current one first). */
    @JvmStatic
    fun vipStatusChanged(): Observable<Boolean> = vipStatus

    /** Purchase base: the user holds the VIP purchase, so free-use counts and unlock titles give way to it. */
    fun isPurchaseBase(): Boolean = isVipUser()

    /** The purchase-base state as it changes (the VIP status). */
    fun observePurchaseBase(): Observable<Boolean> = observeVipStatus()

    /**
     * The VIP state itself: the purchase side pushes each state it learns (PurchaseManager's
     * stateSubject).
     */
    @JvmStatic
    fun vipStatusSubject(): BehaviorSubject<Boolean> = vipStatus

    /**
     * Told when a reload of the subscription state has finished: false when it found no
     * subscription (SubscriptionManager clears the prices' subscribed state then).
     */
    private val reloadFinishPrice = PublishSubject.create<Boolean>()

    @JvmStatic
    fun reloadFinishPriceObservable(): PublishSubject<Boolean> = reloadFinishPrice

    /** The subscription is active: the VIP state. */
    @JvmStatic
    fun isSubscribed(): Boolean = isVipUser()

    /**
     * Whether the active subscription's renewal was cancelled (or it expired), as the purchase
     * side last read the subscription state.
     */
    @Volatile
    private var autoRenewCanceled = false

    @JvmStatic
    fun isAutoRenewCanceled(): Boolean = autoRenewCanceled

    /**
     * The purchase side's subscription state: active (VIP) and whether its renewal was cancelled.
     */
    @JvmStatic
    fun updateSubscriptionState(subscribed: Boolean, renewalCanceled: Boolean) {
        autoRenewCanceled = subscribed && renewalCanceled
        if (vipStatus.value != subscribed) vipStatus.onNext(subscribed)
    }

    /**
     * Re-reads the purchase state, then answers whether the subscription renews (active and not
     * cancelled).
     */
    @JvmStatic
    fun refreshSubscriptionState(activity: Activity, runAfter: (Boolean) -> Unit) {
        updatePurchaseInfo { runAfter(isSubscribed() && !isAutoRenewCanceled()) }
    }

    /**
     * Re-reads the purchase state (VipManager's purchase checker pushes it to the camera) and
     * answers whether it was read.
     */
    @JvmStatic
    fun updatePurchaseInfo(runAfter: (Boolean) -> Unit) {
        VipManager.getPurchaseChecker().refresh()
        runAfter(true)
    }
}
