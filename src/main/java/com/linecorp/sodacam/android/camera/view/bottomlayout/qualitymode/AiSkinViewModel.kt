/*
 * Holds AI skin and HD skin state for the quality mode bottom layout. On/off and fold state live
 * in Rx subjects, while slider, visibility, support and download state live in coroutine
 * StateFlows. Support comes from the device level and a lazily created whitelist repository backed
 * by SensetimeDB. Each known support mode is written back to AppPreferences, so the next start
 * begins from the last stored mode. The first time the repository reports updating while AI skin
 * is on, resourceDownloadingState turns true and stays true until clearResourceDownloading resets
 * it.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import unnamed.DeviceTier as DeviceInfo
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.database.SensetimeDB
import com.linecorp.sodacam.android.database.SensetimeResourceStatus
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.workbag.devicelevel.DeviceLevel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.awaitFirst
import unnamed.AppPreferences
import unnamed.CameraPrefs as CamPrefsHolder
import unnamed.DeviceInfoStore
import kotlinx.coroutines.Dispatchers as ex2
import unnamed.nnValue

class AiSkinViewModel : ViewModel() {
    companion object {
        val TAG: String = javaClass.simpleName

        /**
         * Keys are compared after lowercasing the beauty key, so entries here must be lower case
         * to match anything.
         */
        val SKIN_KEYS = listOf(
            "skintone",
            "smooth",
            "teeth",
            "wrinkle",
            "clarity",
            "eyebag",
            "clear",
            "eyelight",
            "plim",
            "balance"
        )

        /**
         * Lowercases the key before the lookup, so a beauty keyed "Smooth" counts as skin, while
         * one keyed "lip" does not.
         */
        fun isSkinBeauty(beauty: Beauty): Boolean {
            return SKIN_KEYS.contains(beauty.keyName.lowercase())
        }


        fun isHdSkinDevice(deviceLevel: DeviceLevel) = deviceLevel.isMoreThanLevelSS
    }

    // AI skin starts as the camera prefs keep it (setAiSkinEnabled/toggleAiSkin store it; the beauty lists read it back),
    // so a whitelist update found at the camera's start opens the download with AI skin on.
    private val aiSkinEnabledSubject = BehaviorSubject.createDefault(CamPrefsHolder.getInstance().isAiSkinMode)
    val aiSkinEnabledObservable: Observable<Boolean> = aiSkinEnabledSubject

    /**
     * Starts from the stored intensity; only a release in setHdSkinSliderValue writes the
     * intensity back.
     */
    private val _hdSkinSlideValue = MutableStateFlow(AppPreferences.getInstance().hdSkinIntensity)
    val hdSkinModeState: StateFlow<Float> = _hdSkinSlideValue.asStateFlow()

    private val _hdSkinSlideVisible = MutableStateFlow(false)
    private val hdSkinSliderVisibleState = _hdSkinSlideVisible.asStateFlow()
    val hdSkinSliderVisibleObservable: Observable<Boolean> = hdSkinSliderVisibleState.asObservable()

    private val foldSubject = BehaviorSubject.createDefault(false)
    val foldObservable: Observable<Boolean> = foldSubject
    fun setFold(fold: Boolean) {
        foldSubject.onNext(fold)
    }
    fun getFoldValue() = foldSubject.nnValue

    private val resourceStatusSubject = BehaviorSubject.createDefault<Boolean>(false)
    fun getResourceStatusSubject() = resourceStatusSubject


    private fun createWhitelistRepository() =
        HdSkinWhitelistRepository(SensetimeDB.getDatabase(SodaApplication.getContext()))

    fun getWhitelistRepository(): HdSkinWhitelistRepository = _repository.value


    /**
     * The repository and its database are created on first access, which comes from the coroutines
     * started in init and from the eagerly shared support state.
     */
    private val _repository = lazy { createWhitelistRepository() }

    // initial value of the support state, read from the stored preference
    private val defaultHdSkinSupportMode by lazy { readHdSkinSupportMode() }

    suspend fun refreshWhitelist() = getWhitelistRepository().loadWhitelist()

    private fun readHdSkinSupportMode() =
        HdSkinSupportMode.byOrdinal(AppPreferences.getInstance().hdSkinSupport)


    /**
     * Waits for the DeviceInfoStore flag before reading the device level. Devices below level SS
     * emit NOT_SUPPORTED once. Other devices follow the whitelist, skipping values while the
     * repository status is still NONE, and a NONE content model counts as not supported. A finished
     * load counts too, since a loaded whitelist equal to the held one emits nothing of its own.
     */
    private val hdSkinSupportState = flow {
        // wait until the flag is set before reading the device level
        DeviceInfoStore.observable.filter { it }.awaitFirst()
        val deviceLevel = DeviceInfo.getDeviceLevel()
        if (isHdSkinDevice(deviceLevel)) {
            emitAll(
                merge(
                    getWhitelistRepository().whitelistState,
                    getWhitelistRepository().status.filter { it == Status.LOADED }
                        .map { getWhitelistRepository().whitelistState.value }
                ).dropWhile {
                    // This checks the repository status, not the emitted value. Once one value
                    // passes, later values are never dropped, even if the status goes back to
                    // NONE.
                    getWhitelistRepository().status.value == Status.NONE
                }.map {
                    // A whitelist whose model is ContentModel.NONE maps to not supported; any
                    // other model maps to supported.
                    if (it.model == ContentModel.NONE) HdSkinSupportMode.HDSKIN_NOT_SUPPORTED
                    else HdSkinSupportMode.HDSKIN_SUPPORTED
                }
            )
        } else {
            emit(HdSkinSupportMode.HDSKIN_NOT_SUPPORTED)
        }
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        defaultHdSkinSupportMode
    )

    fun getHdSkinSupportState(): StateFlow<HdSkinSupportMode> = hdSkinSupportState

    private val _resourceDownloadingState = MutableStateFlow(false)
    val resourceDownloadingState = _resourceDownloadingState.asStateFlow()

    private val aiSkinSubject = BehaviorSubject.createDefault<Boolean>(false)
    fun getAiSkinSubject(): BehaviorSubject<Boolean> = aiSkinSubject

    init {
        // stores every known support mode in the preferences
        viewModelScope.launch(ex2.IO) {
            // Preferences hold the ordinal, and readHdSkinSupportMode maps it back with byOrdinal,
            // so reordering HdSkinSupportMode changes what a stored value means. UNKNOWN values
            // before the first known mode are skipped.
            hdSkinSupportState.dropWhile { it == HdSkinSupportMode.HDSKIN_UNKNOWN }
                .collect {
                    AppPreferences.getInstance().hdSkinSupport = it.ordinal
                }
        }

        // starts the resource download once the repository first reports true
        viewModelScope.launch {
            // take(1) ends collection after the first true. Later updates never start a download
            // from here, and if AI skin is off at that moment, no download is started at all.
            getWhitelistRepository().updating.dropWhile { !it }
                .take(1)
                .collect {
                    if (isAiSkinEnabled()) {
                        runResourceDownload()
                    }
                }
        }
    }

    fun loadGanWhitelist() {
        viewModelScope.launch {
            DeviceInfoStore.observable.filter { it }.awaitFirst()
            val deviceLevel = DeviceInfo.getDeviceLevel()
            // Devices below level SS return without loading; the support state already emits not
            // supported for them.
            if (!isHdSkinDevice(deviceLevel)) { return@launch }
            try {
                getWhitelistRepository().loadWhitelist()
            } catch (e: Throwable) {
                // failures are ignored
            }
        }
    }


    /**
     * The flag only goes to true here, and clearResourceDownloading is what sets it back to false.
     */
    fun runResourceDownload() {
        viewModelScope.launch {
            _resourceDownloadingState.emit(true)
        }
    }

    /**
     * Every drag step updates the flow, but only the release is persisted. For example, dragging
     * through 0.2 and 0.5 and releasing at 0.7 stores only 0.7.
     */
    fun setHdSkinSliderValue(value: Float, touchUp: Boolean = false) {
        viewModelScope.launch {
            _hdSkinSlideValue.emit(value)
        }
        if (touchUp) {
            AppPreferences.getInstance().hdSkinIntensity = value
        }
    }

    fun setHdSkinSliderVisible(visible: Boolean) {
        viewModelScope.launch {
            _hdSkinSlideVisible.emit(visible)
        }
    }

    /**
     * The repository records the DOWNLOADING status from a coroutine, so the call returns before
     * the write finishes.
     */
    fun setResourceDownloading() {
        viewModelScope.launch {
            getWhitelistRepository().setResourceStatus(SensetimeResourceStatus.DOWNLOADING)
        }
    }

    /**
     * Both lines read the subject before it changes, so the preference and the subject receive the
     * same negated value. Calling onNext first would make the preference store the old value.
     */
    fun toggleAiSkin() {
        CamPrefsHolder.getInstance().setAiSkinMode(!isAiSkinEnabled())
        aiSkinEnabledSubject.onNext(!isAiSkinEnabled())
    }

    fun isAiSkinEnabled(): Boolean = aiSkinEnabledSubject.nnValue

    fun setAiSkinEnabled(enable: Boolean) {
        CamPrefsHolder.getInstance().setAiSkinMode(enable)
        aiSkinEnabledSubject.onNext(enable)
    }

    fun checkHdSkinSupport() {
        // A load is started only while the state is still unknown and the repository's updating
        // flag is false, so repeated calls do not stack loads.
        if (hdSkinSupportState.value.isUnknown() && !getWhitelistRepository().updating.value) {
            loadGanWhitelist()
        }
    }


    /**
     * Assigns the value directly instead of emitting from a coroutine, so the flag is already
     * false when this returns.
     */
    fun clearResourceDownloading() {
        _resourceDownloadingState.value = false
    }


    /**
     * Runs the clearing on IO and joins it, so the caller suspends until it ends. The result is
     * true on success and false if any Throwable is thrown.
     */
    suspend fun deleteCurrentResource(): Boolean {
        var ret = false
        viewModelScope.launch(ex2.IO) {
            ret = try {
                getWhitelistRepository().clearOldModels()
                true
            } catch (e: Throwable) {
                false
            }
        }.join()

        return ret
    }

    /**
     * Hands completion to the repository without touching resourceDownloadingState, which stays as
     * it was until cleared.
     */
    fun doneResourceDownload() {
        viewModelScope.launch {
            getWhitelistRepository().onResourceDownloadDone()
        }
    }
}
