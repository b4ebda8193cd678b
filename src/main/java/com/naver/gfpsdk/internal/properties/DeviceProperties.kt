/*
 * Captures a snapshot of locale, display, screen, network and location data for the device, and
 * ships it as a Parcelable. create reads every value from DeviceUtils at the moment of the call.
 * writeToParcel and the creator must agree on field order and on the presence flags used for the
 * nullable numbers.
 */
package com.naver.gfpsdk.internal.properties

import android.content.Context
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.naver.gfpsdk.internal.util.DeviceUtils
import java.util.Locale

@Keep
class DeviceProperties private constructor(
    val locale: Locale? = null,
    val language: String? = null,
    val country: String? = null,
    val displayMetricsDensity: Float? = null,
    val screenWidth: Int? = null,
    val screenHeight: Int? = null,
    val networkCarrierName: String? = null,
    val networkType: String? = null,
    val location: Location? = null
) : Parcelable {
    companion object {
        private class DevicePropertiesCreator :
            Parcelable.Creator<DeviceProperties> {
            /**
             * Reads the fields back in the write order: locale, language, country, density, width,
             * height, carrier name, network type, location.
             */
            override fun createFromParcel(parcel: Parcel): DeviceProperties {
                return DeviceProperties(
                    parcel.readSerializable() as Locale?,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readFloat() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(DeviceProperties::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<DeviceProperties?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DeviceProperties> = DevicePropertiesCreator()

        @JvmStatic
        internal fun create(context: Context): DeviceProperties {
            return DeviceProperties(
                DeviceUtils.getLocale(context),
                DeviceUtils.getLanguage(context),
                DeviceUtils.getCountry(context),
                DeviceUtils.getDisplayMetricsDensity(context),
                DeviceUtils.getScreenWidth(context),
                DeviceUtils.getScreenHeight(context),
                DeviceUtils.getNetworkCarrierName(context),
                DeviceUtils.getNetworkType(context),
                DeviceUtils.getLocation(context)
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Locale travels as a Serializable, and readSerializable restores it.
        dest.writeSerializable(locale)
        dest.writeString(language)
        dest.writeString(country)
        // Writes 1 followed by the value when it is present, and 0 alone when it is null. The same
        // pattern is used for width and height.
        if (displayMetricsDensity != null) {
            dest.writeInt(1)
            dest.writeFloat((displayMetricsDensity))
        } else {
            dest.writeInt(0)
        }
        if (screenWidth != null) {
            dest.writeInt(1)
            dest.writeInt(screenWidth)
        } else {
            dest.writeInt(0)
        }
        if (screenHeight != null) {
            dest.writeInt(1)
            dest.writeInt(screenHeight)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(networkCarrierName)
        dest.writeString(networkType)
        // Location is written as a Parcelable, and the creator reads it back with readParcelable.
        dest.writeParcelable(location, flags)
    }
}
