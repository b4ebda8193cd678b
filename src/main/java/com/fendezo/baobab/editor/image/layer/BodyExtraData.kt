/*
 * Holds the extra layer data for a body layer, whose layerType defaults to the BODY command
 * argument. It is written to a Parcel as layerType, then isVip as 1 or 0, then menuFrom.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class BodyExtraData : OriginFeatureExtraData {

    @JsonFieldOption(name = "layerType")
    var layerType: String = CommandPushDetailType.BODY.arg

    private val initialLayerType = layerType

    override var isVip: Boolean = false

    constructor() : super()

    /**
     * Must read in the same order that writeToParcel writes; any int other than 1 reads back as
     * isVip false.
     */
    constructor(parcel: Parcel) : this() {
        layerType = parcel.readString() ?: ""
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

    companion object CREATOR : Parcelable.Creator<BodyExtraData> {
        override fun createFromParcel(parcel: Parcel): BodyExtraData {
            return BodyExtraData(parcel)
        }

        override fun newArray(size: Int): Array<BodyExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
