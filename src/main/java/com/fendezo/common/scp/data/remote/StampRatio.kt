/*
 * Holds a pair of integers, x and y, that can be both mapped to JSON and passed as a Parcelable,
 * writing x then y to a Parcel and reading them back in that same order.
 */
package com.fendezo.common.scp.data.remote

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StampRatio(val x: Int, val y: Int) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeInt(x)
        parcel.writeInt(y)
    }

    companion object CREATOR : Parcelable.Creator<StampRatio> {
        override fun createFromParcel(parcel: Parcel): StampRatio = StampRatio(parcel)

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<StampRatio?> = arrayOfNulls(size)
    }
}
