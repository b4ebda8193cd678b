/*
 * Holds one content item's unlock state (status, time validity, discount, expiry, cache origin and
 * ownership) next to its UnlockContent. Equality and hashing compare all eight constructor fields
 * by hand, in the same order, and toString prints a multi-line summary. The companion empty value
 * pairs the disabled marker content with no content id, status NONE and every flag false.
 */
package unnamed

import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.common.san.feature.unlock.model.UnlockStatus
import com.fendezo.common.san.feature.unlock.model.VipPosition

class UnlockInfo(
    private val unlockContent: UnlockContent,
    private val contentId: String?,
    private val unlockStatus: UnlockStatus,
    private val timeValid: Boolean,
    private val hasDiscount: Boolean,
    private val isExpired: Boolean,
    private val isCacheData: Boolean,
    private val isOwned: Boolean,
) {
    companion object {
        /**
         * One shared instance; since equals compares values, any UnlockInfo built from the same
         * eight arguments also equals it.
         */
        val empty =
            UnlockInfo(
                UnlockContent.disabledMarker,
                null,
                UnlockStatus.NONE,
                false,
                false,
                false,
                false,
                false,
            )
    }

    private val lazyName by lazy {
        unlockContent.modelKey
    }

    fun getVipPosition(): VipPosition = unlockContent.vipPosition

    /**
     * True only for status UNLOCKED, so empty, with NONE, reports false.
     */
    fun isUnlocked(): Boolean = unlockStatus == UnlockStatus.UNLOCKED

    /** Whether the user owns the content (bought it or it is theirs). */
    val isSelf: Boolean get() = isOwned

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Field-by-field checks follow, and the first mismatch returns false.
        if (other !is UnlockInfo) return false
        if (unlockContent != other.unlockContent) return false
        if (contentId != other.contentId) return false
        if (unlockStatus != other.unlockStatus) return false
        if (timeValid != other.timeValid) return false
        if (hasDiscount != other.hasDiscount) return false
        if (isExpired != other.isExpired) return false
        if (isCacheData != other.isCacheData) return false
        if (isOwned != other.isOwned) return false

        return true
    }

    override fun hashCode(): Int {
        var result = unlockContent.hashCode()
        // A null contentId adds 0, so two null ids hash the same.
        result = 31 * result + (contentId?.hashCode() ?: 0)
        result = 31 * result + unlockStatus.hashCode()
        result = 31 * result + timeValid.hashCode()
        result = 31 * result + hasDiscount.hashCode()
        result = 31 * result + isExpired.hashCode()
        result = 31 * result + isCacheData.hashCode()
        result = 31 * result + isOwned.hashCode()
        return result
    }

    /**
     * Prints the content's own id and the contentId field on separate lines; hasDiscount,
     * isExpired and isOwned are not shown.
     */
    override fun toString(): String {
        StringBuilder().apply {
            append("UnlockChecker : \n")
            append("id=" + unlockContent.contentId)
            append("\n")
            append("position=" + getVipPosition())
            append("\n")
            append("condition=" + unlockContent.unlockCondition)
            append("\n")
            append("contentId=" + contentId)
            append("\n")
            append("ret=" + unlockStatus)
            append("\n")
            append("timeValid=" + timeValid)
            append("\n")
            append("isCacheData=" + isCacheData)
            append("\n")
        }.run {
            return toString()
        }
    }
}
