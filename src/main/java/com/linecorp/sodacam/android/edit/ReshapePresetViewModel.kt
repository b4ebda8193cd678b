/*
 * Keeps reshape presets for the gallery editor. It holds the full stored list in presetListFlow, a
 * map of the preset chosen per track, and a BehaviorSubject that emits the current (trackId,
 * preset) pair. loadPresets reads rows from reshapePresetDao and rebuilds models by matching
 * stored key names against beauties and face shapes, taken from the BeautyManager or else from the
 * injected BeautyController. insertPreset and savePresetList write rows back. bindViewModels must
 * run before applyPreset or undo, which drive the gallery beauty and shape view models. save and
 * undo snapshot and restore the per-track map, the current preset and the changed flag.
 */
package com.linecorp.sodacam.android.edit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory as initializerViewModelFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.linecorp.sodacam.android.beauty.face.ReshapePresetModel
import com.linecorp.sodacam.android.beauty.face.beauty.BeautyPowerValue
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.GalleryFaceShapeViewModel
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceLocationType
import com.fendezo.common.beauty.domain.model.FaceShape
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import unnamed.AppGraph
import unnamed.AppPreferences
import unnamed.FaceBeautyController as BeautyController
import unnamed.PresetItem
import unnamed.RxUtils
import unnamed.requireValue

class ReshapePresetViewModel : ViewModel() {
    /**
     * The -1 to NONE pair stands for no track selected; reset emits it again.
     */
    val trackPresetSubject: BehaviorSubject<Pair<Int, ReshapePresetModel>> =
        BehaviorSubject.createDefault(-1 to ReshapePresetModel.NONE)
    val trackPresetObservable: Observable<Pair<Int, ReshapePresetModel>> = trackPresetSubject

    /**
     * These snapshot fields are filled by save and restored by undo.
     */
    private var savedPreset: ReshapePresetModel? = null
    private val savedPresetsByTrack: HashMap<Int, ReshapePresetModel> = hashMapOf()
    private val presetsByTrack: HashMap<Int, ReshapePresetModel> = hashMapOf()
    /**
     * Only putPreset sets it and only reset clears it; clearPreset leaves it unchanged.
     */
    private var changed = false
    private var savedChanged = false

    private var galleryBeautyViewModel: GalleryFaceBeautyViewModel? = null
    private var galleryShapeViewModel: GalleryFaceShapeViewModel? = null
    var pendingTrackId = -1

    /**
     * When set, loadPresets reads from this; otherwise faceProvider must be non-null.
     */
    private var beautyManager: BeautyManager? = null

    private var faceProvider: BeautyController? = null

    /**
     * The beauties of these locations are concatenated in this order, and lookups take the first
     * beauty whose key name matches.
     */
    private val faceLocationTypes =
        listOf(
            FaceLocationType.RATIO_FACE,
            FaceLocationType.FACE,
            FaceLocationType.EYE,
            FaceLocationType.EYEBROW,
            FaceLocationType.NOSE,
            FaceLocationType.MOUTH
        )
    private val _visibleState = MutableStateFlow(false)
    val visibleState: StateFlow<Boolean> = _visibleState.asStateFlow()
    private val _overlayState = MutableStateFlow(false)
    val overlayState: StateFlow<Boolean> = _overlayState.asStateFlow()
    val presetChangeSubject = PublishSubject.create<ReshapePresetModel>()
    private val _presetListFlow = MutableStateFlow<List<ReshapePresetModel>>(listOf())
    val presetListFlow: StateFlow<List<ReshapePresetModel>> = _presetListFlow
    private val disposables = CompositeDisposable()

    /**
     * Leaves savedPresetsByTrack and the loaded preset list untouched.
     */
    fun reset() {
        savedPreset = null
        changed = false
        savedChanged = false
        presetsByTrack.clear()
        trackPresetSubject.onNext(-1 to ReshapePresetModel.NONE)
    }

    fun putPreset(trackId: Int, reshapePresetModel: ReshapePresetModel) {
        changed = true
        presetsByTrack[trackId] = reshapePresetModel
        trackPresetSubject.onNext(trackId to reshapePresetModel)
    }

    /**
     * The loaded presets. Changing this list (clear, addAll ...) replaces presetListFlow's value,
     * so observers of the flow see the change.
     */
    val presetList: MutableList<ReshapePresetModel>
        get() = presetListView

    private val presetListView = object : java.util.AbstractList<ReshapePresetModel>() {
        override val size: Int get() = _presetListFlow.value.size
        override fun get(index: Int): ReshapePresetModel = _presetListFlow.value[index]
        override fun set(index: Int, element: ReshapePresetModel): ReshapePresetModel {
            val old = get(index)
            _presetListFlow.value = _presetListFlow.value.toMutableList().apply { set(index, element) }
            return old
        }
        override fun add(index: Int, element: ReshapePresetModel) {
            _presetListFlow.value = _presetListFlow.value.toMutableList().apply { add(index, element) }
        }
        override fun removeAt(index: Int): ReshapePresetModel {
            val old = get(index)
            _presetListFlow.value = _presetListFlow.value.toMutableList().apply { removeAt(index) }
            return old
        }
        override fun clear() {
            _presetListFlow.value = emptyList()
        }
    }

    /** The id of the preset to select again once the list comes back (management, reloads); -1 for none. */
    var selectedTrackId: Int = -1

    /** The same (trackId, preset) subject as trackPresetSubject. */
    val presetRelay: BehaviorSubject<Pair<Int, ReshapePresetModel>>
        get() = trackPresetSubject

    /** Emits the presets after the management screen saved them (new order, names, ids). */
    val changeSubject: PublishSubject<List<ReshapePresetModel>> = PublishSubject.create()

    private val _managementVisible = MutableStateFlow(false)
    private val managementEvents = kotlinx.coroutines.flow.MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /** Whether the preset management screen is showing. */
    var showing: Boolean
        get() = _managementVisible.value
        set(value) = setManagementVisible(value)

    fun isManagementVisible(): Boolean = _managementVisible.value

    fun setManagementVisible(visible: Boolean) {
        _managementVisible.value = visible
        managementEvents.tryEmit(visible)
    }

    /** Emits each time the management screen opens or closes. */
    fun managementEvent(): kotlinx.coroutines.flow.Flow<Boolean> = managementEvents

    private val _presetListVisible = MutableStateFlow(false)

    fun presetListVisible(): StateFlow<Boolean> = _presetListVisible.asStateFlow()

    fun setPresetListVisible(visible: Boolean) {
        _presetListVisible.value = visible
    }

    fun presetItems(): StateFlow<List<ReshapePresetModel>> = presetListFlow

    fun presets(): List<ReshapePresetModel> = presetListFlow.value

    fun updatePresetList(list: List<ReshapePresetModel>) = setPresetList(list)

    private var pendingSelectId = -1

    fun pendingSelectId(): Int = pendingSelectId

    fun setPendingSelectId(id: Int) {
        pendingSelectId = id
    }

    fun selectedPresetSubject(): BehaviorSubject<Pair<Int, ReshapePresetModel>> = trackPresetSubject

    fun selectedPresetObservable(): Observable<Pair<Int, ReshapePresetModel>> = trackPresetObservable

    /** Remembers the preset chosen for the face. */
    fun savePresetSelection(faceId: Int, preset: ReshapePresetModel) = putPreset(faceId, preset)

    /** The face's values were changed by hand: it no longer has a preset. */
    fun deselectPreset(faceId: Int) = clearPreset(faceId)

    /** The id of the preset applied to the current face, or -1. */
    fun appliedPresetId(): Int = trackPresetSubject.value?.second?.id ?: -1

    /** Emits the preset that a recommendation asks to apply to the current face. */
    val applyPresetSubject: PublishSubject<ReshapePresetModel> = PublishSubject.create()

    /**
     * Applies the recommended preset (the recommendation names it by its id): it becomes the
     * current face's preset and is handed to applyPresetSubject.
     */
    fun applyRecommend(presetId: Int) {
        val preset = presetList.firstOrNull { it.id == presetId } ?: return
        val trackId = trackPresetSubject.value?.first ?: -1
        putPreset(trackId, preset)
        applyPresetSubject.onNext(preset)
    }

    /**
     * Turns recommended preset items into presets: each stored preset with the item's id, in the
     * recommended order (items with no stored preset are left out).
     */
    fun convertRecommendList(items: List<PresetItem>): Single<MutableList<ReshapePresetModel>> =
        loadPresets().map { stored ->
            items.mapNotNull { item -> stored.firstOrNull { it.id == item.id } }.toMutableList()
        }

    /** The result of a preset list change: the presets and whether they differ from before. */
    class PresetListResult(private val presets: List<ReshapePresetModel>, private val updated: Boolean) {
        fun presets(): MutableList<ReshapePresetModel> = presets.toMutableList()
        fun isUpdated(): Boolean = updated
    }

    /** The presets after each load or management save. */
    fun presetListObservable(): Observable<PresetListResult> =
        Observable.merge(
            // The stored presets are read off the main thread (Room refuses main-thread reads).
            loadPresets().subscribeOn(Schedulers.io()).map { PresetListResult(it, false) }.toObservable(),
            changeSubject.map { PresetListResult(it, true) }
        )

    /** Replaces the stored presets with the list (new order, names) and returns the new ids. */
    fun replacePresets(list: List<ReshapePresetModel>): Single<List<Long>> =
        savePresetList(list).map { ids -> ids.map { (it as Number).toLong() } }

    /**
     * A track with no entry reads as NONE.
     */
    fun getPresetForTrack(trackId: Int): ReshapePresetModel = presetsByTrack[trackId] ?: ReshapePresetModel.NONE

    fun clearPreset(trackId: Int) {
        presetsByTrack[trackId] = ReshapePresetModel.NONE
        trackPresetSubject.onNext(trackId to ReshapePresetModel.NONE)
    }

    /**
     * The beauty and face shape catalogues are read when this is called; the DAO read and JSON
     * parsing run only on subscription. Percentages pair with rows by position: for two rows and
     * listOf(0.4f), the first row gets 0.4f and the second gets null.
     */
    fun loadPresets(percentages: List<Float> = emptyList()): Single<List<ReshapePresetModel>> {
        val beautyTypes: List<Beauty> =
            if (beautyManager != null) faceLocationTypes.map { type ->
                beautyManager!!.getMakeupStore().getBeautyList(type)
            }.flatten() else faceProvider!!.getReshapeBeauties()
        val faceShapes: List<FaceShape> =
            if (beautyManager != null) beautyManager!!.getContainer().getFaceShapeList() else faceProvider!!.getFaceShapes()
        return Single.fromCallable { loadPresetInfos() }.map { presetInfos ->
            presetInfos.mapIndexed { index, pi ->
                val beautyPowerValues: Map<String, BeautyPowerValue> =
                    Gson().fromJson(pi.reshapeMapJson, object : TypeToken<Map<String, BeautyPowerValue?>?>() {}.type)
                // Stored keys with no matching beauty map to Beauty.NONE; if several keys do,
                // mapKeys keeps only the last value for NONE.
                val parsedBeauties: Map<Beauty, BeautyPowerValue> = beautyPowerValues.mapKeys { (key, _) ->
                    beautyTypes.find { it.keyName == key } ?: Beauty.NONE
                }
                val enabledList: List<String>? =
                    Gson().fromJson(pi.reshapeEnabledListJson, object : TypeToken<MutableList<String?>?>() {}.type)
                // A null enabled-list JSON yields an empty list; unknown keys become NONE entries.
                val appliedBeauties = enabledList?.map { key ->
                    beautyTypes.find { it.keyName == key } ?: Beauty.NONE
                } ?: listOf()
                // An unknown shape key falls back to FaceShape.NONE, but the stored strength is
                // kept.
                val faceShapePair: Pair<String, Float> =
                    Gson().fromJson(pi.faceShapeJson, object : TypeToken<Pair<String, Float>?>() {}.type)
                val faceShapeKey = faceShapePair.first
                val presetId = pi.id
                val presetName = pi.name
                val presetBase64Image = pi.thumbnail
                ReshapePresetModel(
                    id = presetId,
                    title = presetName,
                    thumbnail = presetBase64Image,
                    reshapeMap = parsedBeauties,
                    reshapeEnabledList = appliedBeauties,
                    faceShape = (faceShapes.find { it.keyName == faceShapeKey }
                        ?: FaceShape.NONE) to faceShapePair.second,
                    isAutoMode = pi.isAutoMode,
                    value = percentages.getOrNull(index)
                )
            }.also(::setPresetList)
        }
    }

    /**
     * The model joins the in-memory list at once; the database insert happens only when the
     * returned Single is subscribed.
     */
    fun insertPreset(model: ReshapePresetModel) = run {
        addPreset(model)
        Single.fromCallable { savePreset(model) }
    }

    private fun savePreset(pre: ReshapePresetModel): Long {
        // The count comes from presetList, which already holds the model added by insertPreset.
        AppPreferences.getInstance().setReshapeSavedPresetCount(presetList.size)
        return AppGraph.getInstance().reshapePresetDao().insert(pre.toReshapePresetInfo())
    }

    /**
     * On subscription this deletes every row, then inserts the given list; presetListFlow is not
     * updated here.
     */
    fun savePresetList(list: List<ReshapePresetModel>) = Single.fromCallable {
        clearPresets()
    }.flatMap {
        savePresetsRx(list)
    }

    private fun clearPresets() {
        AppGraph.getInstance().reshapePresetDao().deleteAll()
    }

    /**
     * The preference count is written when flatMap calls this, after deleteAll but before
     * insertAll runs.
     */
    private fun savePresetsRx(presets: List<ReshapePresetModel>) = run {
        AppPreferences.getInstance().setReshapeSavedPresetCount(presets.size)
        Single.fromCallable {
            savePresetInfos(presets)
        }
    }

    private fun savePresetInfos(presets: List<ReshapePresetModel>) =
        AppGraph.getInstance().reshapePresetDao().insertAll(presets.map { it.toReshapePresetInfo() })

    private fun loadPresetInfos() = AppGraph.getInstance().reshapePresetDao().getAll()
    fun setPresetList(list: List<ReshapePresetModel>) {
        _presetListFlow.value = list
    }

    fun addPreset(model: ReshapePresetModel) {
        // Builds a new list instead of changing the current one in place, so the flow receives a
        // new value.
        setPresetList(presetList.toMutableList().apply { add(model) }.toList())
    }

    fun setVisible(isShow: Boolean) {
        _visibleState.value = isShow
    }

    fun setBeautyManager(beautyManager: BeautyManager) {
        this.beautyManager = beautyManager
    }

    fun bindViewModels(
        faceBeautyViewModel: GalleryFaceBeautyViewModel,
        faceShapeViewModel: GalleryFaceShapeViewModel
    ) {
        galleryBeautyViewModel = faceBeautyViewModel
        galleryShapeViewModel = faceShapeViewModel
        // Each new track id from the beauty view model re-emits that track's preset, so the
        // selection follows the chosen face; repeated ids are skipped.
        val disposable = faceBeautyViewModel.trackIdEvent
            .distinctUntilChanged()
            .subscribe { trackId ->
                trackPresetSubject.onNext(trackId to getPresetForTrack(trackId))
            }
        // Released in onCleared.
        RxUtils.addTo(disposable, disposables)
    }

    /**
     * Clears the selected beauty item before pushing the preset's intensities, then selects the
     * face shape and sends its strength. Without bindViewModels this does nothing.
     */
    fun applyPreset(preset: ReshapePresetModel) {
        galleryBeautyViewModel?.setSelectedItem(Beauty.NONE)
        galleryBeautyViewModel?.setBeautyIntensity(preset)
        galleryShapeViewModel?.selectedItem?.onNext(preset.faceShape.first)
        galleryShapeViewModel?.onChangedPower?.onNext(preset.faceShape)
    }

    fun setOverlayShown(isShow: Boolean) {
        _overlayState.value = isShow
    }

    fun isOverlayShown(): Boolean = overlayState.value

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    fun save() {
        // Keeps only the preset half of the current pair, not its track id.
        savedPreset = trackPresetSubject.requireValue().second
        savedChanged = changed
        savedPresetsByTrack.clear()
        // The map is copied entry by entry; the preset objects themselves are shared.
        presetsByTrack.forEach { (trackId, preset) ->
            savedPresetsByTrack[trackId] = preset
        }
    }

    /**
     * The saved preset is emitted under the beauty view model's current track, whatever track it
     * was saved from. bindViewModels must have run first, or the !! throws.
     */
    fun undo() {
        changed = savedChanged
        val trackId = galleryBeautyViewModel!!.currentTrackId
        trackPresetSubject.onNext(trackId to (savedPreset ?: ReshapePresetModel.NONE))

        presetsByTrack.clear()
        savedPresetsByTrack.forEach { (trackId, preset) ->
            presetsByTrack[trackId] = preset
        }
    }

    fun hasChanges(): Boolean = changed

    fun isVisible(): Boolean = _visibleState.value

    companion object {
        /**
         * The only place shown that sets faceProvider, which loadPresets needs when no
         * BeautyManager is set.
         */
        fun factory(beautyController: BeautyController): ViewModelProvider.Factory = createFactory(beautyController)

        fun createFactory(beautyController: BeautyController): ViewModelProvider.Factory =
            initializerViewModelFactory {
                initializer {
                    ReshapePresetViewModel()
                        .also { it.faceProvider = beautyController }
                }
            }
    }
}
