// Stand-in for the GFP SDK's ad choice of an ad-call answer (the SDK is not served): the privacy and opt-out
// links of an ad (guessed keys "privacy", "optOut"); no ad call is made, so no answer holds one.
package com.naver.gfpsdk.internal.services.adcall

import android.os.Parcel
import android.os.Parcelable
import com.naver.ads.util.json.JSONUnmarshallable
import org.json.JSONObject

data class AdChoice(val privacy: String?, val optOut: String?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(privacy)
        out.writeString(optOut)
    }

    companion object : JSONUnmarshallable<AdChoice> {
        @JvmField
        val CREATOR: Parcelable.Creator<AdChoice> = object : Parcelable.Creator<AdChoice> {
            override fun createFromParcel(parcel: Parcel) = AdChoice(parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<AdChoice>(size)
        }

        @JvmStatic
        override fun createFromJSONObject(jsonObject: JSONObject?): AdChoice? =
            jsonObject?.let {
                AdChoice(
                    it.optString("privacy").takeIf { _ -> it.has("privacy") },
                    it.optString("optOut").takeIf { _ -> it.has("optOut") },
                )
            }
    }
}
