/*
 * Models a VAST Wrapper ad and converts it two ways: the companion parses it from an XmlPullParser
 * positioned on the element that carries its attributes, and the Parcelable code writes it to a
 * Parcel and rebuilds it. Parsing reads three boolean attributes first, then collects child
 * elements through parseElements, handing AdSystem, Verification and Creative to their own
 * parsers. writeToParcel and ParcelCreator.createFromParcel share one field order, so any change
 * to one side must be made in the other too, or later fields are read from the wrong place.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import java.io.IOException
import kotlin.properties.Delegates
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import unnamed.addElement as addContent

@Keep
data class Wrapper(
    val followAdditionalWrappers: Boolean = true,
    val allowMultipleAds: Boolean = false,
    val fallbackOnNoAd: Boolean?,
    val impressions: List<String>,
    val vastAdTagUri: String?,
    val adSystem: AdSystem?,
    val errors: List<String>,
    val adVerifications: List<Verification>,
    val creatives: List<Creative>,
    val blockedAdCategories: List<String>,
) : Parcelable {
    /**
     * Returns 0 because no field writes a file descriptor into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        // Booleans are written as ints, 1 for true and 0 for false; the reader treats any non-zero
        // value as true.
        out.writeInt(if (followAdditionalWrappers) 1 else 0)
        out.writeInt(if (allowMultipleAds) 1 else 0)
        // A nullable Boolean gets a presence flag before its value: null writes [0], false writes
        // [1, 0] and true writes [1, 1].
        if (fallbackOnNoAd != null) {
            out.writeInt(1)
            out.writeInt(if (fallbackOnNoAd) 1 else 0)
        } else {
            out.writeInt(0)
        }
        out.writeStringList(impressions)
        // writeString accepts null, so vastAdTagUri needs no presence flag, unlike adSystem below.
        out.writeString(vastAdTagUri)
        if (adSystem != null) {
            out.writeInt(1)
            adSystem.writeToParcel(out, 0)
        } else {
            out.writeInt(0)
        }
        out.writeStringList(errors)
        // Each object list is written as its size and then each element's own parcel form;
        // ParcelCreator reads it back by looping that many times.
        out.writeInt(adVerifications.size)
        for (verification in adVerifications) {
            verification.writeToParcel(out, 0)
        }
        out.writeInt(creatives.size)
        for (creative in creatives) {
            creative.writeToParcel(out, 0)
        }
        out.writeStringList(blockedAdCategories)
    }

    companion object : XmlUnmarshallable<Wrapper> {
        private const val ELEM_IMPRESSION = "Impression"
        private const val ELEM_VAST_AD_TAG_URI = "VASTAdTagURI"
        private const val ELEM_AD_SYSTEM = "AdSystem"
        private const val ELEM_ERROR = "Error"
        private const val ELEM_AD_VERIFICATIONS = "AdVerifications"
        private const val ELEM_VERIFICATION = "Verification"
        private const val ELEM_CREATIVES = "Creatives"
        private const val ELEM_CREATIVE = "Creative"
        private const val ELEM_BLOCKED_AD_CATEGORIES = "BlockedAdCategories"
        private const val ATTR_FOLLOW_ADDITIONAL_WRAPPERS = "followAdditionalWrappers"
        private const val ATTR_ALLOW_MULTIPLE_ADS = "allowMultipleAds"
        private const val ATTR_FALLBACK_ON_NO_AD = "fallbackOnNoAd"

        @JvmField
        val CREATOR: Parcelable.Creator<Wrapper> = ParcelCreator()

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): Wrapper {
            // Absent attributes fall back to true and false here. fallbackOnNoAd is given no
            // default, and its result goes into the nullable field.
            val followAdditionalWrappers = getBooleanAttributeValue(xpp, ATTR_FOLLOW_ADDITIONAL_WRAPPERS, true)
            val allowMultipleAds = getBooleanAttributeValue(xpp, ATTR_ALLOW_MULTIPLE_ADS, false)
            val fallbackOnNoAd = getBooleanAttributeValue(xpp, ATTR_FALLBACK_ON_NO_AD)
            val impressions: MutableList<String> = mutableListOf()
            // Delegates.notNull throws IllegalStateException when read before it is set, so a
            // Wrapper without a VASTAdTagURI or AdSystem element fails at the constructor call
            // below.
            var vastAdTagUri: String by Delegates.notNull()
            var adSystem: AdSystem by Delegates.notNull()
            val errors: MutableList<String> = mutableListOf()
            val adVerifications: MutableList<Verification> = mutableListOf()
            val creatives: MutableList<Creative> = mutableListOf()
            val blockedAdCategories: MutableList<String> = mutableListOf()
            // Each pair maps a child element name to the handler that stores its content; a list
            // stays empty when its element does not occur.
            parseElements(
                xpp,
                ELEM_IMPRESSION to {
                    impressions.addContent(getContent(xpp))
                },
                ELEM_VAST_AD_TAG_URI to {
                    // Each run of this handler replaces the earlier value, so if VASTAdTagURI
                    // appears more than once, the last one wins.
                    vastAdTagUri = getContent(xpp)
                },
                ELEM_AD_SYSTEM to {
                    adSystem = AdSystem.createFromXmlPullParser(xpp)
                },
                ELEM_ERROR to {
                    errors.addContent(getContent(xpp))
                },
                ELEM_AD_VERIFICATIONS to {
                    // Container elements are parsed with a nested parseElements call, and only
                    // Verification children have a handler there.
                    parseElements(
                        xpp,
                        ELEM_VERIFICATION to {
                            adVerifications.add(Verification.createFromXmlPullParser(xpp))
                        }
                    )
                },
                ELEM_CREATIVES to {
                    parseElements(
                        xpp,
                        ELEM_CREATIVE to {
                            creatives.add(Creative.createFromXmlPullParser(xpp))
                        }
                    )
                },
                ELEM_BLOCKED_AD_CATEGORIES to {
                    blockedAdCategories.addContent(getContent(xpp))
                }
            )
            return Wrapper(
                followAdditionalWrappers,
                allowMultipleAds,
                fallbackOnNoAd,
                impressions,
                vastAdTagUri,
                adSystem,
                errors,
                adVerifications,
                creatives,
                blockedAdCategories
            )
        }
    }

    class ParcelCreator : Parcelable.Creator<Wrapper> {
        /**
         * Reads fields in the exact order writeToParcel wrote them. For example, a leading [1, 0,
         * 1, 1] gives followAdditionalWrappers true, allowMultipleAds false and fallbackOnNoAd
         * true.
         */
        override fun createFromParcel(source: Parcel): Wrapper {
            val followAdditionalWrappers = source.readInt() != 0
            val allowMultipleAds = source.readInt() != 0
            val isFallbackOnNoAdSet = source.readInt() != 0
            val fallbackOnNoAd =
                if (isFallbackOnNoAdSet) source.readInt() != 0 else null
            // The writer always passes a non-null list, so for parcels produced by writeToParcel
            // createStringArrayList returns non-null and the !! holds.
            val impressions = source.createStringArrayList()!!
            val vastAdTagUri = source.readString()
            val isAdSystemSet = source.readInt() != 0
            val adSystem = if (isAdSystemSet) AdSystem.CREATOR.createFromParcel(source) else null
            val errors = source.createStringArrayList()!!
            val adVerificationCount = source.readInt()
            // The count sizes the ArrayList up front; it comes from the writer's list size, so it
            // is not negative for parcels written by writeToParcel.
            val adVerifications: MutableList<Verification> = ArrayList(adVerificationCount)
            repeat(adVerificationCount) {
                adVerifications.add(
                    Verification.CREATOR.createFromParcel(source)
                )
            }
            val creativeCount = source.readInt()
            val creatives: MutableList<Creative> = ArrayList(creativeCount)
            repeat(creativeCount) {
                creatives.add(Creative.CREATOR.createFromParcel(source))
            }
            val blockedAdCategories = source.createStringArrayList()!!
            return Wrapper(
                followAdditionalWrappers,
                allowMultipleAds,
                fallbackOnNoAd,
                impressions,
                vastAdTagUri,
                adSystem,
                errors,
                adVerifications,
                creatives,
                blockedAdCategories
            )
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<Wrapper?> {
            return arrayOfNulls(size)
        }
    }
}
