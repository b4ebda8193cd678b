/*
 * Holds the extra data of a makeup layer: its layer type, content id, progress and the ids of
 * contents used. It travels between Android components as a Parcelable and converts to JSON
 * through MakeupExtraDataJsonAdapter. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them (layerType, isVip, contentId, progress, usedContents, menuFrom), so a
 * change to one side must be matched on the other or every later field is misread.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable

import com.linecorp.kuru.layer.CommandPushDetailType
import com.fendezo.sticker.model.sticker.Sticker

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class MakeupExtraData() : OriginFeatureExtraData() {
    /**
     * Property initializers run in declaration order, so this must stay above layerType, which
     * uses it as its default.
     */
    private val defaultLayerType: String = CommandPushDetailType.MAKEUP.arg

    @JsonFieldOption(name = "layerType")
    var layerType: String = defaultLayerType

    @JsonFieldOption(name = "contentId")
    var contentId: Long = Sticker.NULL.stickerId

    @JsonFieldOption(name = "progress")
    var progress: Float = 0f

    @JsonFieldOption(name = "usedContents")
    var usedContents: LongArray? = null

    constructor(parcel: Parcel) : this() {
        // A null string from the parcel becomes an empty layer type, not the MAKEUP default.
        layerType = parcel.readString() ?: ""
        // isVip is carried as an int, and any value other than 1 reads back as false.
        isVip = parcel.readInt() == 1
        contentId = parcel.readLong()
        progress = parcel.readFloat()
        // A null array written by writeLongArray comes back as null here, so usedContents keeps
        // its nullability across the parcel.
        usedContents = parcel.createLongArray()
        menuFrom = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(layerType)
            writeInt(if (isVip) 1 else 0)
            writeLong(contentId)
            writeFloat(progress)
            writeLongArray(usedContents)
            writeInt(menuFrom)
        }
    }

    companion object CREATOR : Parcelable.Creator<MakeupExtraData> {
        override fun createFromParcel(parcel: Parcel): MakeupExtraData {
            return MakeupExtraData(parcel)
        }

        override fun newArray(size: Int): Array<MakeupExtraData?> {
            return arrayOfNulls(size)
        }
    }

    override var isVip: Boolean = false
}
