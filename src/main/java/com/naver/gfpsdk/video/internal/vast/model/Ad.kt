package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * One VAST <Ad> element: its id, its place in an ad pod (sequence), whether it is a conditional ad,
 * its media type, and either the ad itself (InLine) or a pointer to another VAST response (Wrapper).
 */
@Keep
data class Ad(
    val id: String?,
    val sequence: Int?,
    val conditionalAd: Boolean?,
    val adType: AdType?,
    val inLine: InLine?,
    val wrapper: Wrapper?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the order ParcelCreator reads them. Each nullable field takes a presence
     * flag first (0: null, nothing follows; 1: the value follows).
     */
    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        out.writeString(id)
        if (sequence != null) {
            out.writeInt(1)
            out.writeInt(sequence)
        } else {
            out.writeInt(0)
        }
        if (conditionalAd != null) {
            out.writeInt(1)
            out.writeInt(if (conditionalAd) 1 else 0)
        } else {
            out.writeInt(0)
        }
        out.writeString(adType?.name)
        if (inLine != null) {
            out.writeInt(1)
            inLine.writeToParcel(out, 0)
        } else {
            out.writeInt(0)
        }
        if (wrapper != null) {
            out.writeInt(1)
            wrapper.writeToParcel(out, 0)
        } else {
            out.writeInt(0)
        }
    }

    companion object : XmlUnmarshallable<Ad> {
        private const val ATTR_ID = "id"
        private const val ATTR_SEQUENCE = "sequence"
        private const val ATTR_CONDITIONAL_AD = "conditionalAd"
        private const val ATTR_AD_TYPE = "adType"
        private const val ELEM_IN_LINE = "InLine"
        private const val ELEM_WRAPPER = "Wrapper"

        @JvmField
        val CREATOR: Parcelable.Creator<Ad> = ParcelCreator()

        /**
         * Reads the attributes while the parser is on the <Ad> start tag, then its InLine or Wrapper
         * child; an element that repeats keeps the last one.
         */
        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): Ad {
            val id = getStringAttributeValue(xpp, ATTR_ID)
            val sequence = getIntegerAttributeValue(xpp, ATTR_SEQUENCE)
            val conditionalAd = getBooleanAttributeValue(xpp, ATTR_CONDITIONAL_AD)
            val adType = AdType.parse(getStringAttributeValue(xpp, ATTR_AD_TYPE))
            var inLine: InLine? = null
            var wrapper: Wrapper? = null
            parseElements(
                xpp,
                ELEM_IN_LINE to {
                    inLine = InLine.createFromXmlPullParser(xpp)
                },
                ELEM_WRAPPER to {
                    wrapper = Wrapper.createFromXmlPullParser(xpp)
                }
            )
            return Ad(id, sequence, conditionalAd, adType, inLine, wrapper)
        }
    }

    class ParcelCreator : Parcelable.Creator<Ad> {
        override fun createFromParcel(source: Parcel): Ad {
            val id = source.readString()
            val sequence = if (source.readInt() != 0) source.readInt() else null
            val conditionalAd = if (source.readInt() != 0) source.readInt() != 0 else null
            val adType = AdType.parse(source.readString())
            val inLine = if (source.readInt() != 0) InLine.CREATOR.createFromParcel(source) else null
            val wrapper = if (source.readInt() != 0) Wrapper.CREATOR.createFromParcel(source) else null
            return Ad(id, sequence, conditionalAd, adType, inLine, wrapper)
        }

        override fun newArray(size: Int): Array<Ad?> {
            return arrayOfNulls(size)
        }
    }
}
