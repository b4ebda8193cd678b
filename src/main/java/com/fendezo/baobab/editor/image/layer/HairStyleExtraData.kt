/*
 * Holds a layer's extra data (layer type, content id, used content ids, the VIP flag and the
 * inherited menuFrom) for Moshi JSON and an Android Parcel. There is no Parcel constructor.
 * Instead, CREATOR builds a default instance and fills it in, reading the fields in the order
 * writeToParcel wrote them.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class HairStyleExtraData : OriginFeatureExtraData(), Parcelable {

    private var vip = false
    /**
     * isVip is backed by the private vip field, which starts false.
     */
    override var isVip: Boolean
        get() = vip
        set(value) {
            vip = value
        }

    /**
     * layerType starts as the HAIRSTYLE command type's arg.
     */
    private val defaultLayerType = CommandPushDetailType.HAIRSTYLE.arg

    @JsonFieldOption(name = "layerType")
    var layerType = defaultLayerType

    @JsonFieldOption(name = "contentId")
    var contentId = -1L

    @JsonFieldOption(name = "usedContents")
    var usedContents: LongArray? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order written here (layerType, VIP as 1 or 0, contentId, usedContents, menuFrom) must
     * match the reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeLong(contentId)
        parcel.writeLongArray(usedContents)
        parcel.writeInt(menuFrom)
    }

    companion object CREATOR : Parcelable.Creator<HairStyleExtraData> {
        override fun createFromParcel(parcel: Parcel): HairStyleExtraData {
            return HairStyleExtraData().apply {
                // A null string keeps the default layerType instead of blanking it.
                layerType = parcel.readString() ?: layerType
                // Any non-zero int reads as VIP, though writeToParcel only writes 1 or 0.
                isVip = parcel.readInt() != 0
                contentId = parcel.readLong()
                usedContents = parcel.createLongArray()
                menuFrom = parcel.readInt()
            }
        }

        override fun newArray(size: Int): Array<HairStyleExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
