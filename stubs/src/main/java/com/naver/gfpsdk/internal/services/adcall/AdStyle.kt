// Stand-in for the GFP SDK's ad style of an ad-call answer (the SDK is not served): the style type name the
// answer gives an ad (guessed key "type"); no ad call is made, so no answer holds one.
package com.naver.gfpsdk.internal.services.adcall

import android.os.Parcel
import android.os.Parcelable
import com.naver.ads.util.json.JSONUnmarshallable
import org.json.JSONObject

data class AdStyle(val type: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
    }

    companion object : JSONUnmarshallable<AdStyle> {
        @JvmField
        val CREATOR: Parcelable.Creator<AdStyle> = object : Parcelable.Creator<AdStyle> {
            override fun createFromParcel(parcel: Parcel) = AdStyle(parcel.readString().orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<AdStyle>(size)
        }

        @JvmStatic
        override fun createFromJSONObject(jsonObject: JSONObject?): AdStyle? =
            jsonObject?.let { AdStyle(it.optString("type")) }
    }
}
