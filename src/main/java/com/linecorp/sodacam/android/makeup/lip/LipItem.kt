/*
 * Enumerates fixed lip color presets, each pairing a numeric id with an asset LUT path and a lip
 * mask type, and resolves a preset from its numeric id.
 */
package com.linecorp.sodacam.android.makeup.lip

/**
 * Ids run from 1 to 15 in declaration order and are unique, so an id lookup finds at most one
 * entry; each entry uses GRADATION_A, GRADATION_B or DEFAULT as its mask type.
 */
enum class LipItem(val id: Int, val lutPath: String, val maskType: MakeupLipMaskType) {
    LC01(id = 1, lutPath = "asset://makeup/lip_color/lip_color_0001.dat", maskType = MakeupLipMaskType.GRADATION_A),
    LC02(id = 2, lutPath = "asset://makeup/lip_color/lip_color_0002.dat", maskType = MakeupLipMaskType.GRADATION_A),
    LC03(id = 3, lutPath = "asset://makeup/lip_color/lip_color_0003.dat", maskType = MakeupLipMaskType.GRADATION_A),
    LC04(id = 4, lutPath = "asset://makeup/lip_color/lip_color_0004.dat", maskType = MakeupLipMaskType.DEFAULT),
    LC05(id = 5, lutPath = "asset://makeup/lip_color/lip_color_0005.dat", maskType = MakeupLipMaskType.GRADATION_A),
    LC06(id = 6, lutPath = "asset://makeup/lip_color/lip_color_0006.dat", maskType = MakeupLipMaskType.GRADATION_B),
    LC07(id = 7, lutPath = "asset://makeup/lip_color/lip_color_0007.dat", maskType = MakeupLipMaskType.GRADATION_B),
    LC08(id = 8, lutPath = "asset://makeup/lip_color/lip_color_0008.dat", maskType = MakeupLipMaskType.GRADATION_B),
    LC09(id = 9, lutPath = "asset://makeup/lip_color/lip_color_0009.dat", maskType = MakeupLipMaskType.GRADATION_B),
    LC10(id = 10, lutPath = "asset://makeup/lip_color/lip_color_0010.dat", maskType = MakeupLipMaskType.GRADATION_B),
    LC11(id = 11, lutPath = "asset://makeup/lip_color/lip_color_0011.dat", maskType = MakeupLipMaskType.GRADATION_B),
    LC12(id = 12, lutPath = "asset://makeup/lip_color/lip_color_0012.dat", maskType = MakeupLipMaskType.DEFAULT),
    LC13(id = 13, lutPath = "asset://makeup/lip_color/lip_color_0013.dat", maskType = MakeupLipMaskType.DEFAULT),
    LC14(id = 14, lutPath = "asset://makeup/lip_color/lip_color_0014.dat", maskType = MakeupLipMaskType.DEFAULT),
    LC15(id = 15, lutPath = "asset://makeup/lip_color/lip_color_0015.dat", maskType = MakeupLipMaskType.DEFAULT);

    companion object {
        /**
         * JvmStatic lets Java callers use this as a static method on LipItem; it simply delegates
         * to findById.
         */
        @JvmStatic
        fun fromId(id: Int) = findById(id)

        /**
         * Does a linear scan over all values and returns null for any id outside 1 to 15, such as
         * 0 or 16. For example, an id of 6 yields LC06.
         */
        fun findById(id: Int): LipItem? {
            return values().find { it.id == id }
        }
    }
}
