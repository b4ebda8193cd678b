package com.linecorp.sodacam.android.purchase

import android.app.Activity
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import unnamed.SubscriptionCheckCallback

/**
 * The camera's view of the VIP (subscription) state. The state itself is PriceFormatter's; this
 * object adds the change stream the camera pushes into, the purchase checker's readiness and the
 * subscription check that runs after a profile refresh.
 */
object VipManager {
    private val vipChanges = BehaviorSubject.createDefault(PriceFormatter.isVipUser())
    private val purchaseChecker = PurchaseChecker()

    @JvmStatic
    fun isVip(): Boolean = PriceFormatter.isVipUser()

    /** The camera pushes the current state after each check; observers take distinct values. */
    @JvmStatic
    fun getVipChanges(): BehaviorSubject<Boolean> = vipChanges

    @JvmStatic
    fun getPurchaseChecker(): PurchaseChecker = purchaseChecker

    /**
     * Checks the subscription with the purchase server (SubscriptionManager.checkSubscription), marks
     * the checker initialized and hands the state to runAfter; a subscription found expired shows
     * the expiry popup once.
     */
    @JvmStatic
    fun checkSubscription(activity: Activity, runAfter: SubscriptionCheckCallback) {
        SubscriptionManager.checkSubscription(activity) {
            purchaseChecker.refresh()
            if (activity is androidx.fragment.app.FragmentActivity && ExpiredPopupController.isExpiredPopupNeeded()) ExpiredPopupController.showExpiredPopup(activity)
            runAfter.onChecked(isVip())
        }
    }

    /**
     * Reports once it has read the purchase state (initialized emits true from then on).
     */
    class PurchaseChecker {
        private val initialized = BehaviorSubject.createDefault(false)

        fun getInitialized(): Observable<Boolean> = initialized

        fun refresh() {
            vipChanges.onNext(PriceFormatter.isVipUser())
            initialized.onNext(true)
        }
    }
}
