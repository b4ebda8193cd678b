/*
 * Turns an UnlockResult into an immutable free-count snapshot for editing screens. Locked,
 * available save-count or free-count contents yield a filled value. Every other case collapses to
 * EMPTY. The count-change callback is handed on to the content, so callers can rebuild the
 * snapshot with a new remaining count.
 */
package com.linecorp.sodacam.android.san.unlock

import com.fendezo.common.san.feature.unlock.UnlockSaveCountContent
import com.fendezo.common.san.feature.unlock.model.VipPosition
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UiText as UIText
import com.fendezo.viewcomponent.common.model.resource.fromResId as uiTextOf
import unnamed.UnlockResult

data class EditFreeCount(
    val vipPosition: VipPosition = SodaVipPosition.NONE,
    val usableCount: Int = 0,
    val remainCount: Int = 0
) {
    val unlockBannerText: UIText
        get() = uiTextOf(R.string.edit_common_unlock_banner, remainCount.toString())

    /**
     * Data class equality means any instance holding all default values counts as EMPTY.
     */
    val isExhausted: Boolean
        get() = this == EMPTY || usableCount == 0

    /** No free-use limit applies: the content is unlocked, unavailable or not counted (EMPTY). */
    val isUnlimited: Boolean
        get() = this == EMPTY

    companion object {
        val EMPTY = EditFreeCount()

        /** The count of a feature without a free-use limit. */
        @JvmStatic
        fun none(): EditFreeCount = EMPTY

        fun create(unlockChecker: UnlockResult, onSaveCountChanged: (Int) -> Unit): EditFreeCount {
            // An unlocked or unavailable result has nothing to count, so it maps to EMPTY.
            if (!unlockChecker.isLocked() || !unlockChecker.isAvailable()) return EMPTY
            val isFinite = unlockChecker.isSaveCountType() || unlockChecker.isFreeCountType()
            if (isFinite) {
                val key = unlockChecker.contentKey()
                // The pair holds the remaining count first and the usable count second.
                val (remainCount, usableCount) = (unlockChecker.content() as UnlockSaveCountContent).getSaveCount(key)

                (unlockChecker.content() as UnlockSaveCountContent).setOnSaveCountChanged(onSaveCountChanged)
                return EditFreeCount(
                    usableCount = usableCount,
                    remainCount = remainCount,
                    vipPosition = unlockChecker.vipPosition()
                )
            }
            // Locked contents of any other type carry no count.
            return EMPTY
        }
    }
}
