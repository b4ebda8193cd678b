/*
 * Holds the extra layer data for an AI tattoo layer and moves it between Android components as a
 * Parcelable, while AiTattooExtraDataJsonAdapter handles its JSON form. The Parcel constructor and
 * writeToParcel must keep the same field order, and the CREATOR companion rebuilds instances
 * through that constructor.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class AiTattooExtraData :OriginFeatureExtraData, Parcelable {

    @JsonFieldOption(name = "layerType")
    var layerType: String = CommandPushDetailType.AITATTOO.arg

    private val initialLayerType = layerType

    override var isVip: Boolean = false

    @JsonFieldOption(name = "contentId")
    var contentId: Long = -1

    @JsonFieldOption(name = "usedContents")
    var usedContents: LongArray? = null

    constructor() : super()

    /**
     * Reads fields in exactly the order writeToParcel writes them (layerType, isVip, contentId,
     * usedContents, menuFrom), so a new field must take the same slot on both sides.
     */
    constructor(parcel: Parcel) : this() {
        layerType = parcel.readString() ?: ""
        // isVip travels as an int, and any value other than 1 reads back as false.
        isVip = parcel.readInt() == 1
        contentId = parcel.readLong()
        usedContents = parcel.createLongArray()
        menuFrom = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeLong(contentId)
        parcel.writeLongArray(usedContents)
        parcel.writeInt(menuFrom)
    }

    companion object CREATOR : Parcelable.Creator<AiTattooExtraData> {
        override fun createFromParcel(parcel: Parcel): AiTattooExtraData {
            return AiTattooExtraData(parcel)
        }

        override fun newArray(size: Int): Array<AiTattooExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
