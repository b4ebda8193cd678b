// Stand-in for the GFP SDK's OMID vendor (the SDK and IAB's OMID are not served): a verification vendor of an
// ad (its key, script URL and parameters), read from an ad-call answer's JSON (guessed keys "vendorKey",
// "javascriptResourceUrl", "verificationParameters") or from a VAST verification, and carried through a Parcel.
package com.naver.gfpsdk.internal.omid

import android.os.Parcel
import android.os.Parcelable
import com.naver.ads.util.json.JSONUnmarshallable
import org.json.JSONObject
import java.net.URL

data class OmidVendor(
    val vendorName: String,
    val verificationParameters: String?,
    val javaScriptResourceUrl: URL,
) : Parcelable {
    /** The vendor's key, as OMID's verification script resources name it. */
    val vendorKey: String
        get() = vendorName

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(vendorName)
        out.writeString(verificationParameters)
        out.writeString(javaScriptResourceUrl.toString())
    }

    companion object : JSONUnmarshallable<OmidVendor> {
        @JvmField
        val CREATOR: Parcelable.Creator<OmidVendor> = object : Parcelable.Creator<OmidVendor> {
            override fun createFromParcel(parcel: Parcel) =
                OmidVendor(parcel.readString().orEmpty(), parcel.readString(), URL(parcel.readString()))

            override fun newArray(size: Int) = arrayOfNulls<OmidVendor>(size)
        }

        /** The vendor of [jsonObject]; null without a script URL, or when that URL is malformed. */
        @JvmStatic
        override fun createFromJSONObject(jsonObject: JSONObject?): OmidVendor? {
            jsonObject ?: return null
            val url = jsonObject.optString("javascriptResourceUrl").takeIf { it.isNotBlank() } ?: return null
            return runCatching {
                OmidVendor(
                    jsonObject.optString("vendorKey"),
                    jsonObject.optString("verificationParameters").takeIf { jsonObject.has("verificationParameters") },
                    URL(url),
                )
            }.getOrNull()
        }
    }
}
