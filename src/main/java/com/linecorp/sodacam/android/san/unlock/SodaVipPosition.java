package com.linecorp.sodacam.android.san.unlock;

import android.os.Parcel;

import com.fendezo.common.san.feature.unlock.model.VipPosition;

import java.util.Arrays;
import java.util.List;

/**
 * The app's unlock (VIP) positions. Each id is the position's name in lower case; NONE has the
 * empty id, as VipPosition.empty does. writeToParcel writes the constant's name.
 */
public enum SodaVipPosition implements VipPosition {
    NONE(""),
    HIGH_RES("high_res"),
    CAMERA_FILTER("camera_filter"),
    CAMERA_STYLE("camera_style"),
    FACE_ANGLE("face_angle"),
    SKIN_FIRM("skin_firm"),
    LIQUIFY_PHOTO("liquify_photo");

    private final String id;

    SodaVipPosition(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The camera's positions, highest priority first, as the camera shows their unlock dialogs.
     */
    public static List<SodaVipPosition> getPriorityOrder() {
        return Arrays.asList(HIGH_RES, CAMERA_FILTER, CAMERA_STYLE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
