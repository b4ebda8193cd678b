/*
 * Models a VAST InLine ad element and converts it two ways: it is built from an XmlPullParser
 * positioned on the element, and it is written to and read back from an Android Parcel. On the XML
 * path, handlers keyed by child element name fill local variables and lists, and then the
 * immutable instance is built from them. On the Parcel path, writeToParcel writes the fields in a
 * fixed order and CREATOR reads them back in exactly that order. Nullable nested objects carry a
 * 1/0 presence flag, and object lists are prefixed with their element count.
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
import unnamed.ElementHandlerFactory
import unnamed.NullableDelegate as ValueDelegate

@Keep
data class InLine(
    val adSystem: AdSystem?,
    val adTitle: String?,
    val impressions: List<String>,
    val adServingId: String?,
    val categories: List<Category>,
    val description: String?,
    val advertiser: Advertiser?,
    val errors: List<String>,
    val adVerifications: List<Verification>,
    val creatives: List<Creative>,
    val extensions: List<Extension>
) : Parcelable {

    /**
     * The companion acts as the XML factory, so the parser is called as
     * InLine.createFromXmlPullParser(xpp). It also holds the CREATOR that Android looks up for
     * Parcelable.
     */
    companion object : XmlUnmarshallable<InLine> {

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): InLine {
            // Every list starts empty here and grows only when its handler runs. adSystem is
            // assigned directly, so if the element repeats, the last AdSystem parsed wins.
            var adSystem: AdSystem? = null
            var adTitle: String? by ValueDelegate()
            val impressions = mutableListOf<String>()
            var adServingId: String? by ValueDelegate()
            val categories = mutableListOf<Category>()
            var description: String? by ValueDelegate()
            var advertiser: Advertiser? by ValueDelegate()
            val errors = mutableListOf<String>()
            val adVerifications = mutableListOf<Verification>()
            val creatives = mutableListOf<Creative>()
            val extensions = mutableListOf<Extension>()

            // Each handler is registered under one element name and reads its value from the same
            // xpp. Repeated Impression, Category and Error elements append to their lists in
            // document order.
            parseElements(
                xpp,
                ElementHandlerFactory.create(ELEM_AD_SYSTEM) {
                    adSystem = AdSystem.createFromXmlPullParser(xpp)
                },
                ElementHandlerFactory.create(ELEM_AD_TITLE) {
                    adTitle = getContent(xpp)
                },
                ElementHandlerFactory.create(ELEM_IMPRESSION) {
                    impressions.addContent(getContent(xpp))
                },
                ElementHandlerFactory.create(ELEM_AD_SERVING_ID) {
                    adServingId = getContent(xpp)
                },
                ElementHandlerFactory.create(ELEM_CATEGORY) {
                    categories.add(Category.createFromXmlPullParser(xpp))
                },
                ElementHandlerFactory.create(ELEM_DESCRIPTION) {
                    description = getContent(xpp)
                },
                ElementHandlerFactory.create(ELEM_ADVERTISER) {
                    advertiser = Advertiser.createFromXmlPullParser(xpp)
                },
                ElementHandlerFactory.create(ELEM_ERROR) {
                    errors.addContent(getContent(xpp))
                },
                ElementHandlerFactory.create(ELEM_AD_VERIFICATIONS) {
                    // AdVerifications, Creatives and Extensions are wrapper elements. Each one
                    // gets a nested parseElements call with a single handler, so only its
                    // Verification, Creative or Extension children are collected. If a wrapper
                    // appears more than once, its children are appended to the same list.
                    parseElements(
                        xpp,
                        ElementHandlerFactory.create(ELEM_VERIFICATION) {
                            adVerifications.add(Verification.createFromXmlPullParser(xpp))
                        }
                    )
                },
                ElementHandlerFactory.create(ELEM_CREATIVES) {
                    parseElements(
                        xpp,
                        ElementHandlerFactory.create(ELEM_CREATIVE) {
                            creatives.add(Creative.createFromXmlPullParser(xpp))
                        }
                    )
                },
                ElementHandlerFactory.create(ELEM_EXTENSIONS) {
                    parseElements(
                        xpp,
                        ElementHandlerFactory.create(ELEM_EXTENSION) {
                            extensions.add(Extension.createFromXmlPullParser(xpp))
                        }
                    )
                }
            )

            // The mutable lists are handed over as they are and exposed through the read-only List
            // type.
            return InLine(
                adSystem,
                adTitle,
                impressions,
                adServingId,
                categories,
                description,
                advertiser,
                errors,
                adVerifications,
                creatives,
                extensions
            )
        }

        /**
         * Element names are compared as written, so the case must match the VAST tags.
         */
        private const val ELEM_AD_SYSTEM = "AdSystem"
        private const val ELEM_AD_TITLE = "AdTitle"
        private const val ELEM_IMPRESSION = "Impression"
        private const val ELEM_AD_SERVING_ID = "AdServingId"
        private const val ELEM_CATEGORY = "Category"
        private const val ELEM_DESCRIPTION = "Description"
        private const val ELEM_ADVERTISER = "Advertiser"
        private const val ELEM_ERROR = "Error"
        private const val ELEM_AD_VERIFICATIONS = "AdVerifications"
        private const val ELEM_VERIFICATION = "Verification"
        private const val ELEM_CREATIVES = "Creatives"
        private const val ELEM_CREATIVE = "Creative"
        private const val ELEM_EXTENSIONS = "Extensions"
        private const val ELEM_EXTENSION = "Extension"

        @JvmField
        val CREATOR = object : Parcelable.Creator<InLine> {

            // Arguments are evaluated left to right, and each read consumes the next value, so
            // this order must mirror writeToParcel exactly. For example, if adSystem was null, the
            // first int read is 0, no AdSystem is read, and the next read is the adTitle string.
            override fun createFromParcel(parcel: Parcel): InLine {
                return InLine(
                    if (parcel.readInt() != 0) AdSystem.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString(),
                    mutableListOf<String>().also {
                        // readStringList fills the list it is given, so an empty mutable list is
                        // created first.
                        parcel.readStringList(it)
                    },
                    parcel.readString(),
                    parcel.readInt().let { size ->
                        ArrayList<Category>(size).also { list ->
                            repeat(size) {
                                list.add(Category.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    parcel.readString(),
                    if (parcel.readInt() != 0) Advertiser.CREATOR.createFromParcel(parcel) else null,
                    mutableListOf<String>().also {
                        parcel.readStringList(it)
                    },
                    parcel.readInt().let { size ->
                        ArrayList<Verification>(size).also { list ->
                            repeat(size) {
                                list.add(Verification.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    parcel.readInt().let { size ->
                        ArrayList<Creative>(size).also { list ->
                            repeat(size) {
                                list.add(Creative.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    parcel.readInt().let { size ->
                        ArrayList<Extension>(size).also { list ->
                            repeat(size) {
                                list.add(Extension.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                )
            }

            // newArray returns an array of nulls of the requested length, as Parcelable.Creator
            // requires.
            override fun newArray(size: Int): Array<InLine?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A value of 0 reports that no special contents, such as file descriptors, are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is not used, and nested objects are always written with flags 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Because adSystem is a val, the null check smart-casts it, so no !! is needed. A 1 is
        // written before the object and a 0 when it is absent, matching the readInt() != 0 test in
        // createFromParcel.
        if (adSystem != null) {
            parcel.writeInt(1)
            adSystem.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(adTitle)
        parcel.writeStringList(impressions)
        parcel.writeString(adServingId)
        // The count comes first so the reader knows how many entries follow. Two categories, for
        // example, write the int 2 and then each category's own fields.
        parcel.writeInt(categories.size)
        for (category in categories) {
            category.writeToParcel(parcel, 0)
        }
        parcel.writeString(description)
        if (advertiser != null) {
            parcel.writeInt(1)
            advertiser.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // writeStringList stores the error strings, which readStringList reads back into the empty
        // list in createFromParcel.
        parcel.writeStringList(errors)
        parcel.writeInt(adVerifications.size)
        for (verification in adVerifications) {
            verification.writeToParcel(parcel, 0)
        }
        parcel.writeInt(creatives.size)
        for (creative in creatives) {
            creative.writeToParcel(parcel, 0)
        }
        // Extensions are written last, and CREATOR reads them last as well. Adding a field means
        // adding it at the same position in both methods.
        parcel.writeInt(extensions.size)
        for (extension in extensions) {
            extension.writeToParcel(parcel, 0)
        }
    }
}
