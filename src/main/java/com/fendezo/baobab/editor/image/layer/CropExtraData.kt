/*
 * Parcelable extra data for crop layers, carrying layerType (starting as
 * CommandPushDetailType.CROP.arg), isVip (starting false), ratio and path along with menuFrom.
 * Parceling writes and reads layerType, isVip as 1 or 0, ratio, path and menuFrom in the same
 * order. Adding a field therefore means changing writeToParcel and the Parcel constructor
 * together.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import com.squareup.moshi.JsonClass as uo6
import unnamed.JsonFieldOption

@uo6(generateAdapter = true)
public class CropExtraData() : OriginFeatureExtraData() {
    override var isVip : Boolean= false
        set(vip) {
            field = vip
        }
    private val defaultLayerType = CommandPushDetailType.CROP.arg
    @JsonFieldOption(name = "layerType")
    var layerType = defaultLayerType
    @JsonFieldOption(name = "ratio")
    var ratio: Float = 0f
    @JsonFieldOption(name = "path")
    var path: String = ""

    constructor(parcel: Parcel) : this() {
        // A null layerType read back becomes an empty string.
        layerType = parcel.readString() ?: ""
        isVip = parcel.readInt() == 1
        ratio = parcel.readFloat()
        path = parcel.readString().toString()
        menuFrom = parcel.readInt()
    }

    /**
     * Returning 0 declares no special objects, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeFloat(ratio)
        parcel.writeString(path)
        parcel.writeInt(menuFrom)
    }

    companion object CREATOR : Parcelable.Creator<CropExtraData> {
        override fun createFromParcel(parcel: Parcel): CropExtraData {
            return CropExtraData(parcel)
        }

        override fun newArray(size: Int): Array<CropExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
