/*
 * Stand-in for the Yrk ad SDK's popup places (com.braredor.android.yrkad.newui.banner.PopupPlace):
 * serves no ad. Only the places that the project names; a place code is the constant's position.
 */
package com.braredor.android.yrkad.newui.banner;

public enum PopupPlace {
    CAMERA,
    EDIT_IMAGE,
    EDIT_VIDEO,
    EDIT_IMAGE_INTER,
    EDIT_VIDEO_INTER,
    AI_POPUP,
    AI_SAVE_POPUP;

    public static PopupPlace getPopupPlace(int code) {
        PopupPlace[] places = values();
        return code >= 0 && code < places.length ? places[code] : CAMERA;
    }
}
