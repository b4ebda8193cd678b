package unnamed

import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode

/**
 * Keeps the face shape and beauty distortion settings per QualityMode in BeautyPreferences. The
 * AI skin mode stored in CameraPrefs picks the key set at each call, as the face shape view models
 * do. The pending migration flag is the inverse of BeautyPreferences' original-mode migration
 * flag.
 */
class DistortionApplier private constructor() {

    private val isAiSkinMode: Boolean
        get() = CameraPrefs.getInstance().isAiSkinMode()

    /**
     * -1 when no face shape is stored for the mode.
     */
    fun getFaceShapeId(qualityMode: QualityMode): Long =
        BeautyPreferences.getFaceShapeId(qualityMode, isAiSkinMode)

    fun setFaceShapeId(qualityMode: QualityMode, id: Long) {
        BeautyPreferences.setFaceShapeId(qualityMode, isAiSkinMode, id)
    }

    /**
     * Falls back to the face shape's default for the mode when nothing is stored.
     */
    fun getFaceShapeValue(qualityMode: QualityMode, faceShape: FaceShape): Float =
        BeautyPreferences.getFaceShapePower(qualityMode, faceShape, isAiSkinMode)

    fun setFaceShapeValue(qualityMode: QualityMode, faceShape: FaceShape, value: Float) {
        BeautyPreferences.setFaceShapePower(qualityMode, faceShape, isAiSkinMode, value)
    }

    /**
     * Falls back to the beauty's default for the mode when nothing is stored.
     */
    fun getBeautyValue(qualityMode: QualityMode, beauty: Beauty): Float =
        BeautyPreferences.getBeautyPower(qualityMode, isAiSkinMode, beauty)

    fun setBeautyValue(qualityMode: QualityMode, beauty: Beauty, value: Float) {
        BeautyPreferences.setBeautyPower(qualityMode, isAiSkinMode, beauty, value)
    }

    /** Stores the beauty's power for the mode (the beauty panel's slider change). */
    fun applyPower(qualityMode: QualityMode, beauty: Beauty, power: Float) = setBeautyValue(qualityMode, beauty, power)

    /** Stores the face shape chosen for the mode. */
    fun applyShape(qualityMode: QualityMode, faceShapeId: Long) = setFaceShapeId(qualityMode, faceShapeId)

    /** Writes the stored settings to disk now. */
    fun save() {
        BeautyPreferences.commit()
    }

    fun hasPendingMigration(): Boolean = !BeautyPreferences.isOriginalModeMigrated()

    fun setPending(pending: Boolean) {
        BeautyPreferences.setOriginalModeMigrated(!pending)
    }

    companion object {
        val instance: DistortionApplier = DistortionApplier()

        /**
         * Stores the face shape's power for the mode; power is a fraction, 0.45 for a slider at 45.
         */
        @JvmStatic
        fun applyDistortion(qualityMode: QualityMode, faceShape: FaceShape, power: Float) {
            instance.setFaceShapeValue(qualityMode, faceShape, power)
        }
    }
}
