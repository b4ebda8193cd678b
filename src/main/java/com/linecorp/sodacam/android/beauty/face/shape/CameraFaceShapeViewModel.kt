/*
 * Reads and writes the face shape id and per-shape powers in BeautyPreferences, keyed by the
 * current quality mode and the isAiSkinMode flag. When isEnabled is false, reads report id -1 and
 * power 0, but writes still reach the preferences. Setting qualityMode clears the repository's
 * per-track powers, switches the key, and pushes the stored shape for the new mode, or that mode's
 * default item, to selectedItem. saveDefaultFaceShape and saveAllDefaultFaceShape write default
 * powers and default ids.
 */
package com.linecorp.sodacam.android.beauty.face.shape

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.FaceShape
import unnamed.BeautyPreferences
import unnamed.CameraPrefs

class CameraFaceShapeViewModel(
    beautyManager: BeautyManager,
    powerRepository: FaceShapePowerRepository,
) :
    FaceShapeViewModel(beautyManager, powerRepository) {

    /**
     * Read once when the model is created; after that only the qualityMode setter changes it.
     */
    private var currentQualityMode: QualityMode = CameraPrefs.getInstance().qualityMode
    /**
     * When false, the getters below report no shape and zero power, while the setters keep
     * writing.
     */
    var isEnabled = true

    override var faceShapeId: Long
        get() {
            // -1 is returned instead of the stored id while disabled, whatever the preferences
            // hold.
            return if (isEnabled) BeautyPreferences.getFaceShapeId(qualityMode, isAiSkinMode) else -1
        }
        set(id) {
            // Stored under the current mode and AI skin flag, even while isEnabled is false.
            BeautyPreferences.setFaceShapeId(qualityMode, isAiSkinMode, id)
        }

    override fun getFaceShapePower(faceShape: FaceShape): Float {
        return if (isEnabled) BeautyPreferences.getFaceShapePower(
            qualityMode,
            faceShape,
            isAiSkinMode
        ) else 0f
    }


    public override fun removeCache() {}
    public override fun save() {}

    fun saveAllDefaultFaceShape() {
        // Defaults are written for every QualityMode value, but only under the current
        // isAiSkinMode; values for the other AI skin setting are left as they are.
        for (mode in QualityMode.values()) {
            saveDefaultFaceShape(mode)
        }
    }

    override fun setFaceShapePower(faceShape: FaceShape, power: Float) {
        BeautyPreferences.setFaceShapePower(qualityMode, faceShape, isAiSkinMode, power)
    }

    override var qualityMode: QualityMode
        get() = currentQualityMode
        set(qualityMode) {
            // clearPower empties both the per-track powers and the per-track selected shapes held
            // by the repository.
            powerRepository.clearPower()
            // This must come before reading faceShapeId, because that getter keys the preferences
            // on qualityMode, which returns this field.
            currentQualityMode = qualityMode
            val item: FaceShape? = findById(faceShapeId)
            // If findById gives null, the default item for the new mode and AI skin flag is
            // published instead.
            selectedItem.onNext(item ?: getDefaultItem(qualityMode, isAiSkinMode))
        }

    override fun undo() {}

    fun saveDefaultFaceShape(qualityMode: QualityMode) {
        // Only ORIGINAL counts as original and only HIGH_QUALITY counts as HD skin here; AI skin
        // mode is also treated as HD skin in the default lookup below.
        val isOriginal = qualityMode == QualityMode.ORIGINAL
        val isHDSkin = qualityMode == QualityMode.HIGH_QUALITY

        for (faceShape: FaceShape in beautyManager.container.faceShapeList) {
            BeautyPreferences.setFaceShapePower(
                qualityMode,
                faceShape,
                isAiSkinMode,
                faceShape.getDefaultValue(
                    isOriginal,
                    isHDSkin || isAiSkinMode,
                    qualityMode.isIPhoneMode()
                )
            )
        }
        // The default id is stored after the powers, so the mode starts with its default shape
        // selected.
        BeautyPreferences.setFaceShapeId(
            qualityMode, isAiSkinMode,
            getDefaultItem(qualityMode, isAiSkinMode).id
        )
    }
}
