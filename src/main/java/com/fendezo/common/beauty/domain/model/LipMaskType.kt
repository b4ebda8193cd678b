/*
 * Maps each lip mask variant to an asset path string, with NONE carrying an empty path.
 */
package com.fendezo.common.beauty.domain.model

import com.google.gson.annotations.SerializedName

enum class LipMaskType(val path: String) {
    /**
     * Gson reads both "NONE" and an empty string as NONE; the other constants deserialize by their
     * own names.
     */
    @SerializedName("NONE", alternate = [""])
    NONE(""),
    DEFAULT("asset://makeup/lip_color_mask/default.dat"),
    GRADATION_A("asset://makeup/lip_color_mask/gradation_a.dat"),
    GRADATION_B("asset://makeup/lip_color_mask/gradation_b.dat"),
    GRADATION_E("asset://makeup/lip_color_mask/gradation_e.dat"),
    SMUDGE("asset://makeup/lip_color_mask/smudge.dat"),
    SMUDGE_B("asset://makeup/lip_color_mask/smudge_b.dat")
}
