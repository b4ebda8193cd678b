/*
 * Builds a tracking entry (event, optional playback offset, URL) from the current XML element and
 * passes it between Android components as a Parcelable. The companion's parser reads the event
 * attribute first, because a missing offset is derived from the event. It then reads the offset
 * attribute, and finally the element's text as the URL. The parcel methods write and read the
 * fields in one fixed order: event by enum name, then offset, then url.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.internal.util.StringUtils
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

@Keep
data class Tracking(
    val event: VastEvent,
    val offset: String?,
    val url: String
) : Parcelable {
    companion object : XmlUnmarshallable<Tracking> {
        private const val EMPTY = ""
        private const val ATTR_EVENT = "event"
        private const val ATTR_OFFSET = "offset"

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): Tracking {
            val event = xpp.let { getStringAttributeValue(it, ATTR_EVENT) }.let { VastEvent.parse(it) }
            // A non-blank attribute is kept verbatim, for example "00:00:05". A blank or absent
            // one becomes "25%" for FIRST_QUARTILE, and null for any event other than the four
            // listed.
            val offset = xpp.let { getStringAttributeValue(it, ATTR_OFFSET) }.let { attributeValue ->
                if (!attributeValue.isNullOrBlank()) attributeValue else {
                    // Fall back to the implied offset of the quartile events
                    when (event) {
                        VastEvent.START -> "0%"
                        VastEvent.FIRST_QUARTILE -> "25%"
                        VastEvent.MID_POINT -> "50%"
                        VastEvent.THIRD_QUARTILE -> "75%"
                        else -> null
                    }
                }
            }
            // fixNull with an empty-string fallback keeps url a non-null String even when
            // getContent yields nothing.
            val url = xpp.let { getContent(it) }.let {
                StringUtils.fixNull(it, EMPTY)
            }
            return Tracking(event, offset, url)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Tracking> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored by name so createFromParcel can restore it with VastEvent.valueOf;
        // reordering these writes would misalign the reads.
        parcel.writeString(event.name)
        parcel.writeString(offset)
        parcel.writeString(url)
    }

    class ParcelCreator : Parcelable.Creator<Tracking> {
        override fun createFromParcel(parcel: Parcel): Tracking {
            return Tracking(
                VastEvent.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Tracking?> {
            return arrayOfNulls(size)
        }
    }
}
