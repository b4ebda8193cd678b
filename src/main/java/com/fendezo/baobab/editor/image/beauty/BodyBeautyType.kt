/*
 * Lists body reshaping types, each with an integer code, a min/max value range and flags for
 * positive direction, VIP access, mesh use and video support. The companion builds the group of
 * items that ALL_RATIO drives.
 */
package com.fendezo.baobab.editor.image.beauty

/**
 * Ranges are either 0..1 or -1..1; most -1..1 types set positive to false, but NECK_LENGTH_RATIO
 * keeps the default true.
 */
enum class BodyBeautyType(val kuruValue: Int, val min: Float, val max: Float, val positive: Boolean = true, val isVip: Boolean = false, val useMesh: Boolean = false, val supportVideo: Boolean = true) {
    /**
     * Code -1 sits outside the 3..18 codes used by the other types.
     */
    ALL_RATIO(-1, 0f, 1f),
    WHOLE_RATIO(3, -1f, 1f, false),
    HEAD_RATIO(4, -1f, 1f, false),
    SHOULDER_RATIO(5, -1f, 1f, false),
    WAIST_RATIO(6, 0f, 1f),
    HIP_RATIO(7, -1f, 1f, false),
    LEG_RATIO(8, -1f, 1f, false),

    LONG_LEG_RATIO(9, 0f, 1f),

    NECK_RATIO(10, 0f, 1f, isVip = true),
    ARM_RATIO(13, -1f, 1f, false, isVip = true),
    CHEST_RATIO(11, 0f, 1f, isVip = true),

    SQUARE_SHOULDER_RATIO(12, 0f, 1f, isVip = true),
    /**
     * Every mesh type also sets supportVideo to false, as do both neck size types.
     */
    HIP2_RATIO(16, 0f, 1f, isVip = true, useMesh = true, supportVideo = false),
    BELLY_RATIO(18, 0f, 1f, isVip = true, useMesh = true, supportVideo = false),
    BACK_RATIO(17, -1f, 1f, false, isVip = true, useMesh = true, supportVideo = false),

    NECK_WIDTH_RATIO(15, -1f, 1f, false, isVip = true, supportVideo = false),
    NECK_LENGTH_RATIO(14, -1f, 1f, isVip = true, supportVideo = false);

    companion object {
        /**
         * The group flags match each item's positive field: LONG_LEG_RATIO is true, WHOLE_RATIO
         * and HEAD_RATIO are false.
         */
        val POSITIVE_ALL_ITEM = arrayListOf(LONG_LEG_RATIO)
        private val NEGATIVE_ALL_ITEM = arrayListOf(WHOLE_RATIO, HEAD_RATIO)

        // Items driven together by ALL_RATIO
        val ALL_ITEM_LIST = ArrayList<BodyBeautyType>().apply {
            // Both groups are declared above, so they are filled before this list reads them; the
            // resulting order is LONG_LEG_RATIO, WHOLE_RATIO, HEAD_RATIO.
            addAll(POSITIVE_ALL_ITEM)
            addAll(NEGATIVE_ALL_ITEM)
        }
    }
}
