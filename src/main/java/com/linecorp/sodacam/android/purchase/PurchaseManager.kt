package com.linecorp.sodacam.android.purchase

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object PurchaseManager {
    /**
     * Requests to show the subscription screen, each naming the banner or place it came from.
     */
    private val subscriptionRequests = PublishSubject.create<String>()

    /**
     * BaseActivity observes this while it is resumed and answers with showSubscription.
     */
    @JvmStatic
    fun observeSubscriptionRequests(): Observable<String> = subscriptionRequests

    /**
     * Shows the subscription screen (SubscriptionDialogFragment) for the banner, which is logged as
     * the place the request came from.
     */
    @JvmStatic
    fun showSubscription(activity: Activity, banner: String) {
        val fragmentManager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        SubscriptionDialogFragment.newInstance(PurchaseNclicks(positionNclick = banner))
            .show(fragmentManager, SubscriptionDialogFragment.TAG)
    }

    /**
     * The VIP state that PriceFormatter holds.
     */
    @JvmStatic
    fun isPremiumUser(): Boolean = PriceFormatter.isVipUser()

    /** The subscription type of a product id (one month for an unknown id). */
    fun getSubscriptionType(productId: String): SubscriptionType = PriceFormatter.getSubscriptionType(productId)

    /**
     * Subscriptions asked for by a status message from a web page.
     */
    private val subscriptionSubject = PublishSubject.create<SubscriptionType>()

    @JvmStatic
    fun getSubscriptionSubject(): PublishSubject<SubscriptionType> = subscriptionSubject

    /**
     * The VIP state that PriceFormatter holds, as it changes.
     */
    @JvmStatic
    fun observeIsVip(): Observable<Boolean> = PriceFormatter.observeVipStatus()

    /** The same VIP state as it changes (observeIsVip), as the liquify screen names it. */
    @JvmStatic
    fun vipObservable(): Observable<Boolean> = observeIsVip()

    /** The VIP state as it changes (observeIsVip). */
    fun getVipObservable(): Observable<Boolean> = observeIsVip()

    /** The renderers' view of the purchase state: the VIP (subscription) state as it changes. */
    @JvmStatic
    fun observeSubscription(): Observable<Boolean> = observeIsVip()

    @JvmStatic
    fun purchaseStateChanges(): Observable<Boolean> = observeIsVip()

    /** Whether the user holds a subscription now (the VIP state). */
    @JvmStatic
    fun isSubscribed(): Boolean = isPremiumUser()

    /** The one purchase manager, as VideoRenderer asks for it. */
    @JvmStatic
    val instance: PurchaseManager
        get() = this

    /**
     * Asks for the subscription screen from the camera.
     */
    @JvmStatic
    fun startPurchase(activity: Activity) {
        showSubscription(activity, "camera")
    }

    /**
     * Nothing in the app turns purchases off, so the manager always reads as enabled.
     */
    @JvmStatic
    fun isEnabled(): Boolean = true

    /**
     * The VIP state that the purchase side pushes into (PriceFormatter's).
     */
    @JvmStatic
    fun stateSubject(): BehaviorSubject<Boolean> = PriceFormatter.vipStatusSubject()

    /**
     * The subscription state as the store screen reads it.
     */
    class SubscriptionState(val isVip: Boolean)

    @JvmStatic
    fun subscriptionState(): SubscriptionState = SubscriptionState(PriceFormatter.isVipUser())

    /**
     * Free-trial days of the store's trial offer, as the billing client last priced it (0: none).
     */
    private var freeTrialDays = 0

    @JvmStatic
    fun setFreeTrialDays(days: Int) {
        freeTrialDays = days
    }

    /**
     * Whether the store offers a free trial, and its days.
     */
    @JvmStatic
    fun freeTrialInfo(): Pair<Boolean, Int> = Pair(freeTrialDays > 0, freeTrialDays)

    /**
     * Re-reads the purchase state and answers whether it was read (PriceFormatter's).
     */
    @JvmStatic
    fun updatePurchaseInfo(runAfter: (Boolean) -> Unit) {
        PriceFormatter.updatePurchaseInfo(runAfter)
    }
}
