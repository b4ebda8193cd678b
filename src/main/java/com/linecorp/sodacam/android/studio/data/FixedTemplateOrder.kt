/*
 * Holds a template id and the order it sits at; Moshi reads it from JSON, and Android passes it
 * between components as a Parcelable made of two longs.
 */
package com.linecorp.sodacam.android.studio.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class FixedTemplateOrder(
    @JsonFieldOption(name = "id") var id: Long = 0,
    @JsonFieldOption(name = "order") var order: Long = 0,
): Parcelable {
    /** The pinned template and the list position it is pinned at. */
    val templateId: Long
        get() = id

    val position: Long
        get() = order

    /**
     * Reads id and then order, matching the sequence writeToParcel writes them in; swapping either
     * side would exchange the two values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(order)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FixedTemplateOrder> {
            override fun createFromParcel(parcel: Parcel): FixedTemplateOrder {
                return FixedTemplateOrder(parcel)
            }

            override fun newArray(size: Int): Array<FixedTemplateOrder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
