/*
 * Lists the save destinations, each with a numeric code, a name resource and a description
 * resource. SaveRoutePaths uses the name resource as the folder name, and the description resource
 * is shown as the row label. Three routes share one description.
 */
package com.linecorp.sodacam.android.setting;

import com.fendezo.soda.android.R;

/**
 * 저장 위치 목록.
 */
public enum SaveRoute {
    DCIM_CAMERA(1, R.string.save_route_1, R.string.setting_saveroute_internal_camera),
    DCIM_SODA(2, R.string.save_route_2, R.string.setting_saveroute_internal_soda),
    SANGJI(3, R.string.save_route_3, R.string.setting_saveroute_internal_camera),
    MEIZU_DCIM(4, R.string.save_route_4, R.string.setting_saveroute_internal_camera),
    SD_SODA(5, R.string.save_route_6, R.string.setting_saveroute_internal_soda);

    private int code;
    private int nameResId;
    private int descResId;

    SaveRoute(int code, int nameResId, int descResId) {
        this.code = code;
        this.nameResId = nameResId;
        this.descResId = descResId;
    }

    /**
     * Linear lookup by code. Any unknown code, such as 0 or 6, falls back to DCIM_CAMERA, so
     * callers never get null.
     */
    public static SaveRoute find(int code) {
        SaveRoute[] routes = SaveRoute.values();
        for (SaveRoute route : routes) {
            if (route.getCode() == code) return route;
        }

        return SaveRoute.DCIM_CAMERA;
    }

    public int getDescResId() {
        return descResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getCode() {
        return code;
    }

}
