/*
 * A mutable, Parcelable group of stamp oids with an optional title and thumbnail and a per-row
 * count. The parcel constructor reads the fields in exactly the order writeToParcel writes them:
 * oid, title, thumbnail, stampOids, stampPerInRow.
 */
package com.fendezo.common.scp.data.remote

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TagGroupModel() : Parcelable {
    var oid: String = ""

    var stampOids: List<String> = emptyList()

    var title: String? = null
    var thumbnail: String? = null

    var stampPerInRow: Int = 0

    constructor(parcel: Parcel) : this() {
        // Falls back to an empty string so that oid stays non-null.
        oid = parcel.readString() ?: ""
        title = parcel.readString()
        thumbnail = parcel.readString()

        val stampOids = mutableListOf<String>()
        // readStringList fills the list it is given, so a fresh mutable list is passed in and then
        // stored.
        parcel.readStringList(stampOids)
        this.stampOids = stampOids

        stampPerInRow = parcel.readInt()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeString(oid)
        dest.writeString(title)
        dest.writeString(thumbnail)
        dest.writeStringList(stampOids)
        dest.writeInt(stampPerInRow)
    }

    companion object CREATOR : Parcelable.Creator<TagGroupModel> {
        override fun createFromParcel(parcel: Parcel): TagGroupModel = TagGroupModel(parcel)

        override fun newArray(size: Int): Array<TagGroupModel?> = arrayOfNulls(size)
    }
}
