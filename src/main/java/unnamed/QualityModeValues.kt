package unnamed

import com.fendezo.common.beauty.domain.model.BeautyContainer
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode

/**
 * Computes a quality mode's default face-shape id from the loaded beauty container: the HD-mode
 * default for high quality, iPhone and AI-skin modes, the plain default otherwise (as
 * FaceShapeViewModel picks it).
 */
object QualityModeValues {
    @JvmStatic
    fun calculate(container: BeautyContainer, mode: QualityMode): Long =
        if (mode == QualityMode.HIGH_QUALITY || mode.isIPhoneMode() || CameraPrefs.getInstance().isAiSkinMode()) {
            container.defaultFaceShapeIdHdMode
        } else {
            container.defaultFaceShapeId
        }
}
