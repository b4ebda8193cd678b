/*
 * Models each row of a store item's end page as one sealed subtype, and each subtype fixes its own
 * view type so code can branch on viewType and then read that subtype's fields. The two header
 * rows always take index 0 and full width. Content rows get their index and width flag from
 * whoever builds the list. buildImageUrl joins a CDN prefix, an item id and a file path into the
 * address that media and profile rows load.
 */
package com.linecorp.sodacam.android.home.ui.end

import android.graphics.Bitmap
import com.linecorp.sodacam.android.home.model.MainGroupType
import com.linecorp.sodacam.android.home.model.StoreItemEnd

/**
 * index gives the row's place after the header, and fullWidth is passed through from the builder,
 * except for Margin, which always sets it to false.
 */
sealed class StoreEndItem(
    val index: Int,
    val viewType: StoreEndViewType,
    val fullWidth: Boolean
) {

    /**
     * Header row for filter pages, always at index 0 and full width; thumbnail is an address used
     * as given, not built here.
     */
    class FilterTop(
        val title : String,
        val subTitle: String,
        val desc : String,
        val thumbnail : String,
        val timestamp: Long,
    ) : StoreEndItem(0, StoreEndViewType.FILTER_TOP, true)

    class EffectTop(
        val title : String,
        val subTitle: String,
        val timestamp: Long,
    ) : StoreEndItem(0, StoreEndViewType.EFFECT_TOP, true)

    class Title(
        index: Int,
        val text: String,
        fullWidth: Boolean,
        val parentType: MainGroupType
    ) : StoreEndItem(index, StoreEndViewType.TITLE, fullWidth)

    class Description(
        index: Int,
        val text: String,
        fullWidth: Boolean,
        val parentType: MainGroupType
    ) : StoreEndItem(index, StoreEndViewType.DESC, fullWidth)

    /**
     * A null customMargin means the default spacing, and a number sets an explicit size.
     */
    class Margin(index: Int, val customMargin: Double? = null) : StoreEndItem(index, StoreEndViewType.MARGIN, false)

    class Image2(
        index: Int,
        val thumbnailPath: String,
        val width : Int,
        val height : Int,
        val contentName : String,
        val labelColor: String,
        fullWidth: Boolean,
        val parentType: MainGroupType
    ) : StoreEndItem(index, StoreEndViewType.IMAGE, fullWidth) {

        /**
         * True when "gif" appears anywhere in the path, not only as the extension: "a.gif" and
         * "gifts/a.png" both match.
         */
        val isGif = thumbnailPath.contains("gif")
    }

    class BeforeAfterImage(
        index: Int,
        val beforeBitmap: Bitmap,
        val afterBitmap: Bitmap,
        val width : Int,
        val height : Int,
        val contentName : String,
        val labelColor: String,
        fullWidth: Boolean,
        val parentType: MainGroupType
    ) : StoreEndItem(index, StoreEndViewType.BEFORE_AFTER_IMAGE, fullWidth)

    class Sns(
        index: Int,
        val snsId : String,
        val snsProfileThumbnail: String,
        val snsDesc: String,
        val snsType: StoreItemEnd.SNSType,
        fullWidth: Boolean
    ) : StoreEndItem(index, StoreEndViewType.SNS, fullWidth) {

        /** The creator's page address without the "https://www." part (profileUrl). */
        val address: String
            get() = profileUrl

        val profileUrl: String
            get() = when (snsType) {
                StoreItemEnd.SNSType.INSTAGRAM -> "instagram.com/$snsId"
                StoreItemEnd.SNSType.YOUTUBE -> "youtube.com/@$snsId"
                StoreItemEnd.SNSType.TWITTER -> "twitter.com/$snsId"
                else -> "instagram.com/$snsId"
            }
    }

    class Video(
        index: Int,
        val videoPath: String,
        val width: Int,
        val height: Int,
        val labelColor: String,
        val labelText: String,
        fullWidth: Boolean
    ) : StoreEndItem(index, StoreEndViewType.VIDEO, fullWidth) {

        private var autoPlay = true
    }

    companion object {
        /**
         * Plain concatenation with no separator after the prefix, so the prefix needs its trailing
         * "/": prefix "cdn/", id 12 and path "a.jpg" give "cdn/storemode/item/12/a.jpg".
         */
        fun buildImageUrl(cdnPrefix: String, id: Int, path: String): String {
            return "${cdnPrefix}storemode/item/${id}/${path}"
        }
    }
}
