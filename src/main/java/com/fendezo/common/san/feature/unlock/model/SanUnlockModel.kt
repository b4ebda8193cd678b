package com.fendezo.common.san.feature.unlock.model

import android.os.Parcelable
import com.fendezo.common.san.feature.common.SanFileModel
import java.util.concurrent.TimeUnit
import kotlinx.parcelize.Parcelize

@Parcelize
data class SanUnlockModel(
    val id: String,
    val vipPosition: VipPosition,
    val unlockType: UnlockType,
    val unlockCondition: UnlockCondition,
    val unlockValue: Int,
    val contentIds: List<String> = emptyList(),
    val files: List<SanFileModel> = emptyList(),
    val unlockGap: Int = 0,
    val bannerText: String = "",
    val startDate: Long = 0L,
    val endDate: Long = 0L,
    val makeupCategory: String = "",
) : Parcelable {

    /**
     * unlockGap is in minutes; for example, 30 gives 1,800,000 ms. The unset value -1 would give
     * -60,000 ms here.
     */
    fun getUnlockGapMillis(): Long =
        TimeUnit.MINUTES.toMillis(unlockGap.toLong())

    /**
     * -1 is the marker for an unset gap, unlike the default of 0.
     */
    fun isGapUnset(): Boolean = unlockGap == -1

    companion object {
        /**
         * A single shared placeholder with UNKNOWN enums and unlockValue -1; empty() returns this
         * same instance every time.
         */
        private val EMPTY = SanUnlockModel(
            id = "",
            vipPosition = VipPosition.empty,
            unlockType = UnlockType.UNKNOWN,
            unlockCondition = UnlockCondition.UNKNOWN,
            unlockValue = -1,
        )

        fun empty() = EMPTY
    }
}
