// Stand-in for the GFP SDK's ad-call AdSize (the SDK is not served): a requested or answered ad size,
// width and height, carried through a Parcel as AdInfo writes and reads it.
package com.naver.gfpsdk.internal.services.adcall

import android.os.Parcel
import android.os.Parcelable

data class AdSize(val width: Int, val height: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(width)
        out.writeInt(height)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdSize> = object : Parcelable.Creator<AdSize> {
            override fun createFromParcel(parcel: Parcel) = AdSize(parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<AdSize>(size)
        }
    }
}
