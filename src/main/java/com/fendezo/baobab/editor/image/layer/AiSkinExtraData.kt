/*
 * Holds an AI skin layer's type, VIP flag, intensity and menuFrom, and passes them through an
 * Android Parcel. The writer and the Parcel constructor keep the same field order, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class AiSkinExtraData() : OriginFeatureExtraData() {
    override var isVip: Boolean = false

    private val defaultLayerType = CommandPushDetailType.AISKIN.arg

    @JsonFieldOption(name = "layerType")
    var layerType: String = defaultLayerType

    @JsonFieldOption(name = "intensity")
    var intensity: Float = 0f

    /**
     * Reads fields in the order writeToParcel writes them: layerType, isVip, intensity, then
     * menuFrom. A null string becomes empty rather than the default type, and any int other than 1
     * reads as false.
     */
    constructor(parcel: Parcel) : this() {
        layerType = parcel.readString().orEmpty()
        isVip = parcel.readInt() == 1
        intensity = parcel.readFloat()
        menuFrom = parcel.readInt()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeFloat(intensity)
        parcel.writeInt(menuFrom)
    }

    companion object CREATOR : Parcelable.Creator<AiSkinExtraData> {
        override fun createFromParcel(parcel: Parcel) = AiSkinExtraData(parcel)

        override fun newArray(size: Int) = arrayOfNulls<AiSkinExtraData>(size)
    }
}
