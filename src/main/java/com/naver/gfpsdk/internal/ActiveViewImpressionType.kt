/*
 * Describes a viewability threshold that can be passed through a Parcel: the fraction of the view
 * that must be visible, how long it must stay visible, and a label. Three preset thresholds are
 * held in the companion object. convertFromImpConfig turns a ViewableImpConfig's percentage and
 * milliseconds into one of these thresholds, falling back to the 50%+1s preset when the config is
 * null or invalid.
 */
package com.naver.gfpsdk.internal

import android.os.Parcel
import android.os.Parcelable
import com.naver.gfpsdk.internal.services.adcall.ViewableImpConfig
import kotlin.math.min

data class ActiveViewImpressionType(
    val visibleRatio: Double,
    val visibleTimeMillis: Long,
    val desc: String
) : Parcelable {
    companion object {
        private const val BASE_RATIO = 100.0

        @JvmField
        val CREATOR = object : Parcelable.Creator<ActiveViewImpressionType> {
            // Fields are read in the order writeToParcel writes them (ratio, time, description),
            // and a null description throws here.
            override fun createFromParcel(parcel: Parcel): ActiveViewImpressionType = ActiveViewImpressionType(
                parcel.readDouble(),
                parcel.readLong(),
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<ActiveViewImpressionType?> = arrayOfNulls(size)
        }

        @JvmField
        val IMP_50P_1S = ActiveViewImpressionType(
            visibleRatio = 0.5,
            visibleTimeMillis = 1000,
            desc = "50%+1s"
        )

        @JvmField
        val IMP_50P_2S = ActiveViewImpressionType(
            visibleRatio = 0.5,
            visibleTimeMillis = 2000,
            desc = "50%+2s"
        )

        @JvmField
        val IMP_100P_0S = ActiveViewImpressionType(
            visibleRatio = 1.0,
            visibleTimeMillis = 0,
            desc = "100%+0s"
        )

        fun convertFromImpConfig(viewableImpConfig: ViewableImpConfig?): ActiveViewImpressionType {
            return viewableImpConfig?.let {
                // Either value being negative rejects the whole config and gives the 50%+1s
                // preset; otherwise a ratio of 150 becomes 1.0 and 30 becomes 0.3, with the
                // milliseconds passed through unchanged.
                if (viewableImpConfig.ratio < 0 || viewableImpConfig.ms < 0) {
                    IMP_50P_1S
                } else {
                    // The config ratio is a percentage; clamp it to 100 and convert to a fraction.
                    val visibleRatio = min(viewableImpConfig.ratio, BASE_RATIO) / BASE_RATIO
                    val visibleTimeMillis = viewableImpConfig.ms
                    ActiveViewImpressionType(visibleRatio, visibleTimeMillis, "From Waterfall")
                }
            } ?: IMP_50P_1S
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(visibleRatio)
        parcel.writeLong(visibleTimeMillis)
        parcel.writeString(desc)
    }
}
