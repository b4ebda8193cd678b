/*
 * Holds an AdParameters element, made of an optional xmlEncoded flag and its text content, read
 * from an XmlPullParser through attribute and content helpers. It can also travel through a
 * Parcel. The nullable Boolean is parceled as a presence int followed, only when present, by its
 * value, and CREATOR reads back that same sequence before metaData.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.naver.gfpsdk.video.internal.XmlUnmarshallable

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

@Keep
data class AdParameters(
    val xmlEncoded: Boolean?,
    val metaData: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: null writes [0], false writes [1, 0] and true writes [1, 1], followed in each
        // case by the metaData string.
        parcel.writeInt(xmlEncoded?.let { 1 } ?: 0)
        xmlEncoded?.let {
            parcel.writeInt(if (it) 1 else 0)
        }
        parcel.writeString(metaData)
    }

    companion object : XmlUnmarshallable<AdParameters> {
        private const val ATTR_XML_ENCODED = "xmlEncoded"

        @JvmField
        val CREATOR: Parcelable.Creator<AdParameters> = object : Parcelable.Creator<AdParameters> {
            override fun createFromParcel(parcel: Parcel): AdParameters {
                // The second readInt runs only when the presence int is non-zero, mirroring
                // writeToParcel. Reading it every time would shift metaData out of place.
                return AdParameters(
                    xmlEncoded = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
                    metaData = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AdParameters?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): AdParameters {
            return AdParameters(
                xmlEncoded = xpp.getBooleanAttributeValue(ATTR_XML_ENCODED),
                metaData = xpp.getContent()
            )
        }
    }
}
