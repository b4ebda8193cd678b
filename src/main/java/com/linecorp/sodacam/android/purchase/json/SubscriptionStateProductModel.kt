/*
 * Holds one subscription product's state as read from JSON, where the JSON key productId fills id,
 * and lets it travel between Android components as a Parcelable. writeToParcel writes the five
 * fields in a fixed order, and ProductModelCreator must read them back in exactly that order. A
 * field added later must be written and read at the same position, or every field after it is read
 * into the wrong slot.
 */
package com.linecorp.sodacam.android.purchase.json

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionStateProductModel(
    @com.squareup.moshi.Json(name = "productId")
    val id: String = "",
    val startDate: Long = 0L,
    val expireDate: Long = 0L,
    val managed: Boolean = false,
    val status: String = ""
) : Parcelable {
    /**
     * Renewal no longer managed by the store (auto-renew turned off): the subscription ends at
     * expireDate.
     */
    val isCancelled: Boolean
        get() = !managed

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeLong(startDate)
        dest.writeLong(expireDate)
        // Parcel has no boolean slot here, so managed is stored as 1 or 0, and createFromParcel
        // treats any non-zero int as true.
        dest.writeInt(if(managed) 1 else 0)
        dest.writeString(status)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionStateProductModel> =
            ProductModelCreator()
    }

    class ProductModelCreator : Parcelable.Creator<SubscriptionStateProductModel> {
        override fun createFromParcel(parcel: Parcel): SubscriptionStateProductModel {
            // The reads mirror writeToParcel: a string, two longs, an int and a string. The !! on
            // readString throws if the parcel holds a null string where id or status should be.
            return SubscriptionStateProductModel(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<SubscriptionStateProductModel?> {
            return arrayOfNulls(size)
        }
    }
}
