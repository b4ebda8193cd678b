package com.linecorp.sodacam.android.beauty.makeup

import com.fendezo.common.beauty.domain.model.Makeup
import com.linecorp.sodacam.android.purchase.PurchaseManager

data class MakeupListItem(
    val makeup: Makeup,
    val selectedContentStyleId: Long,
    val selectedContentId: Long,
    val power: Float,
    val isSelected: Boolean,
    val showNewMark: Boolean
) {
    /**
     * && binds tighter than ||, so this is true when both ids are 0, or whenever power is 0f. With
     * ids 5 and 7 and power 0f it is still true.
     */
    val isNone: Boolean
        get() = selectedContentStyleId == 0L && selectedContentId == 0L || power == 0f

    /** A row can be used when its makeup is a real one (not the invalid placeholder). */
    val isEnable: Boolean
        get() = makeup.isValid

    /** VIP makeups are unlocked for a VIP (premium) user only. */
    val isUnlocked: Boolean
        get() = PurchaseManager.isPremiumUser()
}
