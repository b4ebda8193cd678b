/*
 * Turns a VAST `<Companion>` element read from an XmlPullParser into an immutable, parcelable
 * CompanionAd. The companion object's createFromXmlPullParser first reads every attribute while
 * the parser sits on the `<Companion>` start tag. It then walks the child elements through
 * parseElements, which sends each listed tag name to a handler that either appends to a local list
 * or assigns a single value. TrackingEvents gets its own nested parseElements pass that collects
 * only Tracking children. The gathered values go to the constructor by position, so their order
 * must follow the property order.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import kotlinx.parcelize.Parcelize
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import unnamed.MediaResources as CompanionResources
import unnamed.NullableDelegate as PropertyDelegate
import java.io.IOException

/**
 * An object which represents `<Companion>` element in VAST.
 */
@Keep
@Parcelize
data class CompanionAd(
    val width: Int?,
    val height: Int?,
    val id: String?,

    val assetWidth: Int?,
    val assetHeight: Int?,

    val expandedWidth: Int?,
    val expandedHeight: Int?,

    val adSlotId: String?,

    val renderingMode: RenderingMode,

    override val staticResources: List<StaticResource>,
    override val iFrameResources: List<String>,
    override val htmlResources: List<String>,

    val adParameters: AdParameters?,

    val companionClickTrackings: List<String>,
    val companionClickThrough: String?,

    val trackingEvents: List<Tracking>
) : Parcelable, CompanionResources {

    /**
     * An enum which represents `renderingMode` in `<Companion>` element.
     */
    @Keep
    enum class RenderingMode {
        /**
         * parse compares attribute text against these constant names, so renaming a constant
         * changes which renderingMode values are accepted.
         */
        DEFAULT,
        END_CARD,
        CONCURRENT;

        companion object {
            // Case-insensitive lookup by constant name, with '_' or '-'; null when nothing matches.
            @JvmStatic
            fun parse(value: String?): RenderingMode? = values().firstOrNull {
                it.name.equals(value, ignoreCase = true) ||
                    it.name.replace('_', '-').equals(value, ignoreCase = true)
            }
        }
    }

    companion object : XmlUnmarshallable<CompanionAd> {

        private const val ATTR_WIDTH = "width"
        private const val ATTR_HEIGHT = "height"
        private const val ATTR_ID = "id"

        private const val ATTR_ASSET_WIDTH = "assetWidth"
        private const val ATTR_ASSET_HEIGHT = "assetHeight"

        private const val ATTR_EXPANDED_WIDTH = "expandedWidth"
        private const val ATTR_EXPANDED_HEIGHT = "expandedHeight"

        /**
         * The attribute name keeps an uppercase "ID" while the property is adSlotId; this string
         * is what gets looked up, so its casing matters.
         */
        private const val ATTR_AD_SLOT_ID = "adSlotID"

        private const val ATTR_RENDERING_MODE = "renderingMode"

        private const val ELEM_STATIC_RESOURCE = "StaticResource"
        private const val ELEM_IFRAME_RESOURCE = "IFrameResource"
        private const val ELEM_HTML_RESOURCE = "HTMLResource"

        private const val ELEM_AD_PARAMETERS = "AdParameters"

        private const val ELEM_COMPANION_CLICK_TRACKING = "CompanionClickTracking"
        private const val ELEM_COMPANION_CLICK_THROUGH = "CompanionClickThrough"

        private const val ELEM_TRACKING_EVENTS = "TrackingEvents"
        private const val ELEM_TRACKING = "Tracking"

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): CompanionAd {
            // All attributes are read before child parsing starts, because XmlPullParser exposes
            // attributes only while positioned on a start tag; reading them after parseElements
            // would query wherever the parser ended up.
            val width = xpp.getIntegerAttributeValue(ATTR_WIDTH)
            val height = xpp.getIntegerAttributeValue(ATTR_HEIGHT)
            val id = xpp.getStringAttributeValue(ATTR_ID)
            val assetWidth = xpp.getIntegerAttributeValue(ATTR_ASSET_WIDTH)
            val assetHeight = xpp.getIntegerAttributeValue(ATTR_ASSET_HEIGHT)
            val expandedWidth = xpp.getIntegerAttributeValue(ATTR_EXPANDED_WIDTH)
            val expandedHeight = xpp.getIntegerAttributeValue(ATTR_EXPANDED_HEIGHT)
            val adSlotId = xpp.getStringAttributeValue(ATTR_AD_SLOT_ID)
            // A missing or unrecognized renderingMode falls back to DEFAULT. The match is
            // case-insensitive on the constant name, with '_' or '-', so "end-card" and "end_card"
            // yield END_CARD but "endcard" does not.
            val renderingMode =
                RenderingMode.parse(xpp.getStringAttributeValue(ATTR_RENDERING_MODE)) ?: RenderingMode.DEFAULT

            // Repeated resource elements build up in document order. When none appear, these lists
            // stay empty, so the built object always holds non-null lists.
            val staticResources = ArrayList<StaticResource>()
            val iFrameResources = ArrayList<String>()
            val htmlResources = ArrayList<String>()

            // adParameters and companionClickThrough hold one value each. If the element appears
            // twice, the second handler call overwrites the first, so the last occurrence wins.
            var adParameters: AdParameters? by PropertyDelegate()

            val companionClickTrackings = ArrayList<String>()
            var companionClickThrough: String? by PropertyDelegate()

            val trackingList = ArrayList<Tracking>()

            // Only the tag names paired here have handlers. Any other child of `<Companion>` adds
            // nothing to the result.
            xpp.parseElements(
                ELEM_STATIC_RESOURCE to {
                    staticResources.add(StaticResource.createFromXmlPullParser(xpp))
                },
                ELEM_IFRAME_RESOURCE to {
                    iFrameResources.add(xpp.content)
                },
                ELEM_HTML_RESOURCE to {
                    htmlResources.add(xpp.content)
                },
                ELEM_AD_PARAMETERS to {
                    adParameters = AdParameters.createFromXmlPullParser(xpp)
                },
                ELEM_COMPANION_CLICK_TRACKING to {
                    companionClickTrackings.add(xpp.content)
                },
                ELEM_COMPANION_CLICK_THROUGH to {
                    companionClickThrough = xpp.content
                },
                ELEM_TRACKING_EVENTS to {
                    // Tracking is matched only inside TrackingEvents. A Tracking element placed
                    // directly under `<Companion>` has no handler in the outer map.
                    xpp.parseElements(
                        ELEM_TRACKING to {
                            trackingList.add(Tracking.createFromXmlPullParser(xpp))
                        }
                    )
                }
            )

            // Arguments are positional. width/height, assetWidth/assetHeight and
            // expandedWidth/expandedHeight are all Int?, so swapping any of them would still
            // compile and silently mix up the dimensions.
            return CompanionAd(
                width,
                height,
                id,
                assetWidth,
                assetHeight,
                expandedWidth,
                expandedHeight,
                adSlotId,
                renderingMode,
                staticResources,
                iFrameResources,
                htmlResources,
                adParameters,
                companionClickTrackings,
                companionClickThrough,
                trackingList
            )
        }
    }
}
