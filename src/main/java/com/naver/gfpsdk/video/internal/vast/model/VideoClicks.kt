/*
 * Holds the click URLs of a video creative, built from XML and passed between Android components
 * as a Parcelable. createFromXmlPullParser fills local accumulators through per-element handlers
 * and then builds an immutable instance. writeToParcel and VideoClicksCreator mirror each other,
 * so the field order used when writing is the order used when reading.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import com.naver.gfpsdk.internal.util.CollectionUtils as ListUtil
import unnamed.NullableDelegate as ValueBox

/**
 * Click URLs of a video creative, read from the ClickThrough, ClickTracking and CustomClick elements.
 *
 * @property clickThrough The content of the ClickThrough element
 * @property clickTrackings The contents of the ClickTracking elements
 * @property customClicks The contents of the CustomClick elements
 */
@Keep
data class VideoClicks(
    val clickThrough: String?,
    val clickTrackings: List<String>,
    val customClicks: List<String>
) : Parcelable {

    /**
     * Writes the string first, then the tracking list, then the custom list. createFromParcel
     * reads back in exactly this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(clickThrough)
        writeStringList(clickTrackings)
        writeStringList(customClicks)
    }

    override fun describeContents(): Int = 0

    class VideoClicksCreator : Parcelable.Creator<VideoClicks> {
        override fun createFromParcel(parcel: Parcel): VideoClicks {
            return VideoClicks(
                parcel.readString(),
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<VideoClicks?> {
            return arrayOfNulls(size)
        }
    }

    companion object : XmlUnmarshallable<VideoClicks> {

        @JvmField
        val CREATOR: Parcelable.Creator<VideoClicks> = VideoClicksCreator()

        private const val ELEM_CLICK_THROUGH = "ClickThrough"
        private const val ELEM_CLICK_TRACKING = "ClickTracking"
        private const val ELEM_CUSTOM_CLICK = "CustomClick"

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): VideoClicks {
            var clickThrough by ValueBox<String>()
            // These lists are filled by the handlers below while parseElements runs.
            val clickTrackingList = mutableListOf<String>()
            val customClickList = mutableListOf<String>()

            // Each pair maps an element name to its handler. A later ClickThrough assignment
            // replaces an earlier one, while ClickTracking and CustomClick contents are appended,
            // skipping null content.
            xpp.parseElements(
                ELEM_CLICK_THROUGH to { clickThrough = xpp.getContent() },
                ELEM_CLICK_TRACKING to { ListUtil.addIfNotNull(clickTrackingList, xpp.getContent()) },
                ELEM_CUSTOM_CLICK to { ListUtil.addIfNotNull(customClickList, xpp.getContent()) }
            )

            return VideoClicks(clickThrough, clickTrackingList, customClickList)
        }
    }
}
