/*
 * Mutable stamp record that carries ids, display text, image URLs, counts and rendering options,
 * marked for Moshi adapter generation and made Parcelable by hand. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, including the properties declared after
 * the companion object, and CREATOR rebuilds instances through that constructor. Non-null string
 * properties fall back to an empty string if the parcel holds null.
 */
package com.fendezo.common.scp.data.remote

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class StampModel() : Parcelable {
    var position: Int = 0
    var oid: String = ""
    var name: String = ""
    var iconUrl: String = ""
    var imageUrl: String? = null
    var previewUrl: String? = null
    var thumbnailUrl: String? = null
    /**
     * Starts at 100 rather than 0 when neither JSON nor a parcel sets it.
     */
    var count: Int = 100
    var tag: String? = null
    var updatedAt: Long = 0

    /**
     * Each read must match the type and position of the write in writeToParcel; adding, removing
     * or reordering a field in only one of them shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        position = parcel.readInt()
        // readString returns null when null was written, so non-null properties substitute an
        // empty string instead.
        oid = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        iconUrl = parcel.readString() ?: ""
        imageUrl = parcel.readString()
        previewUrl = parcel.readString()
        thumbnailUrl = parcel.readString()
        count = parcel.readInt()
        tag = parcel.readString()
        updatedAt = parcel.readLong()
        // Properties declared below the companion are already initialised here, since all property
        // initialisers run before a secondary constructor's body.
        version = parcel.readInt()
        author = parcel.readString() ?: ""
        thumbnail = parcel.readString() ?: ""
        backgroundColor = parcel.readString()
        blendType = parcel.readString()
        downloadType = parcel.readString()
        opacity = parcel.readInt()
        vipType = parcel.readString()
        newmarkEndDate = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeString(oid)
        parcel.writeString(name)
        parcel.writeString(iconUrl)
        parcel.writeString(imageUrl)
        parcel.writeString(previewUrl)
        parcel.writeString(thumbnailUrl)
        parcel.writeInt(count)
        parcel.writeString(tag)
        parcel.writeLong(updatedAt)
        parcel.writeInt(version)
        parcel.writeString(author)
        parcel.writeString(thumbnail)
        parcel.writeString(backgroundColor)
        parcel.writeString(blendType)
        parcel.writeString(downloadType)
        parcel.writeInt(opacity)
        parcel.writeString(vipType)
        parcel.writeLong(newmarkEndDate)
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<StampModel> {
        override fun createFromParcel(parcel: Parcel): StampModel {
            return StampModel(parcel)
        }

        /**
         * The array starts filled with nulls, which the platform then fills with entries.
         */
        override fun newArray(size: Int): Array<StampModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * These properties take part in parcelling like the ones above, so any new field must be added
     * to both the parcel constructor and writeToParcel.
     */
    var version: Int = 0
    var author: String = ""
    var thumbnail: String = ""
    var backgroundColor: String? = null
    var blendType: String? = null
    var downloadType: String? = null
    var opacity: Int = 0
    var vipType: String? = null
    var newmarkEndDate: Long = 0
}
