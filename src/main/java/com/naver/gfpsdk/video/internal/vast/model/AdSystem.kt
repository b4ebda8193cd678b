/*
 * Holds an AdSystem element: the version attribute plus the element text naming the ad server,
 * built from an XmlPullParser and passable through a Parcel. writeToParcel writes version and then
 * adServerName as nullable strings, and CREATOR reads them back in that order, so both sides must
 * change together.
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
data class AdSystem(
    val version: String?,
    val adServerName: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Version goes first because createFromParcel reads it first; swapping these lines would
        // swap the two fields on read.
        parcel.writeString(version)
        parcel.writeString(adServerName)
    }

    companion object : XmlUnmarshallable<AdSystem> {
        private const val ATTR_VERSION = "version"

        @JvmField
        val CREATOR: Parcelable.Creator<AdSystem> = object : Parcelable.Creator<AdSystem> {
            override fun createFromParcel(parcel: Parcel): AdSystem {
                return AdSystem(
                    version = parcel.readString(),
                    adServerName = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AdSystem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The version comes from the "version" attribute and the server name from the element's
         * content, both through parser helper functions.
         */
        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): AdSystem = AdSystem(
            version = xpp.getStringAttributeValue(ATTR_VERSION),
            adServerName = xpp.getContent()
        )
    }
}
