/*
 * Holds the result of a subscription verification, a success flag plus status and message strings,
 * as a JSON-mappable data class whose fields all have defaults. It can be parcelled, and
 * writeToParcel and VerifyModelCreator share a fixed order: an int for success, then the two
 * strings.
 */
package com.linecorp.sodacam.android.purchase.json

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionVerifyModel(
    val success: Boolean = false,
    val status: String = "",
    val message: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // success is stored as 1 or 0, and createFromParcel reads any non-zero value as true.
        dest.writeInt(if(success) 1 else 0)
        dest.writeString(status)
        dest.writeString(message)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionVerifyModel> =
            VerifyModelCreator()
    }

    class VerifyModelCreator : Parcelable.Creator<SubscriptionVerifyModel> {
        override fun createFromParcel(parcel: Parcel): SubscriptionVerifyModel {
            // The reads follow the write order: an int, then status and message. A null string in
            // the parcel makes the !! throw.
            return SubscriptionVerifyModel(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SubscriptionVerifyModel?> {
            return arrayOfNulls<SubscriptionVerifyModel>(size)
        }
    }
}
