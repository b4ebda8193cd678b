/*
 * Holds beauty settings per face track and pushes them to the rendering engine through
 * beautyManager.contentResolver, while subclasses supply the item lists, default powers, saving
 * and undo. The UI emits slider and switch changes on onChangedPower and onChangedBeautyEffectOn.
 * Subscriptions set up in init drop changes that do not belong to the selected item, store the
 * rest in powerRepository under the current track id, then apply them to the engine. Most reads
 * and writes are keyed by currentTrackId, so setCurrentTrackId must run before touching another
 * face's values. The Factory picks the concrete subclass from the gallery flag and category.
 */
package com.linecorp.sodacam.android.beauty.face.beauty

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.beauty.face.ReshapePresetModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.edit.beauty.BeautyDefaults
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.RetouchBeautyType
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.RenderType
import com.fendezo.workbag.devicelevel.DeviceLevel
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.SortedMap
import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.CameraPrefs
import unnamed.DeviceTier
import io.reactivex.Observable as l08
import unnamed.nnValue
import unnamed.ServiceType
import io.reactivex.subjects.BehaviorSubject as we0

abstract class FaceBeautyViewModel(
    private val isGallery: Boolean,
    protected val beautyManager: BeautyManager
) : ViewModel() {

    /**
     * Starts false and turns true only in notifyDataIsInitialized, which then calls refresh.
     */
    val onDataInitialized = we0.createDefault(false)

    /**
     * Used by applyScheme instead of selectedItem for skin items in AI skin mode, so those items
     * are scrolled to without being selected.
     */
    protected val scrollList = we0.createDefault(Beauty.NONE)
    val onChangedScrollList: l08<Beauty> = scrollList

    protected val selectedItem = we0.createDefault(Beauty.NONE)
    val onChangedSelectedItem: l08<Beauty> = selectedItem
    val onChangedPower: PublishSubject<Pair<Beauty, Float>> = PublishSubject.create()
    val onChangedBeautyEffectOn: PublishSubject<Pair<Beauty, Boolean>> = PublishSubject.create()

    private val _dataChangedEvent: PublishSubject<Unit> = PublishSubject.create()
    val dataChangedEvent: l08<Unit> = _dataChangedEvent

    private val _updatedBeautyPower = PublishSubject.create<Unit>()
    val updatedBeautyPower: l08<Unit> = _updatedBeautyPower

    val oneTouchOn = we0.createDefault(false)

    /**
     * Starts at DEFAULT_TRACK_ID (-1), which stands for "no specific face".
     */
    private val _trackIdEvent = we0.createDefault(DEFAULT_TRACK_ID)
    val trackIdEvent: l08<Int> = _trackIdEvent

    val currentTrackId: Int
        get() = _trackIdEvent.getValue() ?: DEFAULT_TRACK_ID

    var isEnableDistortionMenu: Boolean = true
    var isEnableSkinBeautyMenu: Boolean = true

    protected val compositeDisposable = c82()
    protected val powerRepository = BeautyPowerRepository()

    val currentPartialOption = we0.createDefault(PartialOption.ALL)

    /**
     * Intensities that setOneTouch gives each listed item. The blemish item is a switch, so its 1F
     * means "on". The init handler also compares these values, truncated to Int, against a
     * switch's new state.
     */
    val oneTouchMap = mapOf(
        "blemish" to 1F,
        "balance" to SHORTCUT_SKIN_BALANCING,
        "wrinkle" to SHORTCUT_SKIN_WRINKLE,
        "teeth" to SHORTCUT_SKIN_TEETH,
        "clarity" to SHORTCUT_SKIN_CLARITY,
        "eyebag" to SHORTCUT_SKIN_EYEBAG
    )

    init {
        compositeDisposable.add(
            onChangedPower
                .filter {
                    // Passes a change if it belongs to the selected item, or if the selected item
                    // is the one-touch item, in which case any item's change passes.
                    val item = selectedItem.getValue()
                    it.first.id == item?.id || isOneTouchItem(selectedItem.nnValue)
                }
                .subscribe {
                    // The slider value is stored unconverted, and only the engine gets the
                    // converted weight. With ALL the value is copied to LEFT and RIGHT so both
                    // sides match. With one side chosen, ALL is zeroed so the side values take
                    // over.
                    powerRepository.setPower(currentTrackId, it.first.id, it.second, currentPartialOption.getValue())
                    if (currentPartialOption.getValue() == PartialOption.ALL) {
                        powerRepository.setPower(currentTrackId, it.first.id, it.second, PartialOption.LEFT)
                        powerRepository.setPower(currentTrackId, it.first.id, it.second, PartialOption.RIGHT)
                    } else {
                        powerRepository.setPower(currentTrackId, it.first.id, 0F, PartialOption.ALL)
                    }
                    setBeautyIntensity(currentTrackId, it.first, convertInternalPowerWeight(it.first, it.second), currentPartialOption.getValue())

                    // Any manual slider change turns one-touch off.
                    oneTouchOn.onNext(false)
                }
        )

        compositeDisposable.add(
            onChangedBeautyEffectOn
                .filter {
                    it.first.id == selectedItem.getValue()?.id
                }
                .subscribe {
                    // One-touch stays on only if the switch moves to the state the one-touch map
                    // gives it. Example: the blemish entry is 1F, so turning blemish off (0)
                    // clears one-touch. A key missing from the map gives -1, which never matches.
                    if (oneTouchOn.getValue() == true) {
                        if ((oneTouchMap[it.first.keyName]?.toInt() ?: -1) != if (it.second) 1 else 0) {
                            oneTouchOn.onNext(false)
                        }
                    }
                    setBeautyEffectOn(it.first, it.second)
                }
        )
    }

    fun getPower(beauty: Beauty): Float {
        // The subclass default for the item is passed as the fallback for when the repository has
        // no stored value.
        return powerRepository.getPower(currentTrackId, beauty, getBeautyPower(beauty))
    }

    fun isBeautyEffectOn(beauty: Beauty): Boolean {
        return powerRepository.getFeature(currentTrackId, beauty.id)
    }

    fun setBeautyIntensity(preset: ReshapePresetModel) {
        setBeautyIntensity(currentTrackId, preset.reshapeMap)
    }

    @JvmOverloads
    fun refresh(useNoTrackId: Boolean = false) {
        // With useNoTrackId, the main weights go to track -1 instead of the current face.
        val trackId = if (useNoTrackId) DEFAULT_TRACK_ID else currentTrackId
        return beautyList.forEach {
            // Switch-type effects that are on are re-applied as blemish removal. Everything else
            // gets its stored power converted and written, plus per-side weights in the gallery.
            if (isBeautyEffectOn(it)) {
                beautyManager.contentResolver.applyBlemishRemoval(it, trackId, isBeautyEffectOn(it))
            } else {
                setBeautyIntensity(trackId, it, convertInternalPowerWeight(it, getPower(it)))
                if (isGallery && it.hasPartialOption) {
                    setBeautyIntensity(currentTrackId, it, getPower(it, PartialOption.LEFT), PartialOption.LEFT)
                    setBeautyIntensity(currentTrackId, it, getPower(it, PartialOption.RIGHT), PartialOption.RIGHT)
                }
            }
        }
            .also {
                // Emitted once, after every item has been re-applied.
                _updatedBeautyPower.onNext(Unit)
            }
    }

    private fun setBeautyIntensity(
        trackId: Int = DEFAULT_TRACK_ID,
        beauty: Beauty,
        intensity: Float,
        postFix: PartialOption? = PartialOption.ALL,
    ) {
        // Uses weight calls for everything except a GalleryFaceSkinViewModel that is not video.
        // That case instead goes through applyRenderTypeWeight, and items whose key is a retouch
        // type are forced to RenderType.RETOUCH.
        if (this !is GalleryFaceSkinViewModel || (this as? GalleryFaceSkinViewModel)?.isVideo == true) {
            // A side-specific value is sent as a detail weight with the suffix "_" plus the option
            // name. An item without a partial option always takes the plain weight path, whatever
            // postFix is.
            if (beauty.hasPartialOption && postFix != PartialOption.ALL) {
                beautyManager.contentResolver.setBeautyDetailWeight(trackId, beauty, intensity, "_${postFix?.optionName}")
            } else {
                beautyManager.contentResolver.setBeautyWeightAt(trackId, beauty, intensity)
            }
        } else {
            val renderType =
                when {
                    RetouchBeautyType.findByKeyName(beauty.keyName) != null -> RenderType.RETOUCH
                    else -> beauty.renderType
                }
            beautyManager.contentResolver.applyRenderTypeWeight(trackId, beauty, renderType, intensity)
        }
    }

    fun getPower(beauty: Beauty, partialOption: PartialOption): Float {
        return powerRepository.getPower(currentTrackId, beauty, getBeautyPower(beauty, partialOption), partialOption)
    }

    fun getSelectedBeauty(): Beauty {
        return selectedItem.getValue()!!
    }

    fun isBeautyEffectOn(trackId: Int, beauty: Beauty): Boolean {
        return powerRepository.getFeature(trackId, beauty.id)
    }

    fun getPower(trackId: Int, beauty: Beauty): Float {
        return powerRepository.getPower(trackId, beauty, getBeautyPower(beauty))
    }

    fun getPower(trackId: Int, beauty: Beauty, partialOption: PartialOption): Float {
        return powerRepository.getPower(trackId, beauty, getBeautyPower(beauty, partialOption), partialOption)
    }

    /**
     * Applies a preset. For each item, the ALL, LEFT and RIGHT values are stored and then sent to
     * the engine in that order.
     */
    fun setBeautyIntensity(trackId: Int, map: Map<Beauty, BeautyPowerValue>) =
        map.forEach {
            powerRepository.setPower(trackId, it.key.id, it.value.all)
            setBeautyIntensity(trackId, it.key, it.value.all, PartialOption.ALL)
            powerRepository.setPower(trackId, it.key.id, it.value.left, PartialOption.LEFT)
            setBeautyIntensity(trackId, it.key, it.value.left, PartialOption.LEFT)
            powerRepository.setPower(trackId, it.key.id, it.value.right, PartialOption.RIGHT)
            setBeautyIntensity(trackId, it.key, it.value.right, PartialOption.RIGHT)
        }

    /**
     * Stores the switch state before applying it, so a later refresh restores it.
     */
    private fun setBeautyEffectOn(beauty: Beauty, on: Boolean) {
        powerRepository.setFeature(currentTrackId, beauty.id, on)
        beautyManager.contentResolver.applyBlemishRemoval(beauty, currentTrackId, on)
    }

    /**
     * Returns true when the device is inside the item's range. A bound whose code maps to an
     * unknown level is ignored, so two unknown codes let every device through. Codes are
     * lowercased with Locale.US before lookup.
     */
    private fun filterByDeviceLevel(deviceLevel: DeviceLevel, minDeviceLevelCode: String, maxDeviceLevelCode: String): Boolean {
        val min = DeviceLevel.fromCode(minDeviceLevelCode.lowercase(Locale.US))
        val max = DeviceLevel.fromCode(maxDeviceLevelCode.lowercase(Locale.US))
        val minFilter = min.isUnknown == false && deviceLevel.ordinal < min.ordinal
        val maxFilter = max.isUnknown == false && deviceLevel.ordinal > max.ordinal
        return !minFilter && !maxFilter
    }

    open fun applyScheme(beautyKeyName: String) {
        // The key is matched case-insensitively. When nothing matches, no subject changes.
        oneDepthBeautyList.find { it.keyName.equals(beautyKeyName, true) }?.let {
            if (isAiSkinMode() && AiSkinViewModel.isSkinBeauty(it)) {
                scrollList.onNext(it)
            } else {
                selectedItem.onNext(it)
            }
        }
    }

    protected fun convertInternalPowerWeight(beauty: Beauty, sliderValue: Float): Float {
        // Only for clarity in camera mode with clarity enabled: the first 30% of the slider covers
        // 0 to 0.8, and the rest covers 0.8 to 1.0. Example: 0.15 gives 0.15*0.8/0.3 = 0.4, 0.3
        // gives 0.8, and 1.0 gives 0.7*0.2/0.7+0.8 = 1.0.
        return if (isGallery.not() && beauty.renderType == RenderType.CLARITY && ServiceType.isClarityEnabled) {
            if (sliderValue < 0.3f) {
                sliderValue * 0.8f / 0.3f
            } else {
                ((sliderValue - 0.3f) * 0.2f / 0.7f) + 0.8f
            }
        } else {
            sliderValue
        }
    }

    fun convertToFaceBeautyListItem(beauty: Beauty): FaceBeautyListItem {
        return FaceBeautyListItem(beauty, isSelected(beauty), isDefault(beauty), isEnabled(beauty))
    }

    fun createFaceBeautyItemList(): List<FaceBeautyListItem> {
        return oneDepthBeautyList
            .filter {
                // The device level is read again for every item.
                val deviceLevel = DeviceTier.getDeviceLevel()
                this.filterByDeviceLevel(deviceLevel, it.minDeviceLevel, it.maxDeviceLevel)
            }
            .filter(
                // Tone-up items are only offered on devices of level B or below.
                { beauty ->
                    beauty.keyName != "toneup" && beauty.keyName != "skintoneup" || DeviceTier.getDeviceLevel().isLevelBOrBelow
                }
            )
            .map {
                FaceBeautyListItem(it, isSelected(it), isDefault(it), isEnabled(it))
            }
            .toList()
    }

    /**
     * Changes only the engine, not powerRepository, so the stored powers survive and refresh can
     * apply them again.
     */
    fun disableAll() {
        beautyList.forEach {
            if (isBeautyEffectOn(it)) {
                beautyManager.contentResolver.applyBlemishRemoval(it, currentTrackId, false)
            } else {
                // Skin tone-up is given DISABLED_SKIN_TONE_UP rather than 0.
                if (it.keyName == "skintoneup") {
                    setBeautyIntensity(currentTrackId, it, DISABLED_SKIN_TONE_UP)
                } else {
                    setBeautyIntensity(currentTrackId, it, 0F)
                    if (isGallery && it.hasPartialOption) {
                        setBeautyIntensity(currentTrackId, it, 0F, PartialOption.LEFT)
                        setBeautyIntensity(currentTrackId, it, 0F, PartialOption.RIGHT)
                    }
                }
            }
        }
    }

    abstract val beautyList: List<Beauty>

    fun getBeautyListForNClick(): List<Beauty> {
        val beautyList: MutableList<Beauty> = mutableListOf()
        val sortedBeautyMap = getSortedBeautyMap()
        // Items are added in id order, and an empty map gives an empty list.
        sortedBeautyMap.values.forEach {
            beautyList.add(it.first)
        }
        return beautyList.toList()
    }

    protected abstract fun getBeautyPower(beauty: Beauty): Float

    protected abstract fun getBeautyPower(beauty: Beauty, partialOption: PartialOption): Float

    abstract val oneDepthBeautyList: List<Beauty>

    fun getPartial(trackId: Int, beauty: Beauty): PartialOption {
        return powerRepository.getPartial(trackId, beauty.id)
    }

    abstract var qualityMode: QualityMode

    /**
     * Switch items are recorded as 1 or 0 by their on state, and other items by their power on the
     * track given by BeautyDefaults.getSelectedIndex(). Keys are item ids, so a duplicate id keeps
     * the last item.
     */
    open fun getSortedBeautyMap(): SortedMap<Long, Pair<Beauty, Float>> {
        val beautyMap: MutableMap<Long, Pair<Beauty, Float>> = mutableMapOf()
        beautyList.forEach {
            if (isSwitchItem(it)) {
                if (isBeautyEffectOn(it)) {
                    beautyMap[it.id] = Pair(it, 1f)
                } else {
                    beautyMap[it.id] = Pair(it, 0f)
                }
            } else {
                beautyMap[it.id] = Pair(it, getPower(BeautyDefaults.getSelectedIndex(), it))
            }
        }
        return beautyMap.toSortedMap()
    }

    /**
     * Builds "key=1" for switches that are on and for the one-touch item while one-touch is on.
     * Other items give "key=N", with N as power*100 truncated, e.g. 0.5 gives "key=50". Zero and
     * off items produce empty strings, which are filtered out.
     */
    open fun getSortedBeautyValueListForNclick(): List<String> {
        return beautyList.map {
            if (this.isSwitchItem(it)) {
                if (isBeautyEffectOn(BeautyDefaults.getSelectedIndex(), it)) {
                    "${it.keyName}=1"
                } else {
                    ""
                }
            } else {
                if (isOneTouchItem(it)) {
                    if (oneTouchOn.nnValue) {
                        "${it.keyName}=1"
                    } else {
                        ""
                    }
                } else {
                    if (getPower(BeautyDefaults.getSelectedIndex(), it) != 0f) {
                        "${it.keyName}=${(getPower(BeautyDefaults.getSelectedIndex(), it) * 100).toInt()}"
                    } else {
                        ""
                    }
                }
            }
        }.filter { it.isNotEmpty() }
    }

    /**
     * Because && binds tighter than ||, an item is listed if it is a switch that is on or if its
     * power is nonzero.
     */
    fun getUsingVipBeautyNameList(): List<String> {
        return this.beautyList
            .filter { beauty -> beauty.isVipOnly }
            .filter { beauty -> this.isSwitchItem(beauty) && this.isBeautyEffectOn(beauty) || this.getPower(beauty) != 0f }
            .map { it.keyName }
    }

    fun isAiSkinMode(): Boolean {
        return CameraPrefs.getInstance().isAiSkinMode
    }

    open fun isAllDefault(): Boolean {
        // Needed because reduce throws on an empty list.
        if (beautyList.isEmpty()) return true
        val isOriginalHighQuality = qualityMode == QualityMode.ORIGINAL
        val isAiSkinMode = isAiSkinMode()
        val isNormalHighQuality = qualityMode.isHighQualityMode || isAiSkinMode
        val isIPhoneQuality = qualityMode.isIPhoneMode()
        return beautyList.map {
            when {
                isSwitchItem(it) -> isBeautyEffectOn(it).not()
                // In AI skin mode a skin item counts as default only at power 0. Other non-switch
                // items are compared to the default for the current quality mode.
                isAiSkinMode && AiSkinViewModel.isSkinBeauty(it) -> 0f == getPower(it)
                else -> it.getDefaultValue(
                    isOriginalHighQuality,
                    isNormalHighQuality,
                    isIPhoneQuality
                ) == getPower(it)
            }
        }.reduce { acc, b -> acc && b }
    }

    open fun isDefault(beauty: Beauty): Boolean {
        // An item with a partial option is default only when its ALL, LEFT and RIGHT powers are
        // all 0 on the current track.
        return if (beauty.hasPartialOption) {
            getPower(currentTrackId, beauty, PartialOption.LEFT) == 0f &&
                getPower(currentTrackId, beauty, PartialOption.ALL) == 0f &&
                getPower(currentTrackId, beauty, PartialOption.RIGHT) == 0f
        } else {
            getPower(beauty) == 0f
        }
    }

    fun isEnabled(beauty: Beauty): Boolean {
        // Makeup items follow the skin beauty menu flag and distortion items follow the distortion
        // menu flag. All other render types stay enabled.
        return when (beauty.renderType) {
            RenderType.MAKEUP -> isEnableSkinBeautyMenu
            RenderType.DISTORTION -> isEnableDistortionMenu
            else -> true
        }
    }

    fun isOneTouchItem(beauty: Beauty): Boolean {
        return beauty.keyName == ONE_TOUCH_KEY_NAME
    }

    /**
     * Throws if the selected item's value is null, through getSelectedBeauty's non-null assertion.
     */
    protected fun isSelected(beauty: Beauty): Boolean {
        return beauty.id == getSelectedBeauty().id
    }

    fun isSwitchItem(beauty: Beauty): Boolean {
        return beauty.renderType == RenderType.BLEMISH
    }

    fun isUsingPartial(): Boolean = powerRepository.isUsingPartial()

    fun notifyDataIsInitialized() {
        onDataInitialized.onNext(true)
        // Runs after the flag is set, so engine weights match the stored powers once data is
        // ready.
        refresh()
    }

    override fun onCleared() {
        // Ends the init subscriptions so they stop touching the repository and engine after the
        // model is cleared.
        compositeDisposable.dispose()
        super.onCleared()
    }

    fun onDataChanged() = _dataChangedEvent.onNext(Unit)

    abstract fun removeCache()

    open fun resetAll(removeHistory: Boolean = true) {
        // Set once any gallery track other than -1 has been zeroed. When it is set, the defaults
        // pass below is skipped.
        var resetAffected1PQ = false
        if (isGallery) {
            beautyList.forEach { beauty ->
                powerRepository.getAppliedTrackIdList().forEach {
                    val trackId = it.toInt()
                    // Track -1 is skipped here, so it keeps its engine weights until the defaults
                    // pass.
                    if (trackId == DEFAULT_TRACK_ID) return@forEach
                    if (isSwitchItem(beauty)) {
                        beautyManager.contentResolver.applyBlemishRemoval(beauty, trackId, false)
                    } else {
                        setBeautyIntensity(trackId, beauty, 0f)
                        if (beauty.hasPartialOption) {
                            setBeautyIntensity(trackId, beauty, 0f, PartialOption.LEFT)
                            setBeautyIntensity(trackId, beauty, 0f, PartialOption.RIGHT)
                        }
                    }
                    resetAffected1PQ = true
                }
            }
            oneTouchOn.onNext(false)
        }

        // Runs after the per-track zeroing because that loop reads the applied track ids from the
        // repository.
        powerRepository.clear()

        if (removeHistory) {
            removeCache()
        }

        if (resetAffected1PQ.not()) {
            val isOriginalHighQuality = qualityMode == QualityMode.ORIGINAL
            val isAiSkinMode = isAiSkinMode()
            val isNormalHighQuality = qualityMode.isHighQualityMode || isAiSkinMode
            val isIPhoneQuality = qualityMode.isIPhoneMode()

            beautyList.forEach {
                // Matches isAllDefault: AI skin mode gives skin items 0, and other items take
                // their quality-mode default.
                val default = if (isAiSkinMode && AiSkinViewModel.isSkinBeauty(it)) {
                    0F
                } else {
                    it.getDefaultValue(isOriginalHighQuality, isNormalHighQuality, isIPhoneQuality)
                }
                // The subclass stores the default, and then the engine gets the converted weight.
                // In the gallery, per-side weights are zeroed.
                setBeautyPower(it, default)
                val intensityConverted = convertInternalPowerWeight(it, default)
                setBeautyIntensity(currentTrackId, it, intensityConverted)
                if (isGallery && it.hasPartialOption) {
                    setBeautyIntensity(currentTrackId, it, 0f, PartialOption.LEFT)
                    setBeautyIntensity(currentTrackId, it, 0f, PartialOption.RIGHT)
                }
            }

            _updatedBeautyPower.onNext(Unit)
        }
    }

    fun resetAllVipContents() {
        val isOriginalHighQuality = qualityMode == QualityMode.ORIGINAL
        val isAiSkinMode = isAiSkinMode()
        val isNormalHighQuality = qualityMode.isHighQualityMode || isAiSkinMode
        val isIPhoneQuality = qualityMode.isIPhoneMode()

        var isChanged = false
        beautyList.forEach {
            // Only runs for users without a subscription, and only touches VIP items whose power
            // differs from the default.
            if (it.isVipOnly && !SubscriptionManager.isSubscribed()) {
                val default = if (isAiSkinMode && AiSkinViewModel.isSkinBeauty(it)) {
                    0F
                } else {
                    it.getDefaultValue(isOriginalHighQuality, isNormalHighQuality, isIPhoneQuality)
                }
                if (this@FaceBeautyViewModel.getPower(it) != default) {
                    setBeautyPower(it, default)
                    setBeautyIntensity(currentTrackId, it, convertInternalPowerWeight(it, default))
                    // Removes the stored entry after setting the default, so later getPower calls
                    // fall back to the subclass default.
                    powerRepository.delete(currentTrackId, it.id)
                    isChanged = true
                }
            }
        }

        // Listeners hear about it only if some item actually changed.
        if (isChanged) {
            _updatedBeautyPower.onNext(Unit)
        }
    }

    fun restore() {
        // Drops temporary powers set through setTempBeautyPower, then tells listeners to re-read.
        powerRepository.clearTempPower()
        _dataChangedEvent.onNext(Unit)
    }

    abstract fun save()

    abstract fun setBeautyPower(beauty: Beauty, power: Float)

    fun setCurrentTrackId(value: Int) {
        _trackIdEvent.onNext(value)
    }

    fun setOneTouch(enable: Boolean) {
        oneTouchOn.onNext(enable)
        // Listed items get their map value, or 0 when disabling, and switches are toggled. Every
        // item missing from the map is set to 0 on the current track, so enabling one-touch
        // replaces the user's other settings.
        beautyList.forEach {
            if (oneTouchMap.containsKey(it.keyName)) {
                if (this.isSwitchItem(it)) {
                    setBeautyEffectOn(it, enable)
                } else {
                    val intensity = if (enable) oneTouchMap.getValue(it.keyName) else 0F
                    powerRepository.setPower(currentTrackId, it.id, intensity)
                    setBeautyIntensity(currentTrackId, it, intensity)
                }
            } else {
                powerRepository.setPower(currentTrackId, it.id, 0F)
                setBeautyIntensity(currentTrackId, it, 0F)
            }
        }
    }

    fun setPartial(trackId: Int, beauty: Beauty, partialOption: PartialOption) {
        powerRepository.setPartial(trackId, beauty.id, partialOption)
    }

    fun setSelectedItem(beauty: Beauty) = selectedItem.onNext(beauty)

    fun setSelectedItemPartial(trackId: Int, partialOption: PartialOption) {
        // Does nothing when no item is selected.
        selectedItem.getValue()?.also { powerRepository.setPartial(trackId, it.id, partialOption) }
    }

    fun setTempBeautyPower(beauty: Beauty, power: Float) {
        powerRepository.setTempPower(beauty.id, power)
    }

    abstract fun undo()

    class Factory(private val beautyManager: BeautyManager, private val isGallery: Boolean, private val categoryType: CategoryType = CategoryType.NONE) :
        ViewModelProvider.Factory {
        // The cast is unchecked, so the caller must ask for a type that the chosen subclass
        // actually is. Gallery mode picks by SKIN and THREE_D_BEAUTY, and camera mode picks by
        // ADVANCED_BEAUTY. Every other category gets the plain face-beauty model.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return (
                if (isGallery) {
                    when (categoryType) {
                        CategoryType.SKIN -> GalleryFaceSkinViewModel(beautyManager)
                        CategoryType.THREE_D_BEAUTY -> Gallery3DBeautyViewModel(beautyManager)
                        else -> GalleryFaceBeautyViewModel(beautyManager)
                    }
                } else {
                    when (categoryType) {
                        CategoryType.ADVANCED_BEAUTY -> CameraAdvancedBeautyViewModel(beautyManager)
                        else -> CameraFaceBeautyViewModel(beautyManager)
                    }
                }
                ) as T
        }
    }

    companion object {
        private const val DEFAULT_TRACK_ID: Int = -1

        private const val ONE_TOUCH_KEY_NAME = "onetouch"

        private const val SHORTCUT_SKIN_BALANCING = 0.3F
        private const val SHORTCUT_SKIN_WRINKLE = 0.3F
        private const val SHORTCUT_SKIN_TEETH = 0.2F
        private const val SHORTCUT_SKIN_CLARITY = 0.2F
        private const val SHORTCUT_SKIN_EYEBAG = 0.3F
        /**
         * Sent to the engine for skin tone-up by disableAll instead of 0.
         */
        private const val DISABLED_SKIN_TONE_UP = 0.01F

        /**
         * Drops zero powers and joins the rest with "&", in key order. Example: powers 0.5 and 0
         * give "a=50". An empty map gives an empty string.
         */
        fun getNclick(sortedMap: SortedMap<Long, Pair<Beauty, Float>>): String {
            return sortedMap.values
                .filter { it.second != 0f }
                .map { "${it.first.keyName}=${(it.second * 100).toInt()}" }
                .joinToString("&")
        }
    }
}
