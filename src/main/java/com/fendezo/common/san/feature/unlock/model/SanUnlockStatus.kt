package com.fendezo.common.san.feature.unlock.model

import androidx.room.Entity
import androidx.room.Ignore
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Entity(
    tableName = "table_unlock_status",
    primaryKeys = ["id", "vipPosition", "contentId"],
)
data class SanUnlockStatus(
    val id: String = "",
    val vipPosition: String = "",
    val contentId: String = "",
    var blockedUntil: Long? = null,
    var savesLeft: Int? = null,
    var isRewarded: Boolean = false,
    var lastLockedTime: Long = 0L,
) {
    companion object {
        fun create(
            id: String,
            vipPosition: VipPosition,
            contentId: String,
        ): SanUnlockStatus =
            SanUnlockStatus(
                id = id,
                vipPosition = vipPosition.id,
                contentId = contentId,
            )
    }

    /** When the content was last unlocked (this run; 0: not since start). Not stored. */
    @Ignore
    var unlockedAt: Long = 0L

    // The unlock contents' names for the stored fields.
    /** The id the status is kept under in its content. */
    val key: String get() = contentId

    /** Saves left for a SAVE_COUNT unlock (null: none left). */
    val count: Int? get() = savesLeft

    /** A TIME unlock holds until this time (epoch ms; null: not unlocked). */
    val expiry: Long? get() = blockedUntil

    val isUnlocked: Boolean get() = isRewarded

    fun setUnlocked(unlocked: Boolean) {
        updateRewarded(unlocked)
        if (unlocked) unlockedAt = System.currentTimeMillis()
    }

    fun setCount(count: Int?) = updateSavesLeft(count)

    fun updateTime(time: Long) = updateLastLockedTime(time)

    fun updateRewarded(isRewarded: Boolean) {
        this.isRewarded = isRewarded
    }

    fun updateSavesLeft(savesLeft: Int?) {
        this.savesLeft = savesLeft
    }

    fun updateLastLockedTime(time: Long) {
        this.lastLockedTime = time
    }

    /**
     * Clears the unlock progress but keeps the key fields and lastLockedTime.
     */
    fun reset() {
        blockedUntil = null
        savesLeft = null
        isRewarded = false
    }

    /**
     * Returns a new instance with the current mutable values, so later updates on one object do
     * not change the other.
     */
    fun copy(): SanUnlockStatus {
        return copy(
            blockedUntil = blockedUntil,
            savesLeft = savesLeft,
            isRewarded = isRewarded,
            lastLockedTime = lastLockedTime,
        ).also { it.unlockedAt = unlockedAt }
    }
}
