/*
 * Holds the settings of an AI filter layer: its layer type, category and content ids, an optional
 * progress, the content ids used and a menu type. These settings move between Android components
 * through a Parcel and to and from JSON through the Moshi adapter that the JsonClass annotation
 * asks to be generated. The Parcel constructor reads the fields in exactly the order that
 * writeToParcel writes them, so the two must change together.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable

import com.linecorp.kuru.layer.CommandPushDetailType

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class AiFilterExtraData : OriginFeatureExtraData, Parcelable {
    override var isVip: Boolean = false

    /**
     * This must stay above layerType, because layerType's initializer reads it.
     */
    private val defaultLayerType = CommandPushDetailType.AIFILTER.arg

    @JsonFieldOption(name = "layerType")
    var layerType: String = defaultLayerType

    @JsonFieldOption(name = "categoryId")
    var categoryId: Long = -1L

    @JsonFieldOption(name = "contentId")
    var contentId: Long = -1L

    @JsonFieldOption(name = "progress")
    var progress: Float? = null

    @JsonFieldOption(name = "usedContents")
    var usedContents: LongArray? = null

    @JsonFieldOption(name = "menuType")
    var menuType: String? = null

    constructor() : super()

    constructor(parcel: Parcel) : this() {
        // A null string in the parcel becomes "", not the default layer type.
        layerType = parcel.readString() ?: ""
        isVip = parcel.readInt() == 1
        contentId = parcel.readLong()
        categoryId = parcel.readLong()
        // A null progress is written as -1f and read back as null; a progress of 0 stays 0.
        progress = parcel.readFloat().takeIf { it >= 0 }
        usedContents = parcel.createLongArray()
        menuType = parcel.readString()
        // menuFrom is inherited and comes last, matching its place in writeToParcel.
        menuFrom = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(layerType)
        writeInt(if (isVip) 1 else 0)
        writeLong(contentId)
        writeLong(categoryId)
        // Any negative progress also reads back as null, because the reader keeps only values >=
        // 0.
        writeFloat(progress ?: -1f)
        writeLongArray(usedContents)
        writeString(menuType)
        writeInt(menuFrom)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup reads.
     */
    companion object CREATOR : Parcelable.Creator<AiFilterExtraData> {
        override fun createFromParcel(parcel: Parcel) = AiFilterExtraData(parcel)

        override fun newArray(size: Int) = arrayOfNulls<AiFilterExtraData>(size)
    }
}
