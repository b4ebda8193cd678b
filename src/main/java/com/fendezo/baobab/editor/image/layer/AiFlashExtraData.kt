/*
 * Holds the settings of an AI flash layer, which are only its layer type, the VIP flag and the
 * inherited menuFrom. It is parceled in the same field order that the Parcel constructor reads
 * them back.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable

import com.linecorp.kuru.layer.CommandPushDetailType

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class AiFlashExtraData : OriginFeatureExtraData, Parcelable {
    /**
     * This defaults to true, unlike the filter and hair data, and a JSON without isVip keeps true.
     */
    override var isVip: Boolean = true

    private val defaultLayerType = CommandPushDetailType.AIFLASH.arg

    @JsonFieldOption(name = "layerType")
    var layerType: String = defaultLayerType

    constructor() : super()

    constructor(parcel: Parcel) : this() {
        // A null string becomes "", not the default layer type.
        layerType = parcel.readString() ?: ""
        isVip = parcel.readInt() == 1
        menuFrom = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(layerType)
        writeInt(if (isVip) 1 else 0)
        writeInt(menuFrom)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AiFlashExtraData> {
        override fun createFromParcel(parcel: Parcel) = AiFlashExtraData(parcel)

        override fun newArray(size: Int) = arrayOfNulls<AiFlashExtraData>(size)
    }
}
