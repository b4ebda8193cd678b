/*
 * Describes a media file by type, URL, optional aspect ratio, thumbnail URL and media type, and
 * can be serialised both as JSON and as an Android Parcel.
 */
package com.fendezo.common.san.feature.common

import android.os.Parcel
import android.os.Parcelable
import java.io.File
import unnamed.SanDirectory
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class SanFileModel(
    val type: String,
    val url: String,
    val ratio: Float?,
    val thumbnailUrl: String? = null,
    val mediaType: String? = null
) : Parcelable {

    /**
     * Delegates to SanDirectory.getFileForUrl with the given id and this url.
     */
    fun resolveFile(id: String): File = SanDirectory.getFileForUrl(id, url)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(url)

        // The nullable float is written as a 1 or 0 presence flag, and the value follows only when
        // it is present.
        ratio?.also {
            dest.writeInt(1)
            dest.writeFloat(it)
        } ?: run {
            dest.writeInt(0)
        }

        dest.writeString(thumbnailUrl)
        dest.writeString(mediaType)
    }

    companion object CREATOR : Parcelable.Creator<SanFileModel> {
        override fun createFromParcel(parcel: Parcel): SanFileModel {
            // Reads in the same order writeToParcel writes; a null type or url throws here.
            return SanFileModel(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SanFileModel?> {
            return arrayOfNulls(size)
        }
    }
}
