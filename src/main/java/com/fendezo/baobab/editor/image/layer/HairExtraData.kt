/*
 * Holds a layer's extra data (layer type, content id, three progress values, an array of used
 * content ids, the VIP flag and the inherited menuFrom) and carries it both through Moshi JSON and
 * an Android Parcel. A Parcel has no field names, so the Parcel constructor and writeToParcel must
 * handle the fields in exactly the same order.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class HairExtraData() : OriginFeatureExtraData(), Parcelable {

    /**
     * isVip is overridden with a plain backing field, so reading and writing it just goes through
     * vip.
     */
    private var vip = false
    override var isVip: Boolean
        get() = vip
        set(value) {
            vip = value
        }

    /**
     * This is the HAIR command type's arg. A fresh instance, or one read from JSON without
     * layerType, keeps it.
     */
    private val defaultLayerType = CommandPushDetailType.HAIR.arg

    @JsonFieldOption(name = "layerType")
    var layerType = defaultLayerType

    @JsonFieldOption(name = "contentId")
    var contentId = -1L

    @JsonFieldOption(name = "progress")
    var progress = 0f

    @JsonFieldOption(name = "progress2")
    var progress2 = 0f

    @JsonFieldOption(name = "progress3")
    var progress3 = 0f

    @JsonFieldOption(name = "usedContents")
    var usedContents: LongArray? = null

    constructor(parcel: Parcel) : this() {
        // A null string from the parcel becomes an empty layerType, not the default.
        layerType = parcel.readString() ?: ""
        isVip = parcel.readInt() == 1
        contentId = parcel.readLong()
        progress = parcel.readFloat()
        progress2 = parcel.readFloat()
        progress3 = parcel.readFloat()
        // createLongArray returns null when null was written, so a null usedContents survives the
        // round trip.
        usedContents = parcel.createLongArray()
        menuFrom = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must mirror the Parcel constructor: layerType, VIP as 1 or 0, contentId,
     * progress, progress2, progress3, usedContents, then menuFrom.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeLong(contentId)
        parcel.writeFloat(progress)
        parcel.writeFloat(progress2)
        parcel.writeFloat(progress3)
        parcel.writeLongArray(usedContents)
        parcel.writeInt(menuFrom)
    }

    companion object CREATOR : Parcelable.Creator<HairExtraData> {
        override fun createFromParcel(parcel: Parcel): HairExtraData {
            return HairExtraData(parcel)
        }

        override fun newArray(size: Int): Array<HairExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
