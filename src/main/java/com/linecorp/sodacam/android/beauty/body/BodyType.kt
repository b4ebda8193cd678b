/*
 * Enumerates the body reshaping options. Each entry supplies the BeautyType values that the shared
 * beauty code reads: gray default, blue selected and white-theme icon drawables, plus a preference
 * key string.
 */
package com.linecorp.sodacam.android.beauty.body

import com.linecorp.sodacam.android.beauty.BeautyType
import com.fendezo.soda.android.R

/**
 * No entry passes more than the four leading arguments, so needFrontDivider stays false for every
 * body type and nclickItemName always takes its default.
 */
enum class BodyType(
    override val iconDefaultResId: Int,
    override val iconSelectedResId: Int,
    override val whiteThemeIconWhiteDefaultResId: Int,
    override val prefsKey: String,
    override val needFrontDivider: Boolean = false,
    override val nclickItemName: String = ""
) : BeautyType {
    /**
     * Declaration order fixes each entry's ordinal and the order in which values() returns the
     * entries.
     */
    SLIMMING (
        R.drawable.beauty_body_slimbody_gray,
        R.drawable.beauty_body_slimbody_blue,
        R.drawable.beauty_body_slimbody_white,
        "PREFS_ALL"
    ),

    SMALL_FACE (
        R.drawable.beauty_body_head_gray,
        R.drawable.beauty_body_head_blue,
        R.drawable.beauty_body_head_white,
        "PREFS_SKIN"
    ),

    LONG_LEG(
        R.drawable.beauty_body_longlegs_gray,
        R.drawable.beauty_body_longlegs_blue,
        R.drawable.beauty_body_longlegs_white,
        "PREFS_CHIN"
    ),

    SLIM_LEG(
        R.drawable.beauty_body_thinlegs_gray,
        R.drawable.beauty_body_longlegs_blue,
        R.drawable.beauty_body_longlegs_white,
        "PREFS_EYES"
    ),

    NARROW_SHOULDER(
        R.drawable.beauty_body_shoulder_gray,
        R.drawable.beauty_body_shoulder_blue,
        R.drawable.beauty_body_shoulder_white,
        "PREFS_NOSE"
    ),

    SLIM_WAIST(
        R.drawable.beauty_body_waist_gray,
        R.drawable.beauty_body_waist_blue,
        R.drawable.beauty_body_waist_white,
        "PREFS_EYES"
    ),

    HIP(
        R.drawable.beauty_body_butt_gray,
        R.drawable.beauty_body_butt_blue,
        R.drawable.beauty_body_butt_white,
        "PREFS_NOSE"
    ),
}
