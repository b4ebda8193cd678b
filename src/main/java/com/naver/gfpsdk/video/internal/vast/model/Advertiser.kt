/*
 * Models a VAST Advertiser element as an optional id attribute plus its text as name, built either
 * from an XmlPullParser on that element or from a Parcel. The companion does the XML parsing and
 * exposes CREATOR, which Android uses to rebuild instances from the two strings writeToParcel
 * writes.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

/**
 * <!ATTLIST Advertiser
 * id  ID  #IMPLIED
 * >
 */
@Keep
data class Advertiser(val id: String?, val name: String?) : Parcelable {
    companion object : XmlUnmarshallable<Advertiser> {
        private const val ATTR_ID = "id"

        @JvmField
        val CREATOR: Parcelable.Creator<Advertiser> = AdvertiserCreator()

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser) =
            Advertiser(
                getStringAttributeValue(xpp, ATTR_ID),
                getContent(xpp)
            )
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written id then name, the exact order AdvertiserCreator reads them back; swapping either
        // side mixes up the fields.
        parcel.writeString(id)
        parcel.writeString(name)
    }

    class AdvertiserCreator : Parcelable.Creator<Advertiser> {
        override fun createFromParcel(parcel: Parcel) =
            Advertiser(
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<Advertiser?> {
            return arrayOfNulls(size)
        }
    }
}
