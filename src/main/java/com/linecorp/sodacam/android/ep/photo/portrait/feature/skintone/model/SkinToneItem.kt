/*
 * Defines the fixed set of skin tone presets. Each entry's constructor defaults divide its 0–255
 * channels by 255 into 0–1 red, green and blue, then pack those into an ARGB int with
 * Color.valueOf. COLOR_NONE is the only NONE-typed entry and the lookup fallback. The companion
 * lists entries, maps an RGB triple back to an entry and shares one diff object.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.model

import android.graphics.Color
import com.fendezo.soda.android.R

/**
 * Defaults are evaluated in parameter order, so red, green, blue and color all follow from the raw
 * channels unless overridden; for example, COLOR_1's 240 becomes red = 240/255 ≈ 0.941. blendMode
 * defaults to 1, which equals BlendMode.SOFT_LIGHT.value.
 */
enum class SkinToneItem(
    val id: String = "",
    private val redF: Float,
    private val greenF: Float,
    private val blueF: Float,
    val red: Float = redF / 255f,
    val green: Float = greenF / 255f,
    val blue: Float = blueF / 255f,
    val color: Int = Color.valueOf(red, green, blue).toArgb(),
    val type: SkinToneType = SkinToneType.COLOR,
    val thumbnailResId: Int,
    val titleColor: String? = null,
    val blendMode: Int = 1,
) {
    /**
     * Its -1 channels normalize to slightly negative values, so no input in the 0–1 range ever
     * matches it.
     */
    COLOR_NONE(
        id = "Original",
        redF = -1f,
        greenF = -1f,
        blueF = -1f,
        type = SkinToneType.NONE,
        thumbnailResId = R.drawable.skintone_none,
    ),
    COLOR_1(
        id = "110",
        redF = 240f,
        greenF = 236f,
        blueF = 232f,
        thumbnailResId = R.drawable.skintone_110,
        titleColor = "#F1D9C9",
    ),
    COLOR_2(
        id = "120",
        redF = 221f,
        greenF = 212f,
        blueF = 201f,
        thumbnailResId = R.drawable.skintone_120,
        titleColor = "#E6CFBF",
    ),
    COLOR_3(
        id = "130",
        redF = 221f,
        greenF = 190f,
        blueF = 181f,
        thumbnailResId = R.drawable.skintone_130,
        titleColor = "#E8C8BE",
    ),
    COLOR_4(
        id = "140",
        redF = 173f,
        greenF = 149f,
        blueF = 128f,
        thumbnailResId = R.drawable.skintone_140,
        titleColor = "#E3B493",
    ),
    COLOR_5(
        id = "150",
        redF = 141f,
        greenF = 116f,
        blueF = 94f,
        thumbnailResId = R.drawable.skintone_150,
        titleColor = "#BF9170",
    ),
    COLOR_6(
        id = "160",
        redF = 138f,
        greenF = 98f,
        blueF = 63f,
        thumbnailResId = R.drawable.skintone_160,
        titleColor = "#A37A64",
    ),
    COLOR_7(
        id = "170",
        redF = 119f,
        greenF = 65f,
        blueF = 32f,
        thumbnailResId = R.drawable.skintone_170,
        titleColor = "#845C3F",
    ),
    COLOR_8(
        id = "180",
        redF = 69f,
        greenF = 39f,
        blueF = 23f,
        thumbnailResId = R.drawable.skintone_180,
        titleColor = "#644532",
    ),
    COLOR_9(
        id = "190",
        redF = 27f,
        greenF = 9f,
        blueF = 0f,
        thumbnailResId = R.drawable.skintone_190,
        titleColor = "#3C2312",
    ),
    /**
     * This is the only entry whose blendMode is overridden, here to OVERLAY's value of 3.
     */
    COLOR_10(
        id = "200",
        redF = 57f,
        greenF = 39f,
        blueF = 32f,
        thumbnailResId = R.drawable.skintone_200,
        titleColor = "#301704",
        blendMode = BlendMode.OVERLAY.value,
    ),
    ;

    val isColorItem: Boolean
        get() = type == SkinToneType.COLOR

    val isNoneItem: Boolean
        get() = type == SkinToneType.NONE

    companion object {
        fun getAll() = entries

        // Looks up the item whose normalized RGB matches exactly; falls back to COLOR_NONE.
        fun findByRgb(floatArray: FloatArray): SkinToneItem {
            // Any array that is not exactly three long yields COLOR_NONE instead of indexing out
            // of range.
            return if (floatArray.size == 3) {
                entries.firstOrNull {
                    // Matching uses exact float equality, so inputs must come from the same
                    // division by 255f. The first entry in declaration order wins.
                    it.red == floatArray[0] && it.green == floatArray[1] && it.blue == floatArray[2]
                } ?: COLOR_NONE
            } else {
                COLOR_NONE
            }
        }

        /**
         * A single instance is created once and returned to every caller of getDiff.
         */
        private val Diff = EPSkinToneItemDiff()
        fun getDiff() = Diff
    }
}
