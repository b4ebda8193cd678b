/*
 * Holds one subscription product as an immutable value that Moshi can read from JSON and Android
 * can pass through a Parcel. writeToParcel and ParcelCreator must stay in step: both walk the
 * eight fields in declaration order, with sale carried as an int.
 */
package com.linecorp.sodacam.android.purchase.json

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class SubscriptionProductModel(
    val id: Int = 0,
    val storeType: String = "",
    val packageName: String = "",
    val productId: String = "",
    val title: String = "",
    val sale: Boolean = false,
    val createdAt: Long = 0,
    val subscriptionPeriod: Int = 0
) : Parcelable {
    /** The subscription's length in days (30, 180, 365), as the server's subscriptionPeriod gives it. */
    val periodDays: Int get() = subscriptionPeriod

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the read order in createFromParcel, so adding or reordering a field
     * means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(storeType)
        dest.writeString(packageName)
        dest.writeString(productId)
        dest.writeString(title)
        dest.writeInt(if (sale) 1 else 0)
        dest.writeLong(createdAt)
        dest.writeInt(subscriptionPeriod)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionProductModel> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<SubscriptionProductModel> {
        override fun createFromParcel(parcel: Parcel): SubscriptionProductModel {
            // The !! calls fail on a null string, which writeToParcel never writes because all
            // four string fields are non-null.
            return SubscriptionProductModel(
                id = parcel.readInt(),
                storeType = parcel.readString()!!,
                packageName = parcel.readString()!!,
                productId = parcel.readString()!!,
                title = parcel.readString()!!,
                sale = parcel.readInt() != 0,
                createdAt = parcel.readLong(),
                subscriptionPeriod = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SubscriptionProductModel?> = arrayOfNulls(size)
    }
}
