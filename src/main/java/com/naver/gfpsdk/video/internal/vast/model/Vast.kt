/*
 * Models a parsed VAST document (version, error strings and ads), built from an XML pull parser
 * and able to travel through an Android Parcel. createFromXmlPullParser reads the version
 * attribute, then hands each child element to a handler. Error content goes to addElement on the
 * errors list, and each Ad element is parsed by Ad's own unmarshaller. writeToParcel writes the
 * version, the error list, then the ad count and each ad. CREATOR reads them back in that same
 * order, so the two sides must change together.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable
import com.naver.gfpsdk.video.internal.XmlUnmarshallable
import org.xmlpull.v1.XmlPullParser
import unnamed.addElement

internal data class Vast(
    val version: String?,
    val errors: List<String>,
    val ads: List<Ad>
) : Parcelable {

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(version)
            writeStringList(errors)
            // Ads are written as a count followed by each ad, without per-item null markers
            writeInt(ads.size)
            for (ad in ads) {
                ad.writeToParcel(this, 0)
            }
        }
    }

    companion object : XmlUnmarshallable<Vast> {

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Vast> {
            override fun createFromParcel(parcel: Parcel): Vast {
                val version = parcel.readString()
                val errors = parcel.createStringArrayList() as List<String>
                // Reads the count, then calls Ad.CREATOR that many times in a row; for example, a
                // count of 2 reads two consecutive ads.
                var count = parcel.readInt()
                val ads = ArrayList<Ad>(count)
                while (count != 0) {
                    ads.add(Ad.CREATOR.createFromParcel(parcel))
                    count--
                }
                return Vast(
                    version = version,
                    errors = errors,
                    ads = ads
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<Vast?>(size)
        }

        override fun createFromXmlPullParser(xpp: XmlPullParser): Vast {
            val errors = mutableListOf<String>()
            val ads = mutableListOf<Ad>()
            // Read from the current element before parseElements moves the parser through its
            // children.
            val version = xpp.getStringAttributeValue("version")

            xpp.parseElements(
                "Error" to {
                    errors.addElement(xpp.getContent())
                },
                "Ad" to {
                    ads += Ad.createFromXmlPullParser(xpp)
                }
            )
            return Vast(version, errors, ads)
        }
    }
}
