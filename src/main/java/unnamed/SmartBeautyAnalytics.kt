package unnamed

import com.fendezo.common.beauty.domain.model.FaceShape
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode

/**
 * The smart beauty (face analysis) screen's click logs of the face shape the user confirmed: its
 * id and its power, for each of the two quality modes the screen saves the shape for
 * (highQuality true: high quality, false: standard).
 */
object SmartBeautyAnalytics {
    fun logShapeId(highQuality: Boolean, shapeId: Long) =
        AnalyticsLogger.logEvent("smartbeauty", "faceShape", "shapeId", "${mode(highQuality)}:$shapeId")

    fun logShapePower(highQuality: Boolean, faceShape: FaceShape, power: Float) =
        AnalyticsLogger.logEvent("smartbeauty", "faceShape", "shapePower", "${mode(highQuality)}:${faceShape.keyName}=$power")

    private fun mode(highQuality: Boolean): String =
        if (highQuality) QualityMode.HIGH_QUALITY.nclick else QualityMode.NATURAL.nclick
}
