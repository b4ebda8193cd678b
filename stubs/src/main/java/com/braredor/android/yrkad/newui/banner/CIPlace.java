/*
 * Stand-in for the Yrk ad SDK's CI places (com.braredor.android.yrkad.newui.banner.CIPlace): serves
 * no ad. Only the places that the project names; each is a CI banner, its position is the
 * constant's position and its place id the constant's name.
 */
package com.braredor.android.yrkad.newui.banner;

import com.braredor.android.yrkad.re.base.ad.AdType;

public enum CIPlace {
    CAMERA_ICON,
    EDIT_IMAGE,
    EDIT_VIDEO;

    public AdType getAdType() {
        return AdType.CI_BANNER;
    }

    public int getAdPosition() {
        return ordinal();
    }

    public String getPlaceId() {
        return name();
    }
}
