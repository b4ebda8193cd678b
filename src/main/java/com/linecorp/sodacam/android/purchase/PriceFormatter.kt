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
}
