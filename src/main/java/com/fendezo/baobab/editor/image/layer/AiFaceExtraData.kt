/*
 * Holds the settings of an AI face layer and carries them through a Parcel, with JSON names given
 * by JsonFieldOption. The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so a change on one side must be matched on the other.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class AiFaceExtraData() : OriginFeatureExtraData(), Parcelable {
    private val defaultLayerType: String = CommandPushDetailType.NEWAIFACE.arg

    @JsonFieldOption(name = "layerType")
    var layerType: String = defaultLayerType

    @JsonFieldOption(name = "contentId")
    var contentId: Long = -1L

    @JsonFieldOption(name = "categoryId")
    var categoryId: Long = -1L

    @JsonFieldOption(name = "progress")
    var progress: Float? = null

    @JsonFieldOption(name = "usedContents")
    var usedContents: LongArray? = null

    @JsonFieldOption(name = "menuType")
    var menuType: String? = null

    private var vip = false

    constructor(parcel: Parcel) : this() {
        // A null string from the parcel becomes an empty layerType, not the NEWAIFACE default.
        layerType = parcel.readString() ?: ""
        // isVip travels as an int, 1 for true and 0 for false.
        isVip = parcel.readInt() == 1
        contentId = parcel.readLong()
        categoryId = parcel.readLong()
        // A null progress is written as -1, so only non-negative values are restored. A progress
        // of 0f is written as 0 and comes back as 0f.
        parcel.readFloat().takeIf { it >= 0 }?.let { progress = it }
        usedContents = parcel.createLongArray()
        menuType = parcel.readString()
        menuFrom = parcel.readInt()
    }

    /**
     * isVip is stored in the private vip field, which starts as false.
     */
    override var isVip: Boolean set(vip) {
        this.vip = vip
    }

    get() = vip

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeLong(contentId)
        parcel.writeLong(categoryId)
        parcel.writeFloat(progress ?: -1f)
        parcel.writeLongArray(usedContents)
        parcel.writeString(menuType)
        parcel.writeInt(menuFrom)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds a Parcelable's creator through the static CREATOR field, which this companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<AiFaceExtraData> {
        override fun createFromParcel(parcel: Parcel): AiFaceExtraData {
            return AiFaceExtraData(parcel)
        }

        override fun newArray(size: Int): Array<AiFaceExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
