/*
 * Holds a VAST extension's type attribute and the optional content of its CtaText child, built
 * from an XmlPullParser and carried through a Parcel. createFromXmlPullParser reads the attribute
 * first, then passes parseElements a handler keyed by the CtaText element name, and the values it
 * has gathered go into the constructor. The Parcel order is type, then ctaText, on both the write
 * and the read side.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import unnamed.NullableDelegate
import java.io.IOException

@Keep
data class Extension(
    val type: String?,
    val ctaText: String?
) : Parcelable {

    companion object : XmlUnmarshallable<Extension> {

        private const val ATTR_TYPE = "type"

        private const val ELEM_CTA_TEXT = "CtaText"

        @JvmField
        val CREATOR: Parcelable.Creator<Extension> = ExtensionCreator()

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): Extension {
            // This is read before parseElements moves the parser, because XmlPullParser gives
            // attributes only while it sits on the start tag.
            val type = getStringAttributeValue(
                xpp,
                ATTR_TYPE
            )
            // Filled in only when a CtaText element is present
            var ctaText: String? by NullableDelegate()
            parseElements(
                xpp, ELEM_CTA_TEXT to {
                    ctaText = getContent(
                        xpp
                    )
                }
            )
            return Extension(type, ctaText)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(ctaText)
    }

    class ExtensionCreator : Parcelable.Creator<Extension> {
        /**
         * Reads type, then ctaText, the same order that writeToParcel writes them.
         */
        override fun createFromParcel(source: Parcel): Extension =
            Extension(source.readString(), source.readString())

        override fun newArray(size: Int): Array<Extension?> = arrayOfNulls(size)
    }

}
