/*
 * Holds the no button's four link fields and makes them Parcelable. writeToParcel and
 * createFromParcel must keep the same order: action, linkType, link, schema; a mismatch would
 * silently swap fields.
 */
package com.fendezo.common.san.data.remote

import android.os.Parcel
import android.os.Parcelable

/**
 * What the popup's "no" button does: the same action, link type, link and scheme fields as a
 * ButtonDto.
 */
data class NoButtonSetting(
    val action: String = "",
    val linkType: String = "EXTERNAL",
    val link: String = "",
    val schema: String = "",
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(action)
        dest.writeString(linkType)
        dest.writeString(link)
        dest.writeString(schema)
    }

    companion object CREATOR : Parcelable.Creator<NoButtonSetting> {
        override fun createFromParcel(parcel: Parcel): NoButtonSetting {
            // The !! assumes each string was written non-null, which holds for parcels from
            // writeToParcel because all four fields are non-null Strings.
            return NoButtonSetting(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<NoButtonSetting?> {
            return arrayOfNulls(size)
        }
    }
}
