package unnamed

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode

/**
 * The default face-shape id kept for each quality mode (BeautyPreferences' face-shape id, under
 * the current AI-skin setting); -1 until the defaults have been computed.
 */
object QualityModeDefaults {
    @JvmStatic
    fun getDefaultValue(mode: QualityMode): Long =
        BeautyPreferences.getFaceShapeId(mode, CameraPrefs.getInstance().isAiSkinMode())

    @JvmStatic
    fun setDefaultValue(mode: QualityMode, value: Long) {
        BeautyPreferences.setFaceShapeId(mode, CameraPrefs.getInstance().isAiSkinMode(), value)
    }
}
