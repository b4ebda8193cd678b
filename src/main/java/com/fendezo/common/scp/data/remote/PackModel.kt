/*
 * Describes a downloadable pack, filled from JSON through a generated adapter and passed between
 * Android components as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: id, the six nullable strings, version and then stampRatio. Any field
 * that is added must take the same position in both methods, or every later value would be read
 * into the wrong property.
 */
package com.fendezo.common.scp.data.remote

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PackModel() : Parcelable {
    var id = ""
    var name: String? = null
    var thumbnailUrl: String? = null
    var previewUrl: String? = null
    var downloadUrl: String? = null

    var fileName: String? = null
    var checksum: String? = null

    var version = 0
    var stampRatio: StampRatio? = null

    /**
     * It must mirror writeToParcel step for step, because a Parcel carries no field names and only
     * the order identifies each value.
     */
    constructor(parcel: Parcel) : this() {
        // If the parcel yields null, id becomes "", which keeps id non-null just as the property's
        // default does.
        id = parcel.readString() ?: ""
        name = parcel.readString()
        thumbnailUrl = parcel.readString()
        previewUrl = parcel.readString()
        downloadUrl = parcel.readString()
        fileName = parcel.readString()
        checksum = parcel.readString()
        version = parcel.readInt()
        // StampRatio's own class loader is passed so the nested Parcelable can be rebuilt from its
        // stored class name.
        stampRatio = parcel.readParcelable(StampRatio::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(thumbnailUrl)
        dest.writeString(previewUrl)
        dest.writeString(downloadUrl)
        dest.writeString(fileName)
        dest.writeString(checksum)
        dest.writeInt(version)
        dest.writeParcelable(stampRatio, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild Parcelables, and naming the
     * companion CREATOR exposes it under that name.
     */
    companion object CREATOR : Parcelable.Creator<PackModel> {
        override fun createFromParcel(parcel: Parcel): PackModel {
            return PackModel(parcel)
        }

        override fun newArray(size: Int): Array<PackModel?> {
            return arrayOfNulls(size)
        }
    }
}
