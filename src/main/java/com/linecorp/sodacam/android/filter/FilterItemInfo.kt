/*
 * Holds one filter entry's data for display: its identity, content type, names, group membership,
 * new-mark end date, capture mode and three thumbnail sources (a URL, a drawable or a resource
 * id). The secondary constructor builds a built-in entry from a LutFilterModel. It reads the icon
 * name from a string resource and picks the thumbnail source by whether the model is a script.
 */
package com.linecorp.sodacam.android.filter

import android.graphics.drawable.Drawable
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.filter.model.ContentType
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.kuru.sticker.AssetStickerModel

data class FilterItemInfo(val id: Int,
                          val contentType: ContentType,
                          var iconName: String,
                          var displayName: String,
                          var filterGroupId: Long,
                          var filterGroupName: String?,
                          var isStartOfGroup: Boolean,
                          val newMarkEndDate: Long,
                          val screenCaptureMode: Boolean,
                          var thumbnailUrl: String?,
                          var thumbnailDrawable: Drawable?,
                          var thumbnailResourceId: Int) {
    /** The filter's name as shown: its display name, or its icon name when it has none (built-in filters). */
    fun getName(): String = displayName.ifEmpty { iconName }


    /**
     * Needs a non-null lutFilterResType, or the `!!` throws a NullPointerException. The display
     * name is left empty so getName falls back to the icon name, with newMarkEndDate 0 and no URL.
     */
    constructor(lutFilterModel: LutFilterModel) : this(
            lutFilterModel.id,
            ContentType.BUILT_IN,
            SodaApplication.getContext().getString(lutFilterModel.lutFilterResType!!.getFilterIconNameResId()),
            "",
            lutFilterModel.filterGroupId,
            lutFilterModel.filterGroupName,
            lutFilterModel.isStartOfGroup,
            0L,
            false,
            null,
            if (lutFilterModel.isScript) {
                (lutFilterModel.localStickerModel as? AssetStickerModel)?.thumbnailDrawable
            } else {
                // Non-script models get no drawable and use the resource thumbnail id below.
                // Script models get resource id 0, plus a drawable only when their sticker model
                // is an AssetStickerModel.
                null
            },
            if (lutFilterModel.isScript) 0 else lutFilterModel.lutFilterResType!!.getThumbnailResId()
    )

}
