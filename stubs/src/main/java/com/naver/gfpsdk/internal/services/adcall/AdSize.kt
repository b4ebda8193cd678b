// Stand-in for the GFP SDK's ad-call AdSize (the SDK is not served): a requested or answered ad size,
// width and height, carried through a Parcel as AdInfo writes and reads it, read from JSON {"width", "height"}.
package com.naver.gfpsdk.internal.services.adcall

import android.os.Parcel
import android.os.Parcelable
import com.naver.ads.util.json.JSONUnmarshallable
import org.json.JSONObject

data class AdSize(val width: Int, val height: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(width)
        out.writeInt(height)
    }

    companion object : JSONUnmarshallable<AdSize> {
        @JvmStatic
        override fun createFromJSONObject(jsonObject: JSONObject?): AdSize? =
            jsonObject?.let { AdSize(it.optInt("width"), it.optInt("height")) }

        @JvmField
        val CREATOR: Parcelable.Creator<AdSize> = object : Parcelable.Creator<AdSize> {
            override fun createFromParcel(parcel: Parcel) = AdSize(parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<AdSize>(size)
        }
    }
}
