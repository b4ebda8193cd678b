/*
 * Holds a key and a progress value, serialized to JSON through its generated Moshi adapter and to
 * Android parcels by hand.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class SliderValue() : Parcelable {
    @JsonFieldOption(name = "key")
    var key: String = ""
    @JsonFieldOption(name = "progress")
    var progress: Float = 0f

    /**
     * Reads in the order writeToParcel writes, and a null string comes back as an empty key.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString() ?: ""
        progress = parcel.readFloat()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeFloat(progress)
    }

    /**
     * Android uses this creator to rebuild SliderValue objects from parcels.
     */
    companion object CREATOR : Parcelable.Creator<SliderValue> {
        override fun createFromParcel(parcel: Parcel): SliderValue {
            return SliderValue(parcel)
        }

        override fun newArray(size: Int): Array<SliderValue?> {
            return arrayOfNulls(size)
        }
    }
}
