package unnamed

import com.fendezo.common.beauty.domain.model.BeautyContainer
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode

/** Default face settings per quality mode, from the loaded beauty overview. */
object DefaultMakeupValues {
    /** The default face shape id: HIGH_QUALITY takes the HD-mode default, every other mode the normal one. */
    fun defaultValueFor(container: BeautyContainer, qualityMode: QualityMode): Long =
        if (qualityMode == QualityMode.HIGH_QUALITY) container.defaultFaceShapeIdHdMode else container.defaultFaceShapeId
}
