/*
 * Holds EXIF-style photo metadata and carries it between Android components as a Parcelable. The
 * parcel constructor and CREATOR rebuild an instance by reading the fields in exactly the order
 * writeToParcel writes them, with the nested ExifLocation written and read as a Parcelable of its
 * own. toString lists most of the fields and appends the location's own text when one is set.
 */
package com.linecorp.sodacam.android.camera.utils

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import unnamed.OrientationUtils
import unnamed.SmartToStringBase

class ExifInfo : SmartToStringBase, Parcelable {
    constructor()

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Reads must stay in step with writeToParcel field by field; adding, removing or reordering a
     * field in one place without the other shifts every later value.
     */
    private fun readFromParcel(parcel: Parcel) {
        aperture = parcel.readString()
        dateTime = parcel.readString()
        exposureTime = parcel.readString()
        flash = parcel.readInt()
        focalLength = parcel.readFloat()
        imageHeight = parcel.readInt()
        imageWidth = parcel.readInt()
        iso = parcel.readString()
        createDate = parcel.readString()
        model = parcel.readString()
        // Assigning through the property runs the orientation setter, so a parceled value goes
        // through OrientationUtils.normalize again on the way in.
        orientation = parcel.readInt()
        whiteBalance = parcel.readInt()
        location = parcel.readParcelable(ExifLocation::class.java.getClassLoader())
        // make is non-null, so a null string read from the parcel becomes empty text.
        make = parcel.readString() ?: ""
        userComment = parcel.readString()
    }

    var aperture: String? = ""
    var dateTime: String? = ""
    var exposureTime: String? = ""
    var flash: Int = Int.MAX_VALUE
    var focalLength: Float = 2.1474836E9f
    var imageHeight: Int = 0
    var imageWidth: Int = 0
    var iso: String? = ""
    var createDate: String? = ""
    var model: String? = ""
    var orientation: Int = 0
        set(orientation) {
            field = OrientationUtils.normalize(orientation)
        }
    var make: String = ""
    var userComment: String? = ""
    var whiteBalance: Int = Int.MAX_VALUE
    var location: ExifLocation? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("aperture = " + aperture + ", ")
        sb.append("dateTime = " + dateTime + ", ")
        sb.append("exposureTime = " + exposureTime + ", ")
        sb.append("flash = " + flash + ", ")
        sb.append("focalLength = " + focalLength + ", ")
        sb.append("imageHeight = " + imageHeight + ", ")
        sb.append("imageWidth = " + imageWidth + ", ")
        sb.append("iso = " + iso + ", ")
        sb.append("create = " + createDate + ", ")
        sb.append("model = " + model + ", ")
        sb.append("orientation = " + orientation + ", ")
        sb.append("whiteBalance = " + whiteBalance + ", ")

        // Copies the mutable property into a local so the null check smart-casts it for the append
        // below.
        val location = location

        if (location != null) {
            sb.append(location.toString())
        }
        return sb.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(aperture)
        dest.writeString(dateTime)
        dest.writeString(exposureTime)
        dest.writeInt(flash)
        dest.writeFloat(focalLength)
        dest.writeInt(imageHeight)
        dest.writeInt(imageWidth)
        dest.writeString(iso)
        dest.writeString(createDate)
        dest.writeString(model)
        dest.writeInt(orientation)
        dest.writeInt(whiteBalance)
        // Writes null when no location is set; readParcelable on the reading side then gives back
        // null.
        dest.writeParcelable(location, flags)
        dest.writeString(make)
        dest.writeString(userComment)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExifInfo> = object : Parcelable.Creator<ExifInfo> {
            override fun createFromParcel(parcel: Parcel): ExifInfo {
                return ExifInfo(parcel)
            }

            override fun newArray(size: Int): Array<ExifInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
