/*
 * Carries the fields of a subscription state request, storeType, packageName, deviceId and
 * appsflyerId, as a JSON-mappable data class that can also be parcelled. Only storeType has a
 * default. writeToParcel and RequestCreator agree on a fixed order of four strings.
 */
package com.linecorp.sodacam.android.purchase.json

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionStateRequest(
    val storeType: String = "GOOGLE",
    val packageName: String ,
    val deviceId: String,
    val appsflyerId: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * All four fields are written as strings in declaration order, which createFromParcel relies
     * on.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(storeType)
        dest.writeString(packageName)
        dest.writeString(deviceId)
        dest.writeString(appsflyerId)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionStateRequest> =
            RequestCreator()
    }

    class RequestCreator : Parcelable.Creator<SubscriptionStateRequest> {
        /**
         * Fields are read in the order they were written. A null string in any slot makes the !!
         * throw.
         */
        override fun createFromParcel(parcel: Parcel): SubscriptionStateRequest {
            return SubscriptionStateRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<SubscriptionStateRequest?> {
            return arrayOfNulls<SubscriptionStateRequest>(size)
        }
    }
}
