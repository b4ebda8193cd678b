/*
 * Wraps a sticker, its asset model and status, copying name, id, VIP flag and screen capture mode
 * at construction.
 */
package unnamed

import unnamed.DefaultPolicy as AssetStatus
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.fendezo.common.scp.model.ScpAssetModel

class StickerAssetState(
    var stickerModel: SodaSticker,
    val assetModel: ScpAssetModel,
    val assetStatus: AssetStatus,
    private val isPlaceholder: Boolean = false
) {
    companion object {
        /**
         * One shared placeholder returned by every empty() call; setting its var stickerModel
         * changes it for all holders.
         */
        private val EMPTY: StickerAssetState = StickerAssetState(
            SodaSticker.NULL,
            ScpAssetModel.Companion.default,
            AssetStatus.Companion.empty(),
            isPlaceholder = true
        )

        @JvmStatic
        fun empty(): StickerAssetState = EMPTY
    }

    val assetName: String = assetModel.name

    val sizeBytes: Long = assetModel.id

    private val isVip: Boolean = assetModel.vipType.isVip

    /**
     * Always false for the placeholder; otherwise true until the status reports ready.
     */
    val isDownloadPending: Boolean
        get() = !isPlaceholder && !assetStatus.readyStatus.ready()

    fun isVip2(): Boolean = isVip

    val expiry: Boolean? = assetModel.screenCaptureMode
}
