/*
 * Holds a banner's text, colours, link type, schema and link. It parcels them as six strings in
 * declaration order, which writeToParcel and BannerContentCreator must keep in step.
 */
package com.fendezo.common.san.feature.floatingbanner.model

import android.os.Parcel
import android.os.Parcelable

data class BannerContentModel(
    val text: String,
    val linkType: String,
    val backgroundColor: String,
    val schema: String,
    val link: String,
    val textColor: String?
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = BannerContentCreator()
    }

    class BannerContentCreator : Parcelable.Creator<BannerContentModel> {
        override fun createFromParcel(parcel: Parcel): BannerContentModel {
            return BannerContentModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BannerContentModel?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(linkType)
        dest.writeString(backgroundColor)
        dest.writeString(schema)
        dest.writeString(link)
        dest.writeString(textColor)
    }
}
