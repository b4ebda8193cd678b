package unnamed

import com.linecorp.sodacam.android.camera.model.AspectRatioType

/**
 * What the beauty panel's background follows: the camera ratio, table mode, whether the quality
 * mode is an HD one, and whether the AI skin model is still loading (BeautyFragment imports it
 * under the name RatioState).
 */
data class BeautyRatioState(
    val ratio: AspectRatioType,
    val isTableMode: Boolean,
    val qualityModeIsHd: Boolean,
    val isAiSkinLoading: Boolean,
)
