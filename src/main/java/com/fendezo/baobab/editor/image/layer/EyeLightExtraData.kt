/*
 * Carries eye-light layer settings and moves them across Android Parcels, with a Moshi adapter
 * requested by the annotation. The Parcel constructor reads fields in the exact order
 * writeToParcel writes them, and CREATOR routes unparceling through that constructor.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import com.fendezo.sticker.model.sticker.Sticker
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class EyeLightExtraData() : OriginFeatureExtraData() {

    /**
     * Backing field for the isVip override, whose getter and setter only read and write it.
     */
    private var vip: Boolean = false
    private val defaultLayerType = CommandPushDetailType.EYELIGHT.arg
    @JsonFieldOption(name = "layerType") var layerType: String = defaultLayerType
    @JsonFieldOption(name = "contentId") var contentId = Sticker.NULL.stickerId
    @JsonFieldOption(name = "intensity") var intensity = 0f
    @JsonFieldOption(name = "usedContents") var usedContents: LongArray? = null

    constructor(parcel: Parcel) : this() {
        // A null string becomes an empty layerType, not defaultLayerType.
        layerType = parcel.readString() ?: ""
        // Only the int 1 reads as VIP; any other value gives false.
        isVip = parcel.readInt() == 1
        contentId = parcel.readLong()
        intensity = parcel.readFloat()
        usedContents = parcel.createLongArray()
        menuFrom = parcel.readInt()
    }

    override var isVip: Boolean get() {
        return vip
    }

    set(vip) {
        this.vip = vip
    }

    /**
     * Keep this order in step with the Parcel constructor; menuFrom is inherited and is written
     * last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeLong(contentId)
        parcel.writeFloat(intensity)
        parcel.writeLongArray(usedContents)
        parcel.writeInt(menuFrom)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EyeLightExtraData> {
        override fun createFromParcel(parcel: Parcel): EyeLightExtraData {
            return EyeLightExtraData(parcel)
        }

        override fun newArray(size: Int): Array<EyeLightExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
