/*
 * Holds a universal ad ID's registry, ID value and element text, parsed from the current XML
 * element and passed between components as a Parcelable. Each field falls back to "unknown" in two
 * places: as the constructor default, and in parsing. The parser passes "unknown" as the default
 * for each attribute and substitutes it for null text. The parcel writes and reads the three
 * non-null strings in the same order.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

@Keep
data class UniversalAdId(
    val idRegistry: String = DEFAULT_VALUE,
    val idValue: String = DEFAULT_VALUE,
    val value: String = DEFAULT_VALUE,
) : Parcelable {
    companion object : XmlUnmarshallable<UniversalAdId> {
        private const val DEFAULT_VALUE = "unknown"
        private const val ATTR_ID_REGISTRY = "idRegistry"
        private const val ATTR_ID_VALUE = "idValue"

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): UniversalAdId {
            val idRegistry =
                getStringAttributeValue(xpp, ATTR_ID_REGISTRY, DEFAULT_VALUE)
            val idValue =
                getStringAttributeValue(xpp, ATTR_ID_VALUE, DEFAULT_VALUE)
            // If getContent returns null, the value becomes "unknown"; an empty string is kept as
            // is.
            val universalAdIdValue = getContent(xpp) ?: DEFAULT_VALUE
            return UniversalAdId(idRegistry, idValue, universalAdIdValue)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<UniversalAdId> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(idRegistry)
        parcel.writeString(idValue)
        parcel.writeString(value)
    }

    class ParcelCreator : Parcelable.Creator<UniversalAdId> {
        override fun createFromParcel(parcel: Parcel): UniversalAdId {
            // Reads follow the write order idRegistry, idValue, value. The !! assertions hold
            // because writeToParcel writes only these non-null fields.
            return UniversalAdId(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<UniversalAdId?> {
            return arrayOfNulls(size)
        }
    }
}
