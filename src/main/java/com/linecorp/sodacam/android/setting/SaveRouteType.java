/*
 * Lists the storage locations that photos can be saved to. Each constant has a numeric code, a
 * string resource for the last folder of its path and a string resource for its folder type name.
 * find maps a stored code back to a constant.
 */
package com.linecorp.sodacam.android.setting;

import com.fendezo.soda.android.R;

public enum SaveRouteType {
    DCIM_CAMERA(1, R.string.save_route_1, R.string.setting_saveroute_internal_camera),
    DCIM_SODA(2, R.string.save_route_2, R.string.setting_saveroute_internal_soda),
    SANGJI(3, R.string.save_route_3, R.string.setting_saveroute_internal_camera),
    MEIZU_DCIM(4, R.string.save_route_4, R.string.setting_saveroute_internal_camera),
    SD_SODA(5, R.string.save_route_6, R.string.setting_saveroute_internal_soda),
    DCIM_TIANYAN(6, R.string.save_route_7, R.string.setting_saveroute_internal_soda);

    private int code;
    private int lastFolderNameId; // last folder name id
    private int folderTypeNameId; // type name id

    SaveRouteType(int code, int pathLastFolderId, int typeFolderId) {
        this.code = code;
        this.lastFolderNameId = pathLastFolderId;
        this.folderTypeNameId = typeFolderId;
    }

    /**
     * Linear search over values(); an unknown code falls back to DCIM_CAMERA. For example, find(5)
     * gives SD_SODA and find(9) gives DCIM_CAMERA.
     */
    static public SaveRouteType find(int code) {
        for (SaveRouteType it : SaveRouteType.values()) {
            if (it.getCode() == code) return it;
        }
        return DCIM_CAMERA;
    }

    public static SaveRouteType getDefault() {
        return DCIM_CAMERA;
    }

    public int getCode() {
        return code;
    }

    /**
     * Several constants share the same type name resource, so this value alone does not identify a
     * route.
     */
    public int getFolderTypeNameId() {
        return folderTypeNameId;
    }

    public int getLastFolderNameId() {
        return lastFolderNameId;
    }

}
