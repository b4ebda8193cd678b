package unnamed

import com.fendezo.common.scp.data.local.element.DownloadStatus
import com.fendezo.common.scp.model.ScpAssetModel
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker

/**
 * One iPhone mode filter: its sticker, the asset it comes from and the asset's download state.
 * The empty item stands for no iPhone mode filter.
 */
class IphoneModeItem(
    var sticker: SodaSticker,
    val rawAsset: ScpAssetModel,
    val downloadStatus: DownloadStatus,
    val isOverview: Boolean = false,
) {
    val needsDownload: Boolean
        get() = !isOverview && !downloadStatus.isDownloaded

    /**
     * True while now lies in the asset's new-mark window.
     */
    val isNew: Boolean
        get() {
            val now = System.currentTimeMillis()
            val end = rawAsset.newmarkEndDate
            return (rawAsset.newmarkStartDate ?: 0) <= now && end != null && now <= end
        }

    fun isOn(): Boolean = this !== EMPTY

    fun getId(): Long = rawAsset.id

    fun getName(): String = rawAsset.name

    /** The item's display title (its name). */
    fun title(): String = getName()

    companion object {
        private val EMPTY = IphoneModeItem(SodaSticker.NULL, ScpAssetModel.default, DownloadStatus.INITIAL)

        val default: IphoneModeItem = EMPTY

        @JvmStatic
        fun empty(): IphoneModeItem = EMPTY

        @JvmStatic
        fun none(): IphoneModeItem = EMPTY
    }

    /**
     * True when the asset is for VIP users only.
     */
    val isVip: Boolean
        get() = rawAsset.vipType.isVip
}
