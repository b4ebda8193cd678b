package unnamed

import android.os.Parcelable
import com.fendezo.common.san.data.remote.SanUnlockData
import com.fendezo.common.san.feature.common.SanFileModel
import com.fendezo.common.san.feature.unlock.model.SanUnlockModel
import com.fendezo.common.san.feature.unlock.model.UnlockCondition
import com.fendezo.common.san.feature.unlock.model.UnlockType
import com.fendezo.common.san.feature.unlock.model.VipPosition
import kotlinx.parcelize.Parcelize

/**
 * Turns the server's unlock entries (as fetched or as cached in SanDB) into unlock models. The
 * model's position is the raw position id of the entry's rule; SanUnlockContainer resolves it to
 * the app's position through positionId().
 */
object PopupModelConverter {

    /** The entry as a model, or null when its unlock type or condition is not one the app knows. */
    fun convert(data: SanUnlockData): SanUnlockModel? {
        val rule = data.unlockRule
        val type = UnlockType.values().firstOrNull {
            it.name.equals(rule.unlockType, ignoreCase = true) || it.nclick.equals(rule.unlockType, ignoreCase = true)
        } ?: return null
        val relock = rule.relockCondition
        val condition = if (relock == null) UnlockCondition.NONE
        else UnlockCondition.values().firstOrNull {
            it.id.equals(relock.cond, ignoreCase = true) || it.name.equals(relock.cond, ignoreCase = true)
        } ?: return null
        return SanUnlockModel(
            id = data.id,
            vipPosition = RawVipPosition(rule.vipPosition),
            unlockType = type,
            unlockCondition = condition,
            unlockValue = relock?.value ?: 0,
            contentIds = rule.contentIds,
            files = data.files.orEmpty().map { SanFileModel(type = "", url = it, ratio = null) },
            // -1 marks an entry without a gap (SanUnlockModel.isGapUnset)
            unlockGap = rule.unlockGap?.value ?: -1,
            bannerText = data.bannerText.orEmpty(),
            startDate = data.startTime,
            endDate = data.endTime,
            makeupCategory = rule.makeupCategory.orEmpty(),
            minVersion = data.androidAppVersionStart,
            maxVersion = data.androidAppVersionEnd,
            priority = data.customParameters?.get("priority")?.toIntOrNull() ?: 0,
        )
    }

    /** A position known only by the id the server sent. */
    @Parcelize
    data class RawVipPosition(override val id: String) : VipPosition, Parcelable
}
