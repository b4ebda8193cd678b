/*
 * Carries an edit feature's subscription info across a Parcel. Only info is written, and CREATOR
 * reads it back with SubscriptionFeatureNClickInfo.CREATOR. Writing and reading therefore stay in
 * step only while both use that class's layout.
 */
package com.linecorp.sodacam.android.ep.nclick

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.ep.nclick.info.SubscriptionFeatureNClickInfo

@StabilityInferred(parameters = 1)
class EPSubscriptionNClickData(
    val info: SubscriptionFeatureNClickInfo,
) : Parcelable {
    /**
     * Takes the info straight from an event, so callers need not pull it out themselves.
     */
    constructor(
        featureData: EPNClickEvent,
    ) : this(
        featureData.getSubscriptionInfoIfUsedVip(),
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        info.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EPSubscriptionNClickData> {
            override fun createFromParcel(parcel: Parcel): EPSubscriptionNClickData {
                return EPSubscriptionNClickData(SubscriptionFeatureNClickInfo.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<EPSubscriptionNClickData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
