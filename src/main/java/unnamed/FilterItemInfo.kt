package unnamed

import android.graphics.drawable.Drawable
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.filter.model.ContentType
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.kuru.sticker.AssetStickerModel
import com.linecorp.sodacam.android.style.model.VipType

data class FilterItemInfo(
    val id: Int,
    val contentType: ContentType,
    var iconName: String,
    var displayName: String,
    var filterGroupId: Long,
    var filterGroupName: String?,
    val newMarkEndDate: Long,
    val screenCaptureMode: Boolean,
    var thumbnailUrl: String?,
    var thumbnailDrawable: Drawable?,
    var thumbnailResourceId: Int,
    var isVipContent: Boolean,
    var vipType: VipType

) {

    /** The filter's name as shown: its display name, or its icon name when it has none (built-in filters). */
    fun getName(): String = displayName.ifEmpty { iconName }

    /** The line shown under the filter's name: its group's name (guess), "" without a group. */
    fun getDescription(): String = filterGroupName ?: ""

    /** The take must capture the preview frame (the filter's screen capture mode). */
    fun needsPreviewCapture(): Boolean = screenCaptureMode

    /**
     * Builds a built-in item from a LUT filter model. The display name stays empty, and there is
     * no new mark, capture mode or thumbnail URL.
     */
    constructor(
        lutFilterModel: LutFilterModel,
        isVipContent: Boolean = false,
        vipType: VipType = VipType.SHUTTER_OFF

    ) : this(
        id = lutFilterModel.id,
        contentType = ContentType.BUILT_IN,
        iconName = lutFilterModel.lutFilterResType?.let {
            // A model without a res type gets an empty icon name, never null.
            SodaApplication.getContext().getString(it.getFilterIconNameResId())
        }
            ?: "",
        displayName = "",
        filterGroupId = lutFilterModel.filterGroupId,
        filterGroupName = lutFilterModel.filterGroupName,
        newMarkEndDate = 0L,
        screenCaptureMode = false,
        thumbnailUrl = null,
        thumbnailDrawable = if (lutFilterModel.isScript && lutFilterModel.localStickerModel is AssetStickerModel) {
            (lutFilterModel.localStickerModel as AssetStickerModel).thumbnailDrawable
        } else {
            null
        },
        thumbnailResourceId = when (lutFilterModel.isScript) {
            // Script filters take no resource thumbnail (0). An asset sticker's drawable is used
            // instead, when it has one.
            true -> 0
            false -> lutFilterModel.lutFilterResType?.getThumbnailResId() ?: 0
        },
        isVipContent = isVipContent,
        vipType = vipType,
    )
}
