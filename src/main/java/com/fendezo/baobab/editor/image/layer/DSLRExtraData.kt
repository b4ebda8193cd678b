/*
 * Holds the DSLR layer's extra data, which is read and written both as JSON through its Moshi
 * adapter and as an Android Parcel through CREATOR. The parcel layout is layerType, then isVip as
 * 1 or 0, then menuFrom, and the parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class DSLRExtraData() : OriginFeatureExtraData() {

    override var isVip: Boolean = true

    @ro6(name = "layerType")
    var layerType: String = CommandPushDetailType.DSLR.arg
    private val defaultLayerType = layerType

    companion object CREATOR : Parcelable.Creator<DSLRExtraData> {
        override fun createFromParcel(parcel: Parcel) = DSLRExtraData(parcel)
        override fun newArray(size: Int) = arrayOfNulls<DSLRExtraData?>(size)
    }

    /**
     * A null string in the parcel becomes an empty layerType, not the DSLR default.
     */
    constructor(parcel: Parcel) : this() {
        layerType = parcel.readString() ?: ""
        isVip = parcel.readInt() == 1
        menuFrom = parcel.readInt()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerType)
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeInt(menuFrom)
    }
}
