/*
 * Lists the crop ratio presets with title, icon, width-over-height ratio and code, plus hidden
 * entries without a button; oppositeSideType pairs each preset with its turned counterpart, and
 * the companion holds the default and the ordered visible presets.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model

import androidx.annotation.DrawableRes
import com.fendezo.soda.android.R
import unnamed.ResourceUtils

internal enum class EPCropType(
        val title: String,
        @DrawableRes val imgResId: Int,
        val ratio: Float,
        val code: Int,
        val showButton: Boolean = true
) {

    /**
     * Titles are read through ResourceUtils once, when the enum class is first initialized.
     */
    TYPE_FREE(ResourceUtils.getString(R.string.edit_crop_free), R.drawable.icon_edit_crop_ratio_free, -1f, 0),
    /**
     * Hidden entries carry an empty title, a -1 icon and showButton false; their codes repeat 0 or
     * 1, so code alone does not identify an entry.
     */
    TYPE_FREE_REVERSE("", -1, -1f, 1, false),
    TYPE_ORIGINAL(ResourceUtils.getString(R.string.edit_crop_original), R.drawable.bgextension_original, -1f, 1),
    TYPE_ORIGINAL_REVERSE("", -1, -1f, 0, false),
    TYPE_1_1(ResourceUtils.getString(R.string.edit_crop_square), R.drawable.icon_edit_crop_ratio_1_1, 1f, 2),
    TYPE_4_5(ResourceUtils.getString(R.string.edit_crop_fourfive), R.drawable.icon_edit_crop_ratio_4_5, 0.8f, 3),
    TYPE_9_16(ResourceUtils.getString(R.string.edit_crop_ninesixteen), R.drawable.icon_edit_crop_ratio_9_16, 0.5625f, 4),
    TYPE_3_4(ResourceUtils.getString(R.string.edit_crop_threefour), R.drawable.icon_edit_crop_ratio_3_4, 0.75f, 5),
    TYPE_16_9(ResourceUtils.getString(R.string.edit_crop_sixteennine), R.drawable.icon_edit_crop_ratio_16_9, 1.7777778f, 6),
    TYPE_1_2(ResourceUtils.getString(R.string.edit_crop_onetwo), R.drawable.icon_edit_crop_ratio_1_2, 0.5f, 7),
    /**
     * TYPE_2_1 and TYPE_20_9 exist only as the turned sides of TYPE_1_2 and TYPE_9_20 and stay out
     * of list.
     */
    TYPE_2_1("", -1, 2f, 0, false),
    TYPE_2_3(ResourceUtils.getString(R.string.edit_crop_twothree), R.drawable.icon_edit_crop_ratio_2_3, 0.66666669f, 8),
    TYPE_9_20(ResourceUtils.getString(R.string.edit_crop_ninetwenty), R.drawable.icon_edit_crop_ratio_9_20, 0.45f, 9),
    TYPE_20_9("", -1, 2.2222223f, 0, false),
    TYPE_3_2(ResourceUtils.getString(R.string.edit_crop_threetwo), R.drawable.icon_edit_crop_ratio_3_2, 1.5f, 10),
    TYPE_4_3(ResourceUtils.getString(R.string.edit_crop_fourthree), R.drawable.icon_edit_crop_ratio_4_3, 1.3333334f, 11),
    TYPE_5_4(ResourceUtils.getString(R.string.edit_crop_fivefour), R.drawable.icon_edit_crop_ratio_5_4, 1.25f, 12),

    /** A frame the user shaped by rotating or skewing: the frame keeps its current shape. */
    CUSTOM("", -1, -1f, 0, false);

    /**
     * Gives the same ratio turned by a quarter, e.g. TYPE_4_5 at 0.8 gives TYPE_5_4 at 1.25; pairs
     * map both ways, and the square and CUSTOM give null.
     */
    val oppositeSideType: EPCropType?
        get() = when (this) {
            TYPE_FREE -> TYPE_FREE_REVERSE
            TYPE_FREE_REVERSE -> TYPE_FREE
            TYPE_ORIGINAL -> TYPE_ORIGINAL_REVERSE
            TYPE_ORIGINAL_REVERSE -> TYPE_ORIGINAL
            TYPE_1_1 -> null
            TYPE_4_5 -> TYPE_5_4
            TYPE_5_4 -> TYPE_4_5
            TYPE_3_4 -> TYPE_4_3
            TYPE_4_3 -> TYPE_3_4
            TYPE_3_2 -> TYPE_2_3
            TYPE_2_3 -> TYPE_3_2
            TYPE_1_2 -> TYPE_2_1
            TYPE_2_1 -> TYPE_1_2
            TYPE_9_16 -> TYPE_16_9
            TYPE_16_9 -> TYPE_9_16
            TYPE_9_20 -> TYPE_20_9
            TYPE_20_9 -> TYPE_9_20
            CUSTOM -> null
        }

    companion object {

        val DEFAULT = TYPE_FREE

        fun getDefault(): EPCropType = DEFAULT

        /**
         * Holds the thirteen entries with showButton true, in declaration order; for each, code
         * equals its index here, e.g. TYPE_4_5 has code 3 at index 3.
         */
        val list = listOf(DEFAULT, TYPE_ORIGINAL, TYPE_1_1, TYPE_4_5, TYPE_9_16, TYPE_3_4, TYPE_16_9, TYPE_1_2,
                TYPE_2_3, TYPE_9_20, TYPE_3_2, TYPE_4_3, TYPE_5_4)

        val Diff = CropTypeDiff()
    }
}
