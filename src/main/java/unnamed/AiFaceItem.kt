package unnamed

import androidx.recyclerview.widget.DiffUtil
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model.EPAiFaceItemDiff
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.VipType

/**
 * One AI face effect in the list: an SCP asset of a category. host is the CDN prefix that the
 * thumbnail URL is built on (it must end with a slash, see StickerUrlBuilder).
 * position is where the item sits in the list; the diff treats the same id at another position as
 * another item.
 */
data class AiFaceItem(
    val categoryId: Long,
    private val asset: ScpAssetModel,
    private val host: String,
    val position: Int = 0,
) {
    /**
     * The text size the name label settled on after auto-resizing, so a rebind starts from it.
     * Null until the label reports one. Not part of equality.
     */
    var fontSize: Float? = null
        private set

    @get:JvmName("itemId")
    val id: Long get() = asset.id

    /** The content this item applies (its id; the snapshot's content). */
    val contentId: Long get() = id

    val name: String get() = asset.name

    val title: String get() = asset.name

    val imageUrl: String get() = StickerUrlBuilder.buildAssetUrl(host, asset)

    val thumbnailUrl: String get() = imageUrl

    @get:JvmName("isVipItem")
    val isVip: Boolean get() = asset.vipType == VipType.VIP

    /**
     * The empty placeholder (id 0) stands for "no face effect".
     */
    @get:JvmName("isNoneItem")
    val isNone: Boolean get() = asset.id == 0L

    /**
     * A VIP effect that is really applied (not the placeholder).
     */
    val isUsed: Boolean get() = !isNone && isVip

    /**
     * The placeholder item shows the original photo.
     */
    val isOriginal: Boolean get() = isNone

    val isNew: Boolean get() = isNew(System.currentTimeMillis())

    fun getId(): Long = id

    fun isVip(): Boolean = isVip

    fun isNone(): Boolean = isNone

    fun stickerId(): Long = asset.id

    fun asset(): ScpAssetModel = asset

    /**
     * Where the asset's files stand (ready, downloading, failed ...), as the app's sticker asset
     * container records it.
     */
    val status: ScpTask
        get() = ScpTask(id, AppContainer.getInstance().stickerAssetContainer().getStickerStatus(asset).readyStatus)

    /**
     * True while now is inside the asset's new-mark window [newmarkStartDate, newmarkEndDate).
     */
    fun isNew(now: Long): Boolean {
        val start = asset.newmarkStartDate ?: 0L
        val end = asset.newmarkEndDate ?: 0L
        return now in start until end
    }

    fun updateFontSize(size: Float) {
        fontSize = size
    }

    object AiFaceItemCallback {
        val diff: DiffUtil.ItemCallback<AiFaceItem> = EPAiFaceItemDiff()
    }

    companion object {
        val EMPTY = AiFaceItem(0L, ScpAssetModel.default, "")
    }
}
