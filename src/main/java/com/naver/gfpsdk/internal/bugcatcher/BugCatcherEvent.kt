/*
 * Holds one captured error report (user id, timestamp, stack trace, optional cause and message)
 * and makes it Parcelable so it can pass through an Android Parcel.
 */
package com.naver.gfpsdk.internal.bugcatcher

import android.os.Parcel
import android.os.Parcelable

internal data class BugCatcherEvent(
    val gfpUserId: String,
    val timestamp: Long,
    val stackTrace: String,
    val cause: String?,
    val message: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes fields in the exact order createFromParcel reads them back, so reordering either side
     * shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gfpUserId)
        parcel.writeLong(timestamp)
        parcel.writeString(stackTrace)
        parcel.writeString(cause)
        parcel.writeString(message)
    }

    class ParcelCreator : Parcelable.Creator<BugCatcherEvent> {
        override fun createFromParcel(parcel: Parcel): BugCatcherEvent {
            // The !! throws if gfpUserId or stackTrace was written as null; cause and message may
            // come back null.
            return BugCatcherEvent(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BugCatcherEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BugCatcherEvent> = ParcelCreator()
    }
}
