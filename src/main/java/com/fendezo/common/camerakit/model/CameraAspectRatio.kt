package com.fendezo.common.camerakit.model

/**
 * The camera kit's aspect ratios. prefIndex and the camera width:height ratio agree with the app's
 * AspectRatioType, which CameraControllerAspectRatioMapper converts through the index.
 */
enum class CameraAspectRatio(private val prefIndex: Int, private val cameraWidthRatio: Int, private val cameraHeightRatio: Int) {
    ONE_TO_ONE(0, 3, 4),
    THREE_TO_FOUR(1, 3, 4),
    NINE_TO_SIXTEEN(2, 9, 16),
    FULL(3, 9, 16);

    fun getCameraWidthRatio(): Int = cameraWidthRatio

    fun getCameraHeightRatio(): Int = cameraHeightRatio

    companion object {
        /**
         * An unknown index falls back to THREE_TO_FOUR, as AspectRatioType.valueOfPrefIndex does.
         */
        @JvmStatic
        fun fromPrefIndex(prefIndex: Int): CameraAspectRatio = values().firstOrNull { it.prefIndex == prefIndex } ?: THREE_TO_FOUR
    }
}
