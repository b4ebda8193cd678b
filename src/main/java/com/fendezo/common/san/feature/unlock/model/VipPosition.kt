/*
 * A parcelable type that exposes a string id. The companion's shared empty instance has a blank id
 * and writes nothing when parceled.
 */
package com.fendezo.common.san.feature.unlock.model

import android.os.Parcel
import android.os.Parcelable

interface VipPosition : Parcelable {
    val id: String

    companion object {
        val empty: VipPosition = object : VipPosition {
            override val id: String = ""

            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // do nothing.
            }
        }
    }
}
