/*
 * Carries a success flag plus status and message strings as an immutable value that Moshi can read
 * from JSON and Android can send through a Parcel.
 */
package com.linecorp.sodacam.android.purchase.json

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class SubscriptionRestoreModel(
    val success: Boolean = false,
    val status: String = "",
    val message: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * success travels as 1 or 0, and createFromParcel must read the three values in this same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (success) 1 else 0)
        dest.writeString(status)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionRestoreModel> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<SubscriptionRestoreModel> {
        override fun createFromParcel(parcel: Parcel): SubscriptionRestoreModel {
            return SubscriptionRestoreModel(
                success = parcel.readInt() != 0,
                status = parcel.readString()!!,
                message = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SubscriptionRestoreModel?> = arrayOfNulls(size)
    }
}
