package unnamed

import androidx.recyclerview.widget.DiffUtil
import com.linecorp.sodacam.android.ep.photo.model.EPAiContentProvider
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model.EPAiHairItemDiff
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.VipType

/**
 * One AI hair style in the list: an SCP asset of a category. host is the CDN prefix that the
 * thumbnail URL is built on (it must end with a slash, see StickerUrlBuilder). The same asset
 * under two categories makes two items.
 */
data class AiHairItem(
    val categoryId: Long,
    val asset: ScpAssetModel,
    private val host: String,
) {
    @get:JvmName("itemId")
    val id: Long get() = asset.id

    val name: String get() = asset.name

    /**
     * The text size the name label settled on after auto-resizing, so a rebind starts from it.
     * Null until the label reports one. Not part of equality.
     */
    var fontSize: Float? = null

    val isNew: Boolean get() = isNew(System.currentTimeMillis())

    /**
     * Where the asset's files stand (ready, downloading, failed ...), as the app's sticker asset
     * container records it.
     */
    val status: ScpTask
        get() = ScpTask(id, AppContainer.getInstance().stickerAssetContainer().getStickerStatus(asset).readyStatus)

    val thumbnailUrl: String get() = StickerUrlBuilder.buildAssetUrl(host, asset)

    @get:JvmName("isVipItem")
    val isVip: Boolean get() = asset.vipType == VipType.VIP

    /**
     * Simple-event styles are rendered by the AI server from the asset's provider (guess from the
     * provider name, as EPAiContentProvider reads it).
     */
    val isSimpleEventType: Boolean
        get() = EPAiContentProvider.fromProviderName(asset.provider ?: "") == EPAiContentProvider.SIMPLE_EVENT

    fun id(): Long = id

    fun getId(): Long = id

    fun categoryId(): Long = categoryId

    fun hairStyleId(): Long = id

    /** The hair style option this item applies (its id; the snapshot's content). */
    fun optionId(): Long = id

    /** A VIP style, which needs a subscription to apply. */
    fun isPremium(): Boolean = isVip

    fun isVip(): Boolean = isVip

    /**
     * The empty placeholder (id 0) stands for "no hair style".
     */
    fun empty(): Boolean = asset.id == 0L

    fun isEmpty(): Boolean = empty()

    fun isNone(): Boolean = empty()

    /** The empty item stands for the original photo (no hair style). */
    val isOriginal: Boolean get() = empty()

    /**
     * A VIP style can only be kept with a subscription.
     */
    fun needPurchase(): Boolean = isVip

    /** A VIP style is locked behind the subscription; its brush edits do not count as used. */
    fun isLocked(): Boolean = isVip

    /**
     * True while now is inside the asset's new-mark window [newmarkStartDate, newmarkEndDate).
     */
    fun isNew(now: Long): Boolean {
        val start = asset.newmarkStartDate ?: 0L
        val end = asset.newmarkEndDate ?: 0L
        return now in start until end
    }

    companion object {
        private val EMPTY = AiHairItem(0L, ScpAssetModel.default, "")
        private val DIFF = EPAiHairItemDiff()

        fun empty(): AiHairItem = EMPTY

        fun none(): AiHairItem = EMPTY

        fun diff(): DiffUtil.ItemCallback<AiHairItem> = DIFF

        fun diffCallback(): DiffUtil.ItemCallback<AiHairItem> = DIFF
    }
}
