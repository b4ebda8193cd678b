/*
 * Turns a VAST Icon element read from an XmlPullParser into an immutable Icon value, and writes
 * that value to and reads it from an Android Parcel. The companion's createFromXmlPullParser reads
 * the tag's attributes first. It then sends each child element to a handler that fills a local
 * list or field, and it resolves the offset last, once the duration is known. IconCreator rebuilds
 * an Icon by reading values in exactly the order writeToParcel writes them, so the two must always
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
import unnamed.MediaResources
import unnamed.NullableDelegate as PropertyDelegate
import unnamed.addElement
import unnamed.createElementHandler
import unnamed.parseDuration
import unnamed.parseOffset

/**
 * The resource lists and iconViewTrackings are non-null; the parser starts each one as an empty
 * mutable list, so an Icon with none of those children gets empty lists.
 */
@Keep
data class Icon(
    val program: String?,
    val width: Int?,
    val height: Int?,
    val xPosition: String?,
    val yPosition: String?,
    val duration: Long,
    val offset: Long,
    val apiFramework: String?,
    override val staticResources: List<StaticResource>,
    override val iFrameResources: List<String>,
    override val htmlResources: List<String>,
    val iconClicks: IconClicks?,
    val iconViewTrackings: List<String>,
) : Parcelable, MediaResources {

    companion object : XmlUnmarshallable<Icon> {

        private const val ATTR_PROGRAM = "program"
        private const val ATTR_WIDTH = "width"
        private const val ATTR_HEIGHT = "height"
        private const val ATTR_X_POSITION = "xPosition"
        private const val ATTR_Y_POSITION = "yPosition"
        private const val ATTR_OFFSET = "offset"
        private const val ATTR_DURATION = "duration"
        private const val ATTR_API_FRAMEWORK = "apiFramework"
        private const val ELEM_STATIC_RESOURCE = "StaticResource"
        private const val ELEM_IFRAME_RESOURCE = "IFrameResource"
        private const val ELEM_HTML_RESOURCE = "HTMLResource"
        private const val ELEM_ICON_CLICKS = "IconClicks"
        private const val ELEM_ICON_VIEW_TRACKING = "IconViewTracking"

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): Icon {
            // Attributes must be read here, while the parser still sits on the Icon start tag;
            // after parseElements has advanced, getAttributeValue would refer to a different
            // event.
            val program = xpp.getStringAttributeValue(ATTR_PROGRAM)
            val width = xpp.getIntegerAttributeValue(ATTR_WIDTH)
            val height = xpp.getIntegerAttributeValue(ATTR_HEIGHT)
            val xPosition = xpp.getStringAttributeValue(ATTR_X_POSITION)
            val yPosition = xpp.getStringAttributeValue(ATTR_Y_POSITION)
            val duration = parseDuration(xpp.getStringAttributeValue(ATTR_DURATION))
            // Offset stays as the raw attribute string until the return, where parseOffset
            // converts it to a Long and receives the already parsed duration as its second
            // argument.
            val offset = xpp.getStringAttributeValue(ATTR_OFFSET)
            val apiFramework = xpp.getStringAttributeValue(ATTR_API_FRAMEWORK)

            val staticResources = mutableListOf<StaticResource>()
            val iFrameResources = mutableListOf<String>()
            val htmlResources = mutableListOf<String>()
            // Declared as a delegated var so the IconClicks handler lambda can assign it; if no
            // IconClicks child appears, it is read back at the return without ever being set.
            var iconClicks: IconClicks? by PropertyDelegate()
            val iconViewTrackings = mutableListOf<String>()

            // StaticResource and IconClicks children parse their own subtrees through their
            // createFromXmlPullParser, while the other three handlers take the element's text
            // content; repeated elements append to their list in document order.
            xpp.parseElements(
                ELEM_STATIC_RESOURCE.createElementHandler {
                    staticResources.add(StaticResource.createFromXmlPullParser(xpp))
                },

                ELEM_IFRAME_RESOURCE.createElementHandler {
                    iFrameResources.addElement(xpp.content)
                },

                ELEM_HTML_RESOURCE.createElementHandler {
                    htmlResources.addElement(xpp.content)
                },

                ELEM_ICON_CLICKS.createElementHandler {
                    iconClicks = IconClicks.createFromXmlPullParser(xpp)
                },

                ELEM_ICON_VIEW_TRACKING.createElementHandler {
                    iconViewTrackings.addElement(xpp.content)
                }
            )

            return Icon(
                program,
                width,
                height,
                xPosition,
                yPosition,
                duration,
                parseOffset(offset, duration),
                apiFramework,
                staticResources,
                iFrameResources,
                htmlResources,
                iconClicks,
                iconViewTrackings
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Icon> = IconCreator()
    }

    class IconCreator : Parcelable.Creator<Icon> {
        override fun createFromParcel(parcel: Parcel): Icon {
            // For the nullable ints, a width of 300 arrives as a flag 1 followed by 300, and a
            // missing width arrives as a single 0. The !! on each string list holds because
            // writeToParcel always writes those lists from non-null values.
            return Icon(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                MutableList(parcel.readInt()) { StaticResource.CREATOR.createFromParcel(parcel) },
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                if (parcel.readInt() != 0) IconClicks.CREATOR.createFromParcel(parcel) else null,
                parcel.createStringArrayList()!!,
            )
        }

        override fun newArray(size: Int): Array<Icon?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {

            // Nullable values are preceded by a 1/0 presence flag
            writeString(program)
            if (width != null) {
                writeInt(1)
                writeInt(width)
            } else {
                writeInt(0)
            }
            if (height != null) {
                writeInt(1)
                writeInt(height)
            } else {
                writeInt(0)
            }
            writeString(xPosition)
            writeString(yPosition)
            writeLong(duration)
            writeLong(offset)
            writeString(apiFramework)
            // The count goes first so that createFromParcel can build a list of exactly that many
            // StaticResource entries with MutableList(n).
            writeInt(staticResources.size)
            staticResources.forEach {
                it.writeToParcel(this, 0)
            }
            writeStringList(iFrameResources)
            writeStringList(htmlResources)
            // iconClicks uses the same 1/0 presence flag as the nullable ints, and its own fields
            // follow only when the flag is 1.
            if (iconClicks != null) {
                writeInt(1)
                iconClicks.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            writeStringList(iconViewTrackings)
        }
    }
}
