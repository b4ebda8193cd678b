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

    /** What the button does (STORE, END, CLOSE, NOTIFICATION_SETTINGS or a link). */
    val actionType: String
        get() = action

    /** The store page the button opens. */
    val storeLink: String
        get() = androidStore

    /** The address a link button opens. */
    val url: String
        get() = link

    /** The app the store page is for (its "id" parameter); empty when the link names none. */
    val packageName: String
        get() = try {
            android.net.Uri.parse(androidStore).getQueryParameter("id") ?: ""
        } catch (e: Exception) {
            ""
        }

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
