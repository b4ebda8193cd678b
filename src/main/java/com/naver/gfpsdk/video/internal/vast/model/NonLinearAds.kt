/*
 * Turns a VAST NonLinearAds element into a model and passes it across Android Parcels. Parsing
 * gathers NonLinear children and the Tracking entries nested under TrackingEvents into two lists.
 * writeToParcel writes each list as a count followed by its items, and NonLinearAdsCreator reads
 * them back in that same order through the NonLinearAd and Tracking creators.
 */
package com.naver.gfpsdk.video.internal.vast.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.naver.gfpsdk.video.internal.XmlUnmarshallable

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

@Keep
data class NonLinearAds(
    val nonLinears: List<NonLinearAd>,
    val trackingEvents: List<Tracking>
) : Parcelable {
    companion object : XmlUnmarshallable<NonLinearAds> {
        private const val ELEM_NON_LINEAR = "NonLinear"
        private const val ELEM_TRACKING_EVENTS = "TrackingEvents"
        private const val ELEM_TRACKING = "Tracking"

        @JvmField
        val CREATOR: Parcelable.Creator<NonLinearAds> = NonLinearAdsCreator()

        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        override fun createFromXmlPullParser(xpp: XmlPullParser): NonLinearAds {
            // Both lists start empty, so XML without matching children yields empty lists, never
            // null.
            val nonLinears = ArrayList<NonLinearAd>()
            val trackingEvents = ArrayList<Tracking>()
            parseElements(
                xpp,
                ELEM_NON_LINEAR to { nonLinears.add(NonLinearAd.createFromXmlPullParser(xpp)) },
                ELEM_TRACKING_EVENTS to {
                    // This nested parseElements call walks only the children of TrackingEvents, so
                    // trackingEvents gets just the Tracking elements inside it.
                    parseElements(xpp, ELEM_TRACKING to { trackingEvents.add(Tracking.createFromXmlPullParser(xpp)) })
                }
            )
            return NonLinearAds(
                nonLinears = nonLinears,
                trackingEvents = trackingEvents
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The layout is count, items, count, items. For example, two NonLinear ads and one
        // Tracking give 2, A, B, 1, T.
        parcel.writeInt(nonLinears.size)
        nonLinears.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(trackingEvents.size)
        trackingEvents.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    class NonLinearAdsCreator : Parcelable.Creator<NonLinearAds> {
        override fun createFromParcel(parcel: Parcel): NonLinearAds {
            var linearCount = parcel.readInt()
            // The count read first sizes the list and drives the loop, which consumes exactly that
            // many NonLinearAd records before the tracking count is read.
            val nonLinears = ArrayList<NonLinearAd>(linearCount)
            while (linearCount != 0) {
                nonLinears.add(NonLinearAd.CREATOR.createFromParcel(parcel))
                linearCount--
            }
            var trackingCount = parcel.readInt()
            val trackingEvents = ArrayList<Tracking>(trackingCount)
            while (trackingCount != 0) {
                trackingEvents.add(Tracking.CREATOR.createFromParcel(parcel))
                trackingCount--
            }
            return NonLinearAds(nonLinears, trackingEvents)
        }

        override fun newArray(size: Int): Array<NonLinearAds?> {
            return arrayOfNulls(size)
        }
    }

}
