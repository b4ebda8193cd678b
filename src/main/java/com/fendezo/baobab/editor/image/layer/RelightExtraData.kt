/*
 * Carries relight-layer settings that can be serialized to JSON and also passed through an Android
 * Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes them:
 * content id, VIP flag as an int, timestamp, the two slider arrays, used content ids and menuFrom.
 * A change to one side needs the same change on the other. layerType is not written to the parcel,
 * so an unparcelled instance keeps its initial value.
 */
package com.fendezo.baobab.editor.image.layer

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.linecorp.kuru.layer.CommandPushDetailType
import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class RelightExtraData() : OriginFeatureExtraData(), Parcelable {

    override var isVip: Boolean = false

    @JsonFieldOption(name = "layerType")
    var layerType: String = CommandPushDetailType.RELIGHT.arg

    @JsonFieldOption(name = "contentId")
    var contentId: String = layerType

    /**
     * The initial value is -1; the timestamp travels through the parcel but has no JSON field
     * option.
     */
    var timestamp: Long = -1

    @JsonFieldOption(name = "sliderValues")
    var sliderValues: List<SliderValue> = mutableListOf()

    @JsonFieldOption(name = "colorSliderValues")
    var colorSliderValue: List<SliderValue> = mutableListOf()

    @JsonFieldOption(name = "usedContents")
    var usedContents: LongArray? = null

    constructor(parcel: Parcel) : this() {
        contentId = parcel.readString() ?: String()
        isVip = parcel.readInt() == 1
        timestamp = parcel.readLong()

        // API 33 and later use the class-checked readParcelableArray overload, and older versions
        // use the untyped one. A null array becomes an empty mutable list, and each element is
        // cast to SliderValue.
        sliderValues = (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    parcel.readParcelableArray(
                        SliderValue::class.java.classLoader,
                        SliderValue::class.java
                    )
                } else {
                    parcel.readParcelableArray(SliderValue::class.java.classLoader)
                })?.map { it as SliderValue }?.toMutableList() ?: mutableListOf()

        colorSliderValue = (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    parcel.readParcelableArray(
                        SliderValue::class.java.classLoader,
                        SliderValue::class.java
                    )
                } else {
                    parcel.readParcelableArray(SliderValue::class.java.classLoader)
                })?.map { it as SliderValue }?.toMutableList() ?: mutableListOf()

        // This returns null when writeLongArray was given null, so usedContents keeps its
        // nullability across the parcel.
        usedContents = parcel.createLongArray()
        menuFrom = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentId)
        // Booleans travel as 1 or 0, and the reading constructor treats only 1 as true.
        parcel.writeInt(if (isVip) 1 else 0)
        parcel.writeLong(timestamp)
        parcel.writeParcelableArray(sliderValues.toTypedArray(), flags)
        parcel.writeParcelableArray(colorSliderValue.toTypedArray(), flags)
        parcel.writeLongArray(usedContents)
        parcel.writeInt(menuFrom)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RelightExtraData> {
        override fun createFromParcel(parcel: Parcel): RelightExtraData {
            return RelightExtraData(parcel)
        }

        override fun newArray(size: Int): Array<RelightExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
