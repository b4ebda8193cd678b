/*
 * Describes what the edit confirm screen opens: a page type that maps to a share file type, and a
 * parcelable parameter of type, file path, ad flag and edit source.
 */
package com.linecorp.sodacam.android.ep.confirm

import android.os.Parcelable
import com.linecorp.sodacam.android.ep.model.EditFrom
import com.linecorp.sodacam.android.share.type.ShareFileType
import kotlinx.parcelize.Parcelize

class EditConfirm {

    enum class PageType(val shareType: ShareFileType) {
        UNKNOWN(ShareFileType.TEXT), PHOTO(ShareFileType.PHOTO), VIDEO(ShareFileType.VIDEO)
    }

    @Parcelize
    data class Param(
        val type: PageType,
        val path: String,
        val includeAd: Boolean = true,
        val editFrom: EditFrom = EditFrom.ALBUM
    ) : Parcelable {
        companion object {
            /**
             * The shared default has UNKNOWN type, an empty path and no ad, unlike the
             * constructor's includeAd default of true.
             */
            private val DEFAULT = Param(PageType.UNKNOWN, "", false, EditFrom.ALBUM)

            fun getDefault() = DEFAULT
        }
    }
}
