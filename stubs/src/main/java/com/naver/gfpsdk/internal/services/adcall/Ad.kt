// Stand-in for the GFP SDK's ad of an ad-call answer (the SDK is not served): no ad call is made, so no
// answer holds one. An ad names its provider, creative and render type and carries its ad info; it is read
// from the answer's JSON (guessed keys as the field names) and goes through a Parcel.
package com.naver.gfpsdk.internal.services.adcall

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class Ad(
    val adProviderName: String,
    val creativeType: String,
    val renderType: String,
    val adInfo: AdInfo?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(adProviderName)
        out.writeString(creativeType)
        out.writeString(renderType)
        if (adInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            adInfo.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ad> = object : Parcelable.Creator<Ad> {
            override fun createFromParcel(parcel: Parcel) = Ad(
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty(),
                parcel.readString().orEmpty(),
                if (parcel.readInt() == 0) null else AdInfo.CREATOR.createFromParcel(parcel),
            )

            override fun newArray(size: Int) = arrayOfNulls<Ad>(size)
        }

        /** The ad of [jsonObject]; its ad info takes [link] as its native data's link. */
        @JvmStatic
        fun createFromJSONObject(jsonObject: JSONObject?, link: NativeData.Link?): Ad? {
            jsonObject ?: return null
            return Ad(
                jsonObject.optString("adProviderName"),
                jsonObject.optString("creativeType"),
                jsonObject.optString("renderType"),
                AdInfo.createFromJSONObject(jsonObject.optJSONObject("adInfo"), link),
            )
        }
    }
}
