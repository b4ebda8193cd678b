package com.linecorp.sodacam.android.camera.model

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio

enum class AspectRatioType(@JvmField var prefIndex: Int, @JvmField var cameraWidthRatio: Int, @JvmField var cameraHeightRatio: Int, var bgTransparent: Boolean) {
    /**
     * ONE_TO_ONE keeps a 3:4 camera ratio, so useSameCameraRatio treats it as matching
     * THREE_TO_FOUR.
     */
    ONE_TO_ONE(0, 3, 4, false),
    THREE_TO_FOUR(1, 3, 4, false),
    NINE_TO_SIXTEEN(2, 9, 16, true),
    FULL(3, 9, 16, true);

    companion object {
        /**
         * The expanded (full-screen) preview of the wide/narrow screen switch: FULL.
         */
        @JvmField
        val EXPAND: AspectRatioType = FULL

        fun getByAspectRatioType(type: AspectRatioType): AspectRatio {
            return when (type) {
                // FULL shares the 9:16 sticker ratio with NINE_TO_SIXTEEN.
                NINE_TO_SIXTEEN, FULL -> AspectRatio.NINE_TO_SIXTEEN
                THREE_TO_FOUR -> AspectRatio.THREE_TO_FOUR
                ONE_TO_ONE -> AspectRatio.ONE_TO_ONE
                else -> AspectRatio.ANY
            }
        }

        @JvmStatic
        fun valueOfPrefIndex(prefIndex: Int): AspectRatioType {
            for (cameraType in values()) {
                if (cameraType.prefIndex == prefIndex) {
                    return cameraType
                }
            }
            // An unknown stored index falls back to THREE_TO_FOUR rather than failing.
            return THREE_TO_FOUR
        }
    }

    /** The analytics label of the ratio (the "CR:" value of a ratio change). */
    val nClick: String
        get() = when (this) {
            ONE_TO_ONE -> "1_1"
            THREE_TO_FOUR -> "3_4"
            NINE_TO_SIXTEEN -> "9_16"
            FULL -> "full"
        }

    /**
     * The ratio that the ratio button switches to: the one after this in [supported], wrapping
     * to the first; the first one when this ratio is not among them.
     */
    fun getNextRatio(supported: List<AspectRatioType>): AspectRatioType {
        if (supported.isEmpty()) {
            return this
        }
        return supported[(supported.indexOf(this) + 1) % supported.size]
    }

    fun useSameCameraRatio(other: AspectRatioType?): Boolean {
        if (other == null) {
            return false
        }
        return cameraHeightRatio == other.cameraHeightRatio && cameraWidthRatio == other.cameraWidthRatio
    }
}
