/*
 * Holds an AI palette layer's type, VIP flag, ids, progress, used contents and menu values, and
 * moves them through an Android Parcel. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class AiPaletteExtraData() : OriginFeatureExtraData(), Parcelable {
    override var isVip: Boolean = false

    /**
     * This must stay above layerType, because layerType's initializer reads it.
     */
    private val defaultLayerType = CommandPushDetailType.AIPALETTE.arg

    @JsonFieldOption(name = "layerType")
    var layerType: String = defaultLayerType

    @JsonFieldOption(name = "contentId")
    var contentId: Long = -1

    @JsonFieldOption(name = "categoryId")
    var categoryId: Long = -1

    @JsonFieldOption(name = "progress")
    var progress: Float? = null

    @JsonFieldOption(name = "usedContents")
    var usedContents: LongArray? = null

    @JsonFieldOption(name = "menuType")
    var menuType: String? = null

    override fun describeContents() = 0

    /**
     * Each write here pairs one for one with a read in the Parcel constructor. Adding a field
     * means adding it at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeLong(contentId)
        parcel.writeLong(categoryId)
        // A null progress is written as -1f. The reader restores only values not below zero, so
        // 0.5f and 0f round-trip.
        parcel.writeFloat(progress ?: -1f)
        // A null array is written as a length of -1, which createLongArray turns back into null.
        parcel.writeLongArray(usedContents)
        parcel.writeString(menuType)
        parcel.writeInt(menuFrom)
    }

    constructor(parcel: Parcel) : this() {
        // A null string reads back as empty, not as the default layer type.
        layerType = parcel.readString().orEmpty()
        isVip = parcel.readInt() == 1
        contentId = parcel.readLong()
        categoryId = parcel.readLong()
        // NaN also fails this check, so it reads back as a null progress, just as a stored -0.5f
        // would.
        parcel.readFloat().takeIf { 0f <= it }?.let {
            progress = it
        }
        usedContents = parcel.createLongArray()
        menuType = parcel.readString()
        menuFrom = parcel.readInt()
    }

    companion object CREATOR : Parcelable.Creator<AiPaletteExtraData> {
        override fun createFromParcel(parcel: Parcel) = AiPaletteExtraData(parcel)

        override fun newArray(size: Int) = arrayOfNulls<AiPaletteExtraData>(size)
    }
}
