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
    /** The app versions the content is offered to ("" leaves that end open). */
    val minVersion: String = "",
    val maxVersion: String = "",
    /** Lower values are offered first when several contents fit one place. */
    val priority: Int = 0,
) : Parcelable {
    /** The unlock's limit: minutes for a TIME unlock, saves for a SAVE_COUNT unlock. */
    val value: Int get() = unlockValue

    /** The content's key, unique across positions. */
    val key: String get() = "${vipPosition.id}_$id"

    /** The group the content belongs to (its makeup category). */
    val group: String get() = makeupCategory

    /** A NONE-condition unlock has no limit: once unlocked it stays unlocked. */
    val isPermanent: Boolean get() = unlockCondition == UnlockCondition.NONE

    /** How long an unlock holds, in ms (the TIME limit's minutes; a SAVE_COUNT unlock holds by its saves). */
    val expireDuration: Long get() =
        if (unlockCondition == UnlockCondition.TIME) TimeUnit.MINUTES.toMillis(unlockValue.toLong()) else 0L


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

    /** The id of the position the content belongs to, as the server names it. */
    fun positionId(): String = vipPosition.id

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
