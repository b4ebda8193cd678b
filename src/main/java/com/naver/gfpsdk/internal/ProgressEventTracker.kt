/*
 * Same Parcelable event tracker as the non-progress kind, plus a Long offset that is carried
 * through parceling unchanged. Fields go out and come back in the fixed order uri, oneTime,
 * offset, fired, postfixPath, so both sides must change together or values shift.
 */
package com.naver.gfpsdk.internal

import android.os.Parcel
import android.os.Parcelable

internal data class ProgressEventTracker internal constructor(
    override val uri: String,
    override val oneTime: Boolean,
    val offset: Long,
    override var fired: Boolean = false,
    override var postfixPath: String = ""
) : EventTracker(), Parcelable {

    internal companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ProgressEventTracker> {

            override fun createFromParcel(parcel: Parcel): ProgressEventTracker {
                // Order must match writeToParcel. The offset long sits between the two boolean
                // ints, so reading it anywhere else would mix it with the flag values.
                return ProgressEventTracker(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<ProgressEventTracker?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(uri)
            writeInt(if (oneTime) 1 else 0)
            writeLong(offset)
            writeInt(if (fired) 1 else 0)
            writeString(postfixPath)
        }
    }

}
