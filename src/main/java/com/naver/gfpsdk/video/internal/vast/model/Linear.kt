/*
 * Builds the linear part of a VAST ad from XML and carries it across Android Parcels. The XML
 * parser reads the skip offset attribute first, then walks the child elements, filling local
 * holders and lists and handing nested elements to each child type's own parser. After the walk it
 * requires a non-blank Duration, parses it, and resolves the skip offset against it. Parcel
 * writing and LinearCreator share one field order: two longs, then each list as a count followed
 * by its items, and each nullable object as a 1 or 0 flag followed by the object when the flag is
 * 1.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.ads.util.Validate
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import unnamed.TimeOffsets
import unnamed.NullableDelegate as ValueHolder

/**
 * This class represents *Linear* of a VAST document.
 */
@Keep
data class Linear(
    val skipOffset: Long,
    val duration: Long,
    val mediaFiles: List<MediaFile>,
    val adParameters: AdParameters?,
    val trackingEvents: List<Tracking>,
    val videoClicks: VideoClicks?,
    val icons: List<Icon>,
) : Parcelable {

    companion object Companion : XmlUnmarshallable<Linear> {

        @JvmField
        val CREATOR: Parcelable.Creator<Linear> = LinearCreator()
        private const val ELEM_DURATION = "Duration"
        private const val ELEM_MEDIA_FILES = "MediaFiles"
        private const val ELEM_MEDIA_FILE = "MediaFile"
        private const val ELEM_AD_PARAMETERS = "AdParameters"
        private const val ELEM_TRACKING_EVENTS = "TrackingEvents"
        private const val ELEM_TRACKING = "Tracking"
        private const val ELEM_VIDEO_CLICKS = "VideoClicks"
        private const val ELEM_ICONS = "Icons"
        private const val ELEM_ICON = "Icon"
        private const val ATTR_SKIP_OFFSET = "skipOffset"

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser) = with(xpp) {
            // Attributes belong to the start tag the parser is positioned on, so this read must
            // happen before parseElements moves the parser into the children.
            val skipOffset = getStringAttributeValue(ATTR_SKIP_OFFSET)
            // Stays unset when no Duration element appears, which the blank check after parsing
            // then rejects.
            var duration: String? by ValueHolder()
            val mediaFiles: MutableList<MediaFile> = mutableListOf()
            var adParameters: AdParameters? by ValueHolder()
            val trackings: MutableList<Tracking> = mutableListOf()
            var videoClicks: VideoClicks? by ValueHolder()
            val icons: MutableList<Icon> = mutableListOf()
            // Each pair maps an element name to a handler. Wrapper elements call parseElements
            // again for their item elements. List items accumulate in document order, while a
            // repeated single-valued element overwrites the earlier value.
            parseElements(
                ELEM_DURATION to {
                    duration = getContent()
                },
                ELEM_MEDIA_FILES to {
                    parseElements(
                        ELEM_MEDIA_FILE to {
                            mediaFiles.add(MediaFile.createFromXmlPullParser(this))
                        }
                    )
                },
                ELEM_AD_PARAMETERS to {
                    adParameters = AdParameters.createFromXmlPullParser(this)
                },
                ELEM_TRACKING_EVENTS to {
                    parseElements(
                        ELEM_TRACKING to {
                            trackings.add(Tracking.createFromXmlPullParser(this))
                        }
                    )
                },
                ELEM_VIDEO_CLICKS to {
                    videoClicks = VideoClicks.createFromXmlPullParser(this)
                },
                ELEM_ICONS to {
                    parseElements(
                        ELEM_ICON to {
                            icons.add(Icon.createFromXmlPullParser(this))
                        }
                    )
                }
            )
            // Duration is checked only after all siblings are parsed because it may appear
            // anywhere among them. The skip offset depends on it, so the offset is resolved
            // afterwards.
            val durationMs = TimeOffsets.parseDuration(
                Validate.checkStringNotBlank(duration, "Duration is null or blank.")
            )
            // resolveSkipOffset gets the raw attribute, which may be null, together with the
            // parsed duration.
            Linear(
                skipOffset = TimeOffsets.resolveSkipOffset(skipOffset, durationMs),
                duration = durationMs,
                mediaFiles = mediaFiles,
                adParameters = adParameters,
                trackingEvents = trackings,
                videoClicks = videoClicks,
                icons = icons,
            )
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeLong(skipOffset)
        writeLong(duration)
        // The count is written ahead of the items so the reader knows how many to read; two media
        // files are written as 2 followed by two MediaFile payloads.
        writeInt(mediaFiles.size)
        mediaFiles.forEach {
            it.writeToParcel(parcel, 0)
        }
        // The flag lets the reader tell an absent object from a present one, since it checks the
        // int for nonzero before reading the object.
        if (adParameters != null) {
            writeInt(1)
            adParameters.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
        writeInt(trackingEvents.size)
        trackingEvents.forEach {
            it.writeToParcel(parcel, 0)
        }
        if (videoClicks != null) {
            writeInt(1)
            videoClicks.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
        writeInt(icons.size)
        icons.forEach {
            it.writeToParcel(parcel, 0)
        }
    }
}

/**
 * Reads must follow the write order exactly, because a single missed or extra read misaligns every
 * later field.
 */
private class LinearCreator : Parcelable.Creator<Linear> {
    override fun createFromParcel(parcel: Parcel) = with(parcel) {
        val skipOffset = readLong()
        val duration = readLong()
        val mediaFilesCount = readInt()
        // MutableList runs the initializer once per index in order, so each call consumes the next
        // MediaFile from the parcel; a count of 0 reads nothing.
        val mediaFiles = MutableList(mediaFilesCount) { MediaFile.CREATOR.createFromParcel(parcel) }
        // A flag of 0 yields null without consuming further data, matching the writer.
        val adParameters = if (readInt() != 0) {
            AdParameters.CREATOR.createFromParcel(parcel)
        } else {
            null
        }
        val trackingEventsCount = readInt()
        val trackingEvents = MutableList(trackingEventsCount) { Tracking.CREATOR.createFromParcel(parcel) }
        val videoClicks = if (readInt() != 0) {
            VideoClicks.CREATOR.createFromParcel(parcel)
        } else {
            null
        }
        val iconCount = readInt()
        val icons = MutableList(iconCount) { Icon.CREATOR.createFromParcel(parcel) }
        Linear(skipOffset, duration, mediaFiles, adParameters, trackingEvents, videoClicks, icons)
    }

    /**
     * Returns an array of the requested size filled with nulls, as Parcelable.Creator requires.
     */
    override fun newArray(size: Int): Array<Linear?> {
        return arrayOfNulls(size)
    }
}
