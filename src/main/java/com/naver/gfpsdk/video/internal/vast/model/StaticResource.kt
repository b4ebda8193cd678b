/*
 * Holds a VAST StaticResource as its creativeType attribute and its text content, both nullable.
 * It is built from the XML parser and round-tripped through a Parcel as two strings in a fixed
 * order.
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
data class StaticResource(
    val creativeType: String?,
    val content: String?
) : Parcelable {
    companion object : XmlUnmarshallable<StaticResource> {
        private const val ATTR_CREATIVE_TYPE = "creativeType"

        @JvmField
        val CREATOR: Parcelable.Creator<StaticResource> = StaticResourceCreator()

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): StaticResource {
            // Kotlin evaluates these arguments left to right, so the attribute is read while the
            // parser sits on the start tag, where XmlPullParser exposes attributes, before
            // getContent reads the body.
            return StaticResource(
                getStringAttributeValue(xpp, ATTR_CREATIVE_TYPE),
                getContent(xpp)
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The creator reads the first string back as creativeType, so changing the order on either
        // side would swap the two fields.
        parcel.writeString(creativeType)
        parcel.writeString(content)
    }

    class StaticResourceCreator : Parcelable.Creator<StaticResource> {
        override fun createFromParcel(parcel: Parcel): StaticResource {
            return StaticResource(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StaticResource?> {
            return arrayOfNulls(size)
        }
    }
}
