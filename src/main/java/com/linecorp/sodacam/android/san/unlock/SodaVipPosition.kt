package com.linecorp.sodacam.android.san.unlock

import android.os.Parcel
import com.fendezo.common.san.feature.unlock.model.VipPosition

/**
 * The app's unlock (VIP) positions. Each id is the position's name in lower case; NONE has the
 * empty id, as VipPosition.empty does. writeToParcel writes the constant's name.
 */
enum class SodaVipPosition(override val id: String) : VipPosition {
    NONE(""),
    HIGH_RES("high_res"),
    CAMERA_FILTER("camera_filter"),
    CAMERA_STYLE("camera_style"),
    FACE_ANGLE("face_angle"),
    SKIN_FIRM("skin_firm"),
    LIQUIFY_PHOTO("liquify_photo");

    /** The positions of the photo editor's features (the others are the camera's). */
    val isEditImage: Boolean
        get() = this == FACE_ANGLE || this == SKIN_FIRM || this == LIQUIFY_PHOTO

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        /**
         * The camera's positions, highest priority first, as the camera shows their unlock dialogs.
         */
        @JvmStatic
        fun getPriorityOrder(): List<SodaVipPosition> = listOf(HIGH_RES, CAMERA_FILTER, CAMERA_STYLE)
    }
}
