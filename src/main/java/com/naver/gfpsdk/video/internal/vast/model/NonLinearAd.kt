/*
 * Holds one non-linear ad read from XML and carries it across Android Parcels.
 * createFromXmlPullParser reads the element's attributes, then hands child element names to
 * parseElements, which fills the resource lists, click-through and tracking values. writeToParcel
 * and Creator.createFromParcel read and write the fields in the same fixed order, so a change to
 * one must be mirrored in the other.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import unnamed.addElement as addContent
import unnamed.MediaResources as ResourceContainer

/**
 * Information about a non-linear ad.
 * It is a Parcelable entity.
 */
@Keep
data class NonLinearAd(
    val id: String?,

    val width: Int?,

    val height: Int?,

    val apiFramework: String?,

    override val staticResources: List<StaticResource>,

    override val iFrameResources: List<String>,

    override val htmlResources: List<String>,

    val nonLinearClickThrough: String?,

    val nonLinearClickTrackings: List<String>
) : Parcelable, ResourceContainer {
    override fun describeContents(): Int = 0

    /**
     * Each nullable Int is written as a presence flag followed by its value only when present: a
     * width of 300 writes 1 then 300, while a null width writes just 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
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
            writeString(apiFramework)
            // Static resources are written as a count followed by each item's own parcel form, so
            // the reader knows how many entries to read back.
            val list = staticResources
            val size = list.size
            writeInt(size)
            for (item in list) {
                item.writeToParcel(dest, 0)
            }
            writeStringList(iFrameResources)
            writeStringList(htmlResources)
            writeString(nonLinearClickThrough)
            writeStringList(nonLinearClickTrackings)
        }
    }

    companion object : XmlUnmarshallable<NonLinearAd> {
        // Element name
        private const val ELEM_STATIC_RESOURCE = "StaticResource"
        private const val ELEM_IFRAME_RESOURCE = "IFrameResource"
        private const val ELEM_HTML_RESOURCE = "HTMLResource"
        private const val ELEM_NON_LINEAR_CLICK_THROUGH = "NonLinearClickThrough"

        private const val ELEM_NON_LINEAR_CLICK_TRACKING = "NonLinearClickTracking"

        // Attribute name
        private const val ATTR_ID = "id"
        private const val ATTR_WIDTH = "width"
        private const val ATTR_HEIGHT = "height"
        private const val ATTR_API_FRAMEWORK = "apiFramework"

        @JvmField
        val CREATOR: Parcelable.Creator<NonLinearAd> = Creator()

        class Creator : Parcelable.Creator<NonLinearAd> {
            // Reads values in exactly the order writeToParcel wrote them; any mismatch shifts
            // every later field.
            override fun createFromParcel(source: Parcel) =
                with(source) {
                    NonLinearAd(
                        readString(),
                        when (readInt()) {
                            // A flag of 0 means null and consumes no value; any other flag means
                            // the next Int is the value.
                            0 -> null
                            else -> readInt()
                        },
                        when (readInt()) {
                            0 -> null
                            else -> readInt()
                        },
                        readString(),
                        mutableListOf<StaticResource>().also {
                            // Reads the count written before the static resources, then decodes
                            // that many entries from the same parcel, keeping their order.
                            repeat(readInt()) { _ -> it += StaticResource.CREATOR.createFromParcel(source) }
                        },
                        createStringArrayList()!!,
                        createStringArrayList()!!,
                        readString(),
                        createStringArrayList()!!,
                    )
                }

            // Backs Parcelable.Creator.newArray, where every slot starts as null.
            override fun newArray(size: Int): Array<NonLinearAd?> = arrayOfNulls(size)
        }

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): NonLinearAd =
            xpp.run {
                // Attributes belong to the current start tag, so they are read before
                // parseElements moves the parser to child elements.
                val id = getStringAttributeValue(ATTR_ID)
                val width = getIntegerAttributeValue(ATTR_WIDTH)
                val height = getIntegerAttributeValue(ATTR_HEIGHT)
                val apiFramework = getStringAttributeValue(ATTR_API_FRAMEWORK)
                val staticResources = mutableListOf<StaticResource>()
                val iFrameResources = mutableListOf<String>()
                val htmlResources = mutableListOf<String>()
                // Declared as var because the click-through handler assigns it; if several
                // NonLinearClickThrough elements appear, the last one parsed wins.
                var nonLinearClickThrough: String? = null
                val nonLinearClickTracking = mutableListOf<String>()

                // Each child element name is paired with a handler that runs when that element is
                // found, and repeated elements run their handler each time.
                parseElements(
                    ELEM_STATIC_RESOURCE to {
                        // StaticResource parses its own element from the same parser, so the
                        // parser advances past that child.
                        staticResources.add(StaticResource.createFromXmlPullParser(this))
                    },
                    ELEM_IFRAME_RESOURCE to {
                        iFrameResources.addContent(this.getContent())
                    },
                    ELEM_HTML_RESOURCE to {
                        htmlResources.addContent(this.getContent())
                    },
                    ELEM_NON_LINEAR_CLICK_THROUGH to {
                        nonLinearClickThrough = this.getContent()
                    },
                    ELEM_NON_LINEAR_CLICK_TRACKING to {
                        // Tracking values accumulate in the order their elements appear in the
                        // XML.
                        nonLinearClickTracking.addContent(this.getContent())
                    },
                )

                // The mutable lists built above are passed in directly as the ad's List
                // properties.
                NonLinearAd(
                    id = id,
                    width = width,
                    height = height,
                    apiFramework = apiFramework,
                    staticResources = staticResources,
                    iFrameResources = iFrameResources,
                    htmlResources = htmlResources,
                    nonLinearClickThrough = nonLinearClickThrough,
                    nonLinearClickTrackings = nonLinearClickTracking
                )
            }
    }
}
