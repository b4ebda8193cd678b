/*
 * Stand-in for the Yrk ad SDK's ad placements (com.braredor.android.yrkad.re.base.ad.AdType): serves
 * no ad. Only the placements that the project names; the type code is the constant's
 * position, and the name and log tag are the constant's name.
 */
package com.braredor.android.yrkad.re.base.ad;

import java.util.Locale;

public enum AdType {
    UNKNOWN,
    CAMERA_POPUP,
    EDIT_IMAGE_POPUP_INTER,
    EDIT_VIDEO_POPUP_INTER,
    AI_POPUP,
    AI_SAVE_POPUP,
    CI_BANNER,
    CONFIRM_BANNER,
    EDIT_BANNER,
    GALLERY_BANNER,
    H5_BANNER,
    HOME_BANNER,
    JELLY_BANNER,
    TEMPLATE_BANNER,
    TOP_BANNER,
    EDIT_IMAGE_POPUP,
    EDIT_VIDEO_POPUP,
    REWARD_VIDEO;

    public String getName() {
        return name();
    }

    public String getLogTag() {
        return name().toLowerCase(Locale.US);
    }

    public int getType() {
        return ordinal();
    }

    public boolean isAIPop() {
        return this == AI_POPUP;
    }

    public boolean isAISavePop() {
        return this == AI_SAVE_POPUP;
    }

    public boolean isJellyBanner() {
        return this == JELLY_BANNER;
    }
}
