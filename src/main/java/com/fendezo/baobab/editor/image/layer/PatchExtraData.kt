/*
 * Holds the extra data of a patch layer: its layer type plus the inherited isVip and menuFrom. It
 * passes through Android Parcels, and Moshi handles its JSON. The Parcel constructor reads
 * layerType, isVip and menuFrom in the order writeToParcel writes them, so the two must change
 * together.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable

import com.linecorp.kuru.layer.CommandPushDetailType

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class PatchExtraData() : OriginFeatureExtraData() {
    private val defaultLayerType: String = CommandPushDetailType.PATCH.arg

    @JsonFieldOption(name = "layerType")
    var layerType: String = defaultLayerType

    constructor(parcel: Parcel) : this() {
        // A null string from the parcel becomes an empty layer type, not the PATCH default.
        layerType = parcel.readString() ?: ""
        // Only the value 1 reads back as true; writeToParcel writes 1 or 0.
        isVip = parcel.readInt() == 1
        menuFrom = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeInt(menuFrom)
    }

    companion object CREATOR : Parcelable.Creator<PatchExtraData> {
        override fun createFromParcel(parcel: Parcel): PatchExtraData {
            return PatchExtraData(parcel)
        }

        override fun newArray(size: Int): Array<PatchExtraData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Unlike MakeupExtraData, isVip defaults to true here, so an instance built with the
     * no-argument constructor counts as VIP until it is changed.
     */
    override var isVip: Boolean = true
}
