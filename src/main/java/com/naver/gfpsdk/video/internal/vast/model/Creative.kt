/*
 * Creative holds one VAST creative and is built two ways: from XML by the companion's
 * createFromXmlPullParser, and from an Android Parcel by CreativeParcelCreator, which reverses
 * writeToParcel. The XML path reads four attributes from the current element, then hands each
 * known child element to the nested model's own parser. The parcel format is purely positional:
 * writeToParcel and createFromParcel must handle the same fields in the same order. Each nullable
 * non-string value is preceded by an int presence flag and each list by an int count. Nested
 * models are parceled through their own writeToParcel and CREATOR.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import org.xmlpull.v1.XmlPullParser

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class Creative(
    val id: String?,
    val adId: String?,
    val sequence: Int?,
    val apiFramework: String?,
    val universalAdIds: List<UniversalAdId>,
    val creativeExtensions: List<CreativeExtension>,
    val linear: Linear?,
    val nonLinearAds: NonLinearAds?,
    val companionAds: CompanionAds?
) : Parcelable {

    /**
     * The companion is both the XML factory and the holder of CREATOR, the static field Android's
     * Parcelable machinery looks up by name.
     */
    companion object : XmlUnmarshallable<Creative> {

        private const val ATTR_ID = "id"
        private const val ATTR_AD_ID = "adId"
        private const val ATTR_SEQUENCE = "sequence"
        private const val ATTR_API_FRAMEWORK = "apiFramework"

        private const val ELEM_UNIVERSAL_AD_ID = "UniversalAdId"
        private const val ELEM_CREATIVE_EXTENSIONS = "CreativeExtensions"
        private const val ELEM_CREATIVE_EXTENSION = "CreativeExtension"
        private const val ELEM_LINEAR = "Linear"
        private const val ELEM_NON_LINEAR_ADS = "NonLinearAds"
        private const val ELEM_COMPANION_ADS = "CompanionAds"

        @JvmStatic
        override fun createFromXmlPullParser(xpp: XmlPullParser): Creative {
            // Attributes are read first, while the parser still sits on this element's start tag,
            // because parseElements then moves the parser into the children.
            val id = xpp.getStringAttributeValue(ATTR_ID)
            val adId = xpp.getStringAttributeValue(ATTR_AD_ID)
            val sequence = xpp.getIntegerAttributeValue(ATTR_SEQUENCE)
            val apiFramework = xpp.getStringAttributeValue(ATTR_API_FRAMEWORK)
            // Lists gather every matching child, so two UniversalAdId elements yield two entries.
            // For Linear, NonLinearAds and CompanionAds a later occurrence overwrites an earlier
            // one.
            val universalAdIds = mutableListOf<UniversalAdId>()
            val creativeExtensions = mutableListOf<CreativeExtension>()
            var linear: Linear? = null
            var nonLinearAds: NonLinearAds? = null
            var companionAds: CompanionAds? = null

            xpp.parseElements(
                ELEM_UNIVERSAL_AD_ID to {
                    universalAdIds.add(UniversalAdId.createFromXmlPullParser(xpp))
                },
                ELEM_CREATIVE_EXTENSIONS to {
                    // CreativeExtensions is only a wrapper, so a nested parseElements call is used
                    // to reach the CreativeExtension children inside it.
                    xpp.parseElements(
                        ELEM_CREATIVE_EXTENSION to {
                            creativeExtensions.add(CreativeExtension.createFromXmlPullParser(xpp))
                        }
                    )
                },
                ELEM_LINEAR to {
                    linear = Linear.createFromXmlPullParser(xpp)
                },
                ELEM_NON_LINEAR_ADS to {
                    nonLinearAds = NonLinearAds.createFromXmlPullParser(xpp)
                },
                ELEM_COMPANION_ADS to {
                    companionAds = CompanionAds.createFromXmlPullParser(xpp)
                }
            )

            return Creative(
                id = id,
                adId = adId,
                sequence = sequence,
                apiFramework = apiFramework,
                universalAdIds = universalAdIds,
                creativeExtensions = creativeExtensions,
                linear = linear,
                nonLinearAds = nonLinearAds,
                companionAds = companionAds
            )
        }

        /**
         * JvmField exposes CREATOR as a plain static field rather than behind a getter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Creative> = CreativeParcelCreator()
    }

    class CreativeParcelCreator : Parcelable.Creator<Creative> {
        override fun createFromParcel(parcel: Parcel): Creative {
            return Companion.run {
                val id = parcel.readString()
                val adId = parcel.readString()
                // The first int is the presence flag written by writeToParcel. A sequence of 3 is
                // stored as 1 then 3, and null as a single 0, so only a nonzero flag reads a
                // second int.
                val sequence = if (parcel.readInt() != 0) parcel.readInt() else null
                val apiFramework = parcel.readString()
                // The count written by writeToParcel says how many entries follow. A count of 2
                // reads exactly two UniversalAdId records before moving on to the extensions
                // count.
                val universalAdIdsLength = parcel.readInt()
                val universalAdIds = mutableListOf<UniversalAdId>().apply {
                    var remaining = universalAdIdsLength
                    while (remaining != 0) {
                        add(UniversalAdId.CREATOR.createFromParcel(parcel))
                        remaining--
                    }
                }
                val creativeExtensionsLength = parcel.readInt()
                val creativeExtensions = mutableListOf<CreativeExtension>().apply {
                    var remaining = creativeExtensionsLength
                    while (remaining != 0) {
                        add(CreativeExtension.CREATOR.createFromParcel(parcel))
                        remaining--
                    }
                }
                // Each optional nested object uses a presence flag. A zero flag means no nested
                // record follows, so the next read belongs to the following field.
                val linear: Linear? =
                    if (parcel.readInt() != 0) Linear.CREATOR.createFromParcel(parcel) else null
                val nonLinearAds: NonLinearAds? =
                    if (parcel.readInt() != 0) NonLinearAds.CREATOR.createFromParcel(parcel) else null
                val companionAds: CompanionAds? =
                    if (parcel.readInt() != 0) CompanionAds.CREATOR.createFromParcel(parcel) else null
                Creative(
                    id = id,
                    adId = adId,
                    sequence = sequence,
                    apiFramework = apiFramework,
                    universalAdIds = universalAdIds,
                    creativeExtensions = creativeExtensions,
                    linear = linear,
                    nonLinearAds = nonLinearAds,
                    companionAds = companionAds
                )
            }
        }

        /**
         * Parcelable.Creator requires this, and a null-filled array of the requested size
         * satisfies it.
         */
        override fun newArray(size: Int): Array<Creative?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero reports that no special contents such as file descriptors are parceled.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Strings are written directly because Parcel.writeString accepts null and readString
        // gives it back, so id, adId and apiFramework need no presence flag.
        parcel.writeString(id)
        parcel.writeString(adId)
        if (sequence != null) {
            parcel.writeInt(1)
            parcel.writeInt(sequence)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(apiFramework)
        // The size goes first so the reader knows how many nested records to consume. Each element
        // is then written with flags 0 rather than the incoming flags.
        parcel.writeInt(universalAdIds.size)
        universalAdIds.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(creativeExtensions.size)
        creativeExtensions.forEach { it.writeToParcel(parcel, 0) }
        // Since linear is a val, the null check smart-casts it, letting writeToParcel be called
        // without a safe call.
        if (linear != null) {
            parcel.writeInt(1)
            linear.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (nonLinearAds != null) {
            parcel.writeInt(1)
            nonLinearAds.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (companionAds != null) {
            parcel.writeInt(1)
            companionAds.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }
}
