/*
 * Turns an Android Location into EXIF GPS text fields and carries them as a Parcelable. The
 * Location constructor copies the provider name, then fills latitude, longitude, altitude and the
 * UTC date and time stamps through one helper each. A null Location leaves every field null. The
 * parcel constructor and CREATOR read the nine strings back in the same order writeToParcel writes
 * them.
 */
package com.linecorp.sodacam.android.camera.utils

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.floor
import unnamed.SmartToStringBase

class ExifLocation : SmartToStringBase, Parcelable {
    constructor()
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }
    /**
     * The order here must match writeToParcel exactly, since the parcel stores the strings by
     * position.
     */
    private fun readFromParcel(parcel: Parcel) {
        processingMethod = parcel.readString()
        latitude = parcel.readString()
        latitudeRef = parcel.readString()
        longitude = parcel.readString()
        longitudeRef = parcel.readString()
        altitude = parcel.readString()
        altitudeRef = parcel.readString()
        dateStamp = parcel.readString()
        timeStamp = parcel.readString()
    }

    constructor(location: Location?) : this() {
        if (location == null) {
            return
        }

        processingMethod = location.getProvider()

        applyLatitude(location.latitude)
        applyLongitude(location.longitude)
        applyAltitude(location.altitude)
        applyTimestamp(location.time)
    }

    var processingMethod: String? = null
    var latitude: String? = null
    var latitudeRef: String? = null
    var longitude: String? = null
    var longitudeRef: String? = null
    var altitude: String? = null
    var altitudeRef: String? = null
    var dateStamp: String? = null
    var timeStamp: String? = null

    private fun applyAltitude(altitudeValue: Double) {
        // An altitude of exactly 0.0 is treated as missing and leaves altitude and altitudeRef
        // null.
        if (altitudeValue == 0.0) {
            return
        }

        // The magnitude goes into altitude and the sign into altitudeRef: "0" above zero and "1"
        // below, so -12.5 gives "12.5" and "1".
        altitude = abs(altitudeValue).toString()
        altitudeRef = if (altitudeValue > 0) "0" else "1"
    }

    private fun applyTimestamp(time: Long) {
        val c = Calendar.getInstance()
        c.timeInMillis = time
        val date = c.time
        // Only years after 1970 get stamps. A time of 0, or any moment in 1970, leaves dateStamp
        // and timeStamp null. Calendar uses the device's default time zone; the formats use UTC.
        if (c.get(Calendar.YEAR) - 1900 > 70) {
            dateStamp = SimpleDateFormat("yyyy:MM:dd", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
            timeStamp = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
        }
    }

    private fun applyLatitude(latitudeValue: Double) {
        // A latitude of exactly 0.0 leaves latitude and latitudeRef null, the same as having no
        // fix.
        if (latitudeValue == 0.0) {
            return
        }

        latitudeRef = if (latitudeValue > 0) "N" else "S"
        val value = abs(latitudeValue)
        // Splits decimal degrees into degree/minute/second rationals, with seconds counted in
        // thousandths. For 37.51, degree is 37, minute is floor(0.51*60)=30, and second is about
        // (37.51-37.5)*3600000=36000, giving "37/1,30/1,36000.0/1000" up to floating-point
        // rounding, since second is a Double.
        val degree = floor(value).toInt()
        val minute = floor((value - degree) * 60).toInt()
        val second = (value - (degree + minute / 60.0)) * 3600000
        latitude = "$degree/1,$minute/1,$second/1000"
    }

    private fun applyLongitude(longitudeValue: Double) {
        if (longitudeValue == 0.0) {
            return
        }

        // Same conversion as applyLatitude, with "E" for positive values and "W" for negative
        // ones; 0.0 leaves both fields null.
        longitudeRef = if (longitudeValue > 0) "E" else "W"
        val value = abs(longitudeValue)
        val degree = floor(value).toInt()
        val minute = floor((value - degree) * 60).toInt()
        val second = (value - (degree + minute / 60.0)) * 3600000
        longitude = "$degree/1,$minute/1,$second/1000"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        val sb = StringBuilder().apply {
            append("processingMethod = $processingMethod, ")
            append("latitude = $latitude, ")
            append("latitudeRef = $latitudeRef, ")
            append("longitude = $longitude, ")
            append("longitudeRef = $longitudeRef, ")
            append("altitude = $altitude, ")
            append("altitudeRef = $altitudeRef, ")
            append("dateStamp = $dateStamp, ")
            append("timeStamp = $timeStamp")
        }
        return sb.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(processingMethod)
        dest.writeString(latitude)
        dest.writeString(latitudeRef)
        dest.writeString(longitude)
        dest.writeString(longitudeRef)
        dest.writeString(altitude)
        dest.writeString(altitudeRef)
        dest.writeString(dateStamp)
        dest.writeString(timeStamp)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExifLocation> = object : Parcelable.Creator<ExifLocation> {
            override fun createFromParcel(parcel: Parcel): ExifLocation {
                return ExifLocation(parcel)
            }

            override fun newArray(size: Int): Array<ExifLocation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
