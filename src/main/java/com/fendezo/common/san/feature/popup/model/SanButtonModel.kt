package com.fendezo.common.san.feature.popup.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A popup button as SanModelMapper builds it from ButtonDto; the two colours stay null when absent.
 */
data class SanButtonModel(
    val action: String,
    val androidStore: String,
    val link: String,
    val schema: String,
    val text: String,
    val linkType: String,
    val backgroundColor: String?,
    val textColor: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order here must match the read order in createFromParcel exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(action)
        dest.writeString(androidStore)
        dest.writeString(link)
        dest.writeString(schema)
        dest.writeString(text)
        dest.writeString(linkType)
        dest.writeString(backgroundColor)
        dest.writeString(textColor)
    }

    companion object CREATOR : Parcelable.Creator<SanButtonModel> {
        override fun createFromParcel(parcel: Parcel): SanButtonModel {
            return SanButtonModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SanButtonModel?> = arrayOfNulls(size)
    }
}
