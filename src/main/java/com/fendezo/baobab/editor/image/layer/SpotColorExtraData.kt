/*
 * Extra data for a spot-color layer that carries a layer type and a VIP flag, serialized to JSON
 * by its generated adapter and to parcels by hand.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

/**
 * @see com.linecorp.kuru.layer.CommandPushDetailType.SPOT_COLOR
 */
@JsonClass(generateAdapter = true)
class SpotColorExtraData() : OriginFeatureExtraData() {

    @JsonFieldOption(name = "layerType")
    var layerType: String = CommandPushDetailType.SPOT_COLOR.arg

    // layer type given at construction
    private val spotColorArg = layerType

    @Suppress("CanBePrimaryConstructorProperty")
    override var isVip: Boolean = false

    /**
     * A null string restores an empty layerType rather than the SPOT_COLOR default.
     */
    constructor(parcel: Parcel) : this() {
        layerType = parcel.readString() ?: ""
        // The flag travels as an int, with 1 meaning true; reads must follow the order
        // writeToParcel uses, string first and then int.
        isVip = parcel.readInt() == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SpotColorExtraData> {
        override fun createFromParcel(parcel: Parcel): SpotColorExtraData {
            return SpotColorExtraData(parcel)
        }

        override fun newArray(size: Int): Array<SpotColorExtraData?> {
            return arrayOfNulls(size)
        }

    }

}
