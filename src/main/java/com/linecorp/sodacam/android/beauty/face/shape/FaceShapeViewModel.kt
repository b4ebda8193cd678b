/*
 * Holds which face shape is selected and its power for each tracked face, and pushes every change
 * to the beauty manager's content resolver. Emitting on selectedItem stores the shape in the power
 * repository for currentTrackId and applies its weight; power events on onChangedPower are stored
 * and applied only when they belong to the selected shape. Subclasses supply the power value
 * passed to the repository, the persisted shape id, the quality mode and the save, undo and cache
 * behaviour. notifyDataIsInitialized must run once the shape list is loaded, because it picks the
 * first selection from that list.
 */
package com.linecorp.sodacam.android.beauty.face.shape

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.FaceShape
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.CameraPrefs

abstract class FaceShapeViewModel(
        protected val beautyManager: BeautyManager,
        protected val powerRepository: FaceShapePowerRepository
) : ViewModel() {

    abstract var qualityMode: QualityMode
    abstract var faceShapeId: Long

    abstract fun setFaceShapePower(faceShape: FaceShape, power: Float)
    abstract fun getFaceShapePower(faceShape: FaceShape): Float

    /**
     * Starts false and becomes true in notifyDataIsInitialized; as a BehaviorSubject it replays
     * the current state to late subscribers.
     */
    val onDataInitialized = BehaviorSubject.createDefault(false)
    val selectedItem: BehaviorSubject<FaceShape> = BehaviorSubject.create()

    private var isSmartBeautyShape = false
    val onSelectedItem: Observable<FaceShape> = selectedItem
    val onChangedPower = PublishSubject.create<Pair<FaceShape, Float>>()
    private val compositeDisposable = CompositeDisposable()

    private var originalFaceShape: FaceShape? = null


    /**
     * -1 is both the starting track and the track refresh(true) uses.
     */
    private val _trackIdEvent = BehaviorSubject.createDefault(-1)
    val trackIdEvent: Observable<Int> = _trackIdEvent

    /**
     * Reads fall back to -1 if the subject holds no value; writes emit on trackIdEvent.
     */
    var currentTrackId: Int
        get() = _trackIdEvent.value ?: -1
        set(value) = _trackIdEvent.onNext(value)


    fun getPower(faceShape: FaceShape): Float {
        // Looks up the repository for the current track, passing along the subclass value from
        // getFaceShapePower.
        return powerRepository.getPower(currentTrackId, faceShape, getFaceShapePower(faceShape))
    }

    fun getPower(trackId: Int, faceShape: FaceShape): Float {
        return powerRepository.getPower(trackId, faceShape, getFaceShapePower(faceShape))
    }


    init {
        compositeDisposable.add(
                onSelectedItem.subscribe { faceShape ->
                    powerRepository.setFaceShape(currentTrackId, faceShape)
                    // Selection uses applyFaceShapeWeightAt, while the power-change path below
                    // uses setFaceShapeWeightAt.
                    beautyManager.contentResolver.applyFaceShapeWeightAt(currentTrackId, faceShape, getPower(faceShape))
                }
        )

        // Only power changes for the currently selected shape are applied
        compositeDisposable.add(
                onChangedPower
                        .filter { (first) -> first.id == selectedItem.value?.id }
                        .subscribe { (faceShape, power) ->
                            powerRepository.setPower(currentTrackId, faceShape.id, power)
                            beautyManager.contentResolver.setFaceShapeWeightAt(currentTrackId, faceShape, power)
                        }
        )
    }

    @JvmOverloads
    fun refresh(useNoTrackId: Boolean = false) {
        val trackId = if (useNoTrackId) -1 else currentTrackId
        // In smart-beauty mode the selected shape gets a fixed 0.1 weight instead of its stored
        // power; with no selection neither branch does anything.
        if (isSmartBeautyShape) {
            selectedItem.value?.let {
                beautyManager.contentResolver.setFaceShapeWeightAt(trackId, it, 0.1f)
            }
        } else {
            selectedItem.value?.let {
                beautyManager.contentResolver.applyFaceShapeWeightAt(trackId, it, getPower(it))
            }
        }
    }

    fun setSmartBeautyFaceShape(flag: Boolean) {
        isSmartBeautyShape = flag
        refresh()
    }

    fun getSelectedFaceShape(trackId: Int): FaceShape? {
        // A shape stored for this track wins over the shared selection.
        return powerRepository.getFaceShape(trackId) ?: selectedItem.value
    }

    private fun getDefaultId(qualityMode: QualityMode, isAiSkinMode: Boolean): Long {
        // High quality, any iPhone mode and AI skin mode use the HD default, e.g. NATURAL with AI
        // skin off gives defaultFaceShapeId.
        return when {
            qualityMode == QualityMode.HIGH_QUALITY -> beautyManager.container.defaultFaceShapeIdHdMode
            qualityMode.isIPhoneMode() -> beautyManager.container.defaultFaceShapeIdHdMode
            isAiSkinMode -> beautyManager.container.defaultFaceShapeIdHdMode
            else -> beautyManager.container.defaultFaceShapeId
        }
    }

    val isAiSkinMode get() =  CameraPrefs.getInstance().isAiSkinMode()

    val isAllDefault: Boolean
        get() {
            // The empty check is needed because reduce throws on an empty list; otherwise true
            // only when every shape's power equals its default for the current mode.
            return if (beautyManager.container.faceShapeList.isEmpty()) {
                true
            } else {
                beautyManager.container.faceShapeList
                        .map {
                            it.getDefaultValue(
                                    qualityMode == QualityMode.ORIGINAL,
                                    qualityMode.isHdMode() || isAiSkinMode,
                                    qualityMode.isIPhoneMode()
                            ) == getPower(it)
                        }
                        .reduce { acc, b -> acc && b }
            }
        }

    fun createFaceShapeList(): List<FaceShapeListItem> {
        return beautyManager.container.faceShapeList.map {
            // No item is marked when nothing is selected.
            FaceShapeListItem(it, selectedItem.value?.id == it.id)
        }
    }

    fun disable() {
        // Clears only the applied weights; the selection and repository stay as they are.
        beautyManager.contentResolver.clearFaceShapeWeight()
    }

    override fun onCleared() {
        // Stops the subjects from driving the content resolver after the view model is gone.
        compositeDisposable.dispose()
        super.onCleared()
    }

    protected fun findById(id: Long) =
            beautyManager.container.faceShapeList.find { it.id == id }

    fun findFaceShapeByName(name: String) =
            beautyManager.container.faceShapeList.find { it.keyName == name }

    abstract fun removeCache()

    abstract fun undo()

    fun restore() {
        // Re-emitting the remembered shape reapplies it through the selection subscriber; with
        // nothing remembered only the temp power is dropped.
        originalFaceShape?.let {
            selectedItem.onNext(it)
        }
        originalFaceShape = null
        powerRepository.clearTemp()
    }

    fun setTempFaceShapeAndPower(faceShape: FaceShape, power: Float) {
        // The current selection must be captured before the temp shape is emitted; a second call
        // before restore would remember the temp shape instead.
        originalFaceShape = selectedItem.value
        powerRepository.setTempFaceShape(faceShape, power)
        selectedItem.onNext(faceShape)
    }

    abstract fun save()

    fun getDefaultItem(qualityMode: QualityMode, isAiSkinMode: Boolean): FaceShape =
            findById(getDefaultId(qualityMode, isAiSkinMode))
                    ?: if (beautyManager.container.faceShapeList.isNotEmpty()) {
                        beautyManager.container.faceShapeList[0]
                    } else {
                        FaceShape.NONE
                    }

    fun isDefaultFace(qualityMode: QualityMode, isAiSkinMode: Boolean): Boolean {
        return selectedItem.value?.let {
            it.id == getDefaultId(qualityMode, isAiSkinMode)
        } ?: true
    }

    fun isDefaultSelected(): Boolean {
        selectedItem.value?.run {
            val isOrigin = qualityMode == QualityMode.ORIGINAL
            // Needs both the default id and the default power for the current mode.
            return id == getDefaultId(qualityMode, isAiSkinMode) && getDefaultValue(isOrigin, qualityMode.isHighQualityMode || isAiSkinMode, qualityMode.isIPhoneMode()) == getPower(this)
        }
        return true
    }

    fun isSelected(faceShape: FaceShape): Boolean {
        // This check guarantees a value for the !! below.
        if (!selectedItem.hasValue()) return false
        return faceShape.id == selectedItem.value!!.id
    }

    fun notifyDataIsInitialized() {
        // Marked first so subscribers waiting on initialization run before the selection changes.
        onDataInitialized.onNext(true)

        val faceShape = findById(faceShapeId) ?: getDefaultItem(qualityMode, isAiSkinMode)

        selectedItem.onNext(faceShape)
        // The selection subscriber has already applied the weight; refresh applies it again, or
        // swaps in the smart-beauty weight.
        refresh()
    }

    fun reset(removeHistory: Boolean = true) {
        if (removeHistory) {
            removeCache()
        }
        // Power values are cleared whether or not the history is kept, then the default shape is
        // selected.
        powerRepository.clear()
        selectedItem.onNext(getDefaultItem(qualityMode, isAiSkinMode))
    }

    fun resetAndSave() {
        beautyManager.container.faceShapeList
                .forEach {
                    val isOrigin = qualityMode == QualityMode.ORIGINAL
                    val hdMode = qualityMode.isHdMode() || isAiSkinMode
                    // Writes each shape's mode default through the subclass, then persists the
                    // default id before reset clears the repository.
                    setFaceShapePower(it, it.getDefaultValue(isOrigin, hdMode, qualityMode.isIPhoneMode()))
                }

        faceShapeId = getDefaultItem(qualityMode, isAiSkinMode).id

        reset()
    }

    class Factory(
            private val beautyManager: BeautyManager,
            private val powerRepository: FaceShapePowerRepository,
            private val isGallery: Boolean
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored; only isGallery decides which subclass is built.
            return if (isGallery) {
                GalleryFaceShapeViewModel(beautyManager, powerRepository) as T
            } else {
                CameraFaceShapeViewModel(beautyManager, powerRepository) as T
            }
        }
    }

    /**
     * Selects FaceShape.NONE, the no-shape value.
     */
    fun clearSelected() {
        selectedItem.onNext(FaceShape.NONE)
    }
}
