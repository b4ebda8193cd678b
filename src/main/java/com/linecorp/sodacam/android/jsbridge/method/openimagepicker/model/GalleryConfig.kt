/*
 * Holds the gallery picker settings: an optional banner option and whether a camera button is
 * shown. It can be read from JSON through a generated Moshi adapter and passed between Android
 * components as a Parcelable. The parcel stores a presence flag before the banner and the button
 * flag as 0 or 1.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.parcelableCreator
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * When a JSON object has no includeCameraButton key, the constructor default of true applies.
 */
@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class GalleryConfig(
    @Json(
        name = "bannerOption"
    ) val bannerOption: BannerOption? = null,
    @Json(
        name = "includeCameraButton"
    ) val includeCameraButton: Boolean = true
) : Parcelable {

    override fun describeContents(): Int = 0

    private class ParcelCreator :
        Parcelable.Creator<GalleryConfig> {
        /**
         * Reads the banner presence flag, then the banner data if the flag is not 0, then the
         * button flag, the same order writeToParcel uses.
         */
        override fun createFromParcel(parcel: Parcel): GalleryConfig {
            return GalleryConfig(
                bannerOption = if (parcel.readInt() == 0) null else parcelableCreator<BannerOption>().createFromParcel(
                    parcel
                ),
                includeCameraButton = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GalleryConfig?> = arrayOfNulls(size)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (bannerOption == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bannerOption.writeToParcel(dest, flags)
        }
        dest.writeInt(if (includeCameraButton) 1 else 0)
    }

    companion object {
        /**
         * Sets includeCameraButton to false, unlike the constructor default of true, so
         * GalleryConfig() is not equal to this instance.
         */
        @JvmStatic
        val default: GalleryConfig = GalleryConfig(bannerOption = null, includeCameraButton = false)

        @JvmField
        val CREATOR: Parcelable.Creator<GalleryConfig> = ParcelCreator()
    }
}
