/*
 * Names the lip colour masks; each entry carries the asset path of its mask data file.
 */
package com.linecorp.sodacam.android.makeup.lip

enum class MakeupLipMaskType(val path: String) {
    NONE(""),
    DEFAULT("asset://makeup/lip_color_mask/default.dat"),
    GRADATION_A("asset://makeup/lip_color_mask/gradation_a.dat"),
    GRADATION_B("asset://makeup/lip_color_mask/gradation_b.dat")
}
