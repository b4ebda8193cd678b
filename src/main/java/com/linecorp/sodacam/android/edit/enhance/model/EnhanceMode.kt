/*
 * Lists the enhancement modes offered for the face and for the background. Each mode carries a
 * string resource, an argument name, an index and a background-correction index. The companion
 * lists fix which modes each picker shows, and in what order.
 */
package com.linecorp.sodacam.android.edit.enhance.model

import com.fendezo.soda.android.R

enum class EnhanceMode(
        val index: Int,
        val stringResId: Int,
        val argName: String,
        /**
         * 이 얼굴모드에 사용되는 배경보정정보의 index값, 없으면 -1
         */
        val bgStatId: Int,
        val useMoon: Boolean = false
) {
    NONE(-1, R.string.edit_enhance_option_none, "none", -1),
    CLEAR(0, R.string.edit_enhance_option_clear, "clear", -1),
    NATURAL(1, R.string.edit_enhance_option_natural, "natural", 0),
    SOFT(2, R.string.edit_enhance_option_soft, "soft", 2),
    /**
     * DETAIL shares index -1 with NONE but has a background index, so it appears only in BG_LIST.
     */
    DETAIL(-1, R.string.edit_enhance_option_detail, "detail", 1),
    SHARP(3, R.string.edit_enhance_option_sharp, "sharp", -1),
    HD_FACE(4, R.string.edit_enhance_option_hd, "hdface", -1, true);

    /**
     * HD_FACE reports "hd" rather than its argName "hdface"; every other mode reports argName
     * unchanged.
     */
    val nclickCode: String
        get() = if (isHDFace) "hd" else argName

    val needBgForFace: Boolean
        get() = this == NATURAL

    val isHDFace: Boolean
        get() = this == HD_FACE

    val isNone: Boolean
        get() = this == NONE

    companion object {
        /**
         * Face modes in display order; NONE and DETAIL are left out.
         */
        val PORTRAIT_LIST = listOf(HD_FACE, SHARP, NATURAL, CLEAR, SOFT)
        /**
         * NONE plus exactly the modes whose bgStatId is not -1.
         */
        val BG_LIST = listOf(NONE, NATURAL, DETAIL, SOFT)

        fun bgModes(): List<EnhanceMode> = BG_LIST

        fun faceModes(): List<EnhanceMode> = PORTRAIT_LIST
    }
}
