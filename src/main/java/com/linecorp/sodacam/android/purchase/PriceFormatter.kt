package com.linecorp.sodacam.android.purchase

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object PriceFormatter {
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

    /**
     * The VIP state itself: the purchase side pushes each state it learns (PurchaseManager's
     * stateSubject).
     */
    @JvmStatic
    fun vipStatusSubject(): BehaviorSubject<Boolean> = vipStatus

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
