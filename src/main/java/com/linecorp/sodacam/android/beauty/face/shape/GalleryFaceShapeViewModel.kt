/*
 * Gallery version of the face-shape model, keeping an in-memory power snapshot for undo instead of
 * persisting values. save copies the repository's global power map and the current selection; undo
 * clears the repository powers, writes the snapshot back for the current track, reselects the
 * saved shape and emits its power. Because setFaceShapePower and faceShapeId do nothing,
 * resetAndSave here only takes effect through reset.
 */
package com.linecorp.sodacam.android.beauty.face.shape

import android.util.LongSparseArray
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.edit.beauty.BeautyDefaults
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.FaceShape
import io.reactivex.disposables.CompositeDisposable
import unnamed.MathUtils as NumberUtils

class GalleryFaceShapeViewModel(beautyManager: BeautyManager, powerRepository: FaceShapePowerRepository) : FaceShapeViewModel(beautyManager, powerRepository) {

    override var qualityMode: QualityMode = QualityMode.NATURAL

    private var savedShape: FaceShape? = null
    private val undoPowerMap = LongSparseArray<Float>()
    private val compositeDisposable = CompositeDisposable()

    override fun setFaceShapePower(faceShape: FaceShape, power: Float) {
        // do nothing
    }

    override fun getFaceShapePower(faceShape: FaceShape): Float {
        // Snapshot value if one was saved, otherwise the shape's own default.
        return undoPowerMap.get(faceShape.id, faceShape.defaultValue)
    }

    init {
        compositeDisposable.add(
                onDataInitialized.filter { it }.take(1).subscribe {
                    savedShape = getDefaultItem(qualityMode, isAiSkinMode)
                }
        )
    }

    fun buildNClickValue(): String? {
        selectedItem.value?.run {
            // Reads power for the track from BeautyDefaults.getSelectedIndex, not currentTrackId.
            val powerValue = getPower(BeautyDefaults.getSelectedIndex(), this)
            if (powerValue == 0f) {
                return null
            } else {
                // Gives keyName followed by the power scaled by 100 and rounded; zero power or no
                // selection gives null.
                return "$keyName=${NumberUtils.round(powerValue * 100)}"
            }
        }
        return null
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    override var faceShapeId: Long
        get() = -1
        set(value) {
            // do nothing
        }

    override fun removeCache() {
        savedShape = getDefaultItem(qualityMode, isAiSkinMode)
        undoPowerMap.clear()
    }

    override fun undo() {
        powerRepository.clearPower()
        for (i in 0 until undoPowerMap.size()) {
            val id = undoPowerMap.keyAt(i)
            val value = undoPowerMap[id]
            // Snapshot values go to the current track whatever track they were saved from; keys
            // come from the map itself, so the value is present.
            powerRepository.setPower(currentTrackId, id, value!!)
        }

        savedShape?.let {
            selectedItem.onNext(it)
            // The shape was just selected, so this pair passes the base class's selected-shape
            // filter and is applied.
            onChangedPower.onNext(Pair(it, powerRepository.getPower(currentTrackId, it, it.defaultValue)))
        }
    }

    override fun save() {
        savedShape = selectedItem.value
        undoPowerMap.clear()
        // If the repository returns no map the snapshot stays empty.
        powerRepository.getGlobalPowerMap()?.run {
            for (i in 0 until size()) {
                val id = keyAt(i)
                undoPowerMap.put(id, get(id))
            }
        }
    }
}
