/*
 * Keeps each beauty power in BeautyPreferences rather than in memory, keyed by the current quality
 * mode, whether AI skin mode is on, and the beauty itself. Setting qualityMode clears the power
 * repository before the new mode is assigned, so later reads and writes go to the new mode's
 * stored values.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import unnamed.BeautyPreferences
import unnamed.CameraPrefs

abstract class AbsCameraFaceBeautyViewModel(beautyManager: BeautyManager) :
    FaceBeautyViewModel(false, beautyManager) {

    var availableKeyNames: List<String>? = null

    /** Whether the power slider is being dragged (between its start and stop tracking touches). */
    abstract val isSliderTracking: io.reactivex.Observable<Boolean>

    /**
     * Starts from the quality mode saved in CameraPrefs.
     */
    override var qualityMode: QualityMode = CameraPrefs.getInstance().qualityMode
        set(value) {
            powerRepository.clearPower()
            field = value
        }

    override fun getBeautyPower(beauty: Beauty): Float {
        return BeautyPreferences.getBeautyPower(qualityMode, isAiSkinMode(), beauty)
    }

    override fun getBeautyPower(beauty: Beauty, partialOption: PartialOption): Float {
        return BeautyPreferences.getBeautyPower(qualityMode, isAiSkinMode(), beauty)
    }

    override fun setBeautyPower(beauty: Beauty, power: Float) {
        BeautyPreferences.setBeautyPower(qualityMode, isAiSkinMode(), beauty, power)
    }

    override fun removeCache() {}
    override fun save() {}
    override fun undo() {}
}
