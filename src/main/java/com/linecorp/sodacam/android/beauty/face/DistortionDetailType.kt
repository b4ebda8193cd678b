/*
 * Enumerates the face reshaping and skin options as BeautyType entries, each carrying icon
 * drawables, a preference key, an nclick item name and a flag that lies outside the interface.
 * findByPrefKey maps a stored key back to its entry, and useCenterSeekBar picks the slider style
 * for each entry.
 */
package com.linecorp.sodacam.android.beauty.face

import com.linecorp.sodacam.android.beauty.BeautyType
import com.fendezo.soda.android.R

/**
 * isLinkedToQuick is not part of BeautyType, so callers need this concrete type to read it.
 * needFrontDivider comes last so that most entries can omit it.
 */
enum class DistortionDetailType(
    override val iconDefaultResId: Int,
    override val iconSelectedResId: Int,
    override val whiteThemeIconWhiteDefaultResId: Int,
    override val prefsKey: String,
    val isLinkedToQuick: Boolean,
    override val nclickItemName: String,
    override val needFrontDivider: Boolean = false
) : BeautyType {
    All(
        R.drawable.beauty_face_quick_gray, R.drawable.beauty_face_quick_blue,
        R.drawable.beauty_face_quick_white, "PREFS_ALL", false, "all"
    ),

    /**
     * CHIN, EYES and NOSE are the only entries with isLinkedToQuick set to true.
     */
    CHIN(
        R.drawable.beauty_face_small_gray, R.drawable.beauty_face_small_blue,
        R.drawable.beauty_face_small_white, "PREFS_CHIN", true, "face"
    ),
    EYES(
        R.drawable.beauty_face_enlarge_gray, R.drawable.beauty_face_enlarge_blue,
        R.drawable.beauty_face_enlarge_white, "PREFS_EYES", true, "eye"
    ),

    /**
     * NOSE is the only entry that passes the seventh argument, which makes it the one face type
     * with needFrontDivider set to true.
     */
    NOSE(
        R.drawable.beauty_face_narrow_gray, R.drawable.beauty_face_narrow_blue,
        R.drawable.beauty_face_narrow_white, "PREFS_NOSE", true, "nose", true
    ),

    TONE_UP(
        R.drawable.beauty_face_toneup_gray, R.drawable.beauty_face_toneup_blue,
        R.drawable.beauty_face_toneup_gray, "PREFS_TONE_UP", false, "toneup"
    ),
    SKIN(
        R.drawable.beauty_face_skin_gray, R.drawable.beauty_face_skin_blue,
        R.drawable.beauty_face_skin_white, "PREFS_SKIN", false, "skin"
    ),

    FACE_SLIM(
        R.drawable.beauty_face_slim_gray, R.drawable.beauty_face_slim_blue,
        R.drawable.beauty_face_slim_white, "PREFS_FACE_SLIM", false, "slim"
    ),

    FACE_SHORT(
        R.drawable.beauty_face_short_gray, R.drawable.beauty_face_short_blue,
        R.drawable.beauty_face_short_white, "PREFS_FACE_SHORT", false, "length"
    ),

    REDUCE_CHEEKBONE(
        R.drawable.beauty_face_cheekbone_gray, R.drawable.beauty_face_cheekbone_blue,
        R.drawable.beauty_face_cheekbone_white, "PREFS_REDUCE_CHEEKBONE", false, "cheekbone"
    ),

    EYE_SPAN(
        R.drawable.beauty_face_span_gray, R.drawable.beauty_face_span_blue,
        R.drawable.beauty_face_span_white, "PREFS_EYE_DISTANCE", false, "span"
    ),

    NARROW_NOSE(
        R.drawable.beauty_face_alar_gray, R.drawable.beauty_face_alar_blue,
        R.drawable.beauty_face_alar_white, "PREFS_NARROW_NOSE", false, "alar"
    ),

    MOUTH_SMILE(
        R.drawable.beauty_face_mouth_gray, R.drawable.beauty_face_mouth_blue,
        R.drawable.beauty_face_mouth_white, "PREFS_MOUTH_SMILE", false, "smile"
    );


    /**
     * Only EYE_SPAN answers true; every other entry, All included, answers false.
     */
    fun useCenterSeekBar(): Boolean {
        return when (this) {
            EYE_SPAN -> true
            else -> false
        }
    }

    companion object {
        /**
         * Scans values() in declaration order and returns the first entry whose prefsKey equals
         * the argument, so "PREFS_EYE_DISTANCE" yields EYE_SPAN. A null key, or a key that no
         * entry uses, yields null.
         */
        fun findByPrefKey(prefsKey: String?): DistortionDetailType? {
            return if (prefsKey == null) {
                null
            } else values().firstOrNull { it.prefsKey == prefsKey }
        }
    }
}
