/*
 * Parcelable extra data for clone layers: layerType starts as CommandPushDetailType.CLONE.arg, and
 * isVip is true on every new instance because the init block runs after the false initializer.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import com.squareup.moshi.JsonClass as uo6
import unnamed.JsonFieldOption

@uo6(generateAdapter = true)
class CloneExtraData() : OriginFeatureExtraData() {
    override var isVip : Boolean= false
        set(vip) {
            field = vip
        }
    private val defaultLayerType = CommandPushDetailType.CLONE.arg
    @JsonFieldOption(name = "layerType")
    var layerType = defaultLayerType

    init {
        isVip = true
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a null layerType becomes an
     * empty string.
     */
    constructor(parcel: Parcel) : this() {
        layerType = parcel.readString() ?: ""
        isVip = parcel.readInt() == 1
        menuFrom = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeInt(menuFrom)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable machinery finds it as the class's static creator
     * field.
     */
    companion object CREATOR : Parcelable.Creator<CloneExtraData> {
        override fun createFromParcel(parcel: Parcel): CloneExtraData {
            return CloneExtraData(parcel)
        }

        override fun newArray(size: Int): Array<CloneExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
