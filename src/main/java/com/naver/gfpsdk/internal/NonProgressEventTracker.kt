/*
 * Carries one event tracking URL with flags for whether it may fire only once and whether it has
 * fired, plus a postfix path, and makes it Parcelable. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in the same order: uri, oneTime, fired, postfixPath.
 */
package com.naver.gfpsdk.internal

import android.os.Parcel
import android.os.Parcelable

internal data class NonProgressEventTracker internal constructor(
    override val uri: String,
    override val oneTime: Boolean,
    override var fired: Boolean = false,
    override var postfixPath: String = ""
) : EventTracker(), Parcelable {

    internal companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<NonProgressEventTracker> {

            override fun createFromParcel(parcel: Parcel): NonProgressEventTracker {
                // Reads back in write order. Each boolean is rebuilt from an int, where any
                // nonzero value counts as true. A null string in the parcel throws on the non-null
                // assertion.
                return NonProgressEventTracker(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<NonProgressEventTracker?> {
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
            writeInt(if (fired) 1 else 0)
            writeString(postfixPath)
        }
    }

}
