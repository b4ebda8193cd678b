/*
 * Tracks which paid (VIP) camera and edit features are applied (filter, style, quality mode,
 * iphone mode item, color light, makeup, beauty, 3D, reshape, body beauty) and from that decides
 * whether a subscription prompt is due and what to log with it. Setters push inputs into RxJava
 * BehaviorSubjects. Two combineLatest pipelines built in init fold those inputs into vipVisible
 * and, through onVipStateChanged, into unlockCheckSubject. Makeup and beauty picks sit in plain
 * maps and sets and reach the pipelines only through updateVipFlag and updateSelectedBeauties.
 * Read-side methods derive a subscription position string, a description and log parameters from
 * the same state, and every subscription is disposed in onCleared.
 */
package com.linecorp.sodacam.android.vip

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.data.GridOption
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.edit.body.BodyBeautyType
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.PurchaseNclicks.EVSubscriptionPath
import com.linecorp.sodacam.android.purchase.PurchaseNclicks.SubscriptionPosition
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.linecorp.sodacam.android.style.model.VipType
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer.EditMediaType
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer.ListType
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer.Position
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import com.fendezo.common.san.feature.unlock.model.UnlockStatus
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.SanRegistry
import kotlinx.coroutines.rx2.asObservable
import unnamed.MapUtils2 as CollectionUtils2
import unnamed.IphoneModeItem
import unnamed.ResourceStrings
import unnamed.StickerRepository
import unnamed.StyleStickerModel as StyleItem3
import com.linecorp.sodacam.android.utils.addTo
import unnamed.nnValue

@StabilityInferred(parameters = 0)
class VipContentViewModel : ViewModel() {

    /**
     * These subjects start with defaults, so the init pipelines hold a value for each of them from
     * the start and do not wait for a first setter call.
     */
    private val filterSubject: BehaviorSubject<SodaFilterListModel> = BehaviorSubject.createDefault(SodaFilterListModel.NULL)
    private val styleSubject: BehaviorSubject<StyleItem3> = BehaviorSubject.createDefault(StickerRepository.defaultStyle())
    val vipSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val iphoneModeSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Holds the item only while iphone mode is on; setIphoneMode swaps in IphoneModeItem.empty()
     * when it is off, so getName and getId then read the empty item.
     */
    private var iphoneMode: IphoneModeItem = IphoneModeItem.empty()

    private val colorLightEnabledSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Stored by setColorLight even when color light is disabled, so getVipItemDescription and the
     * log builders always have an option to read.
     */
    private var backgroundColor: BackgroundColorOption = ColorLightViewModel.DEFAULT_COLOR

    /**
     * Makeup selections are keyed by Makeup, so each makeup keeps one entry and a later put
     * replaces it; every put re-runs updateVipFlag.
     */
    private val contentStyles = HashMap<Makeup, Content>()
    private val contents = HashMap<Makeup, Content>()
    private val subContents = HashMap<Makeup, SubContent>()

    private val makeupActiveSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Holds only VIP-only beauties, because setBeautyApplied drops the others; beautyActiveSubject
     * changes only when updateSelectedBeauties is called.
     */
    private val selectedBeauties = HashSet<Beauty>()
    private val beautyActiveSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private val threeDActiveSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private val reshapeActiveSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Replaced wholesale by setBodyBeauties, so every change emits a fresh set and the pipeline in
     * init re-checks isNotEmpty.
     */
    private val bodyBeautiesSubject: BehaviorSubject<HashSet<BodyBeautyType>> = BehaviorSubject.createDefault(HashSet())

    /**
     * Both combiners in init ignore this value; any emission, true or false, only forces the
     * unlock checks to run again.
     */
    private val unlockTriggerSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private val disposables = CompositeDisposable()

    /**
     * Receives the folded "any VIP feature active" flag from the second pipeline and is read by
     * isUnlockChecked and observeVipEnabled.
     */
    private val unlockCheckSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Snapshots of the style and filter saved per index by saveSelection; hasUnlockedVip skips the
     * entry at selectedIndex, and -1 means no selection.
     */
    private val styleByIndex = HashMap<Int, StyleItem3>()
    private val filterByIndex = HashMap<Int, SodaFilterListModel>()
    private var selectedIndex = -1

    private val hasUnlockedItemsSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private val dialogOpenSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val dialogOpenObservable: Observable<Boolean> = dialogOpenSubject

    /**
     * A PublishSubject, so tooltip requests reach only current subscribers and are not replayed to
     * later ones.
     */
    private val tooltipRequestSubject = PublishSubject.create<ListType>()

    val tooltipRequests: Observable<ListType> = tooltipRequestSubject

    /** Asks the screen's VIP tooltip layer to show the tooltip of this list (the video retouch form). */
    fun showTooltip(activity: FragmentActivity, listType: ListType, editMediaType: EditMediaType? = null) {
        tooltipRequestSubject.onNext(listType)
    }

    private val pendingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val pendingObservable: Observable<Boolean> = pendingSubject

    /**
     * Written only by the first pipeline in init; isVipVisible reads it.
     */
    private var vipVisible = false
    private val vipVisibleSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /** vipVisible and each change of it, for the VIP banner. */
    val vipVisibleObservable: Observable<Boolean> = vipVisibleSubject

    /** Whether the VIP tooltip is up: it shows while VIP content is in use (vipVisible). */
    fun tooltipVisibility(): Observable<Boolean> = vipVisibleSubject

    /** Set when the filter or style changes; the VIP banner clears it after logging its view. */
    var isContentChanged = false

    /** Whether the VIP banner is showing (VipTooltipLayer sets it on show and hide). */
    var faceMenu = false
    private var highResEnabled = false
    @set:JvmName("setVideo")
    var isVideo = false

    /**
     * Set to true by every emission of the second pipeline, even when the active flag is
     * unchanged; setStyleChecked can override it until the next emission.
     */
    private var styleChecked = false

    /**
     * Snapshot from the last updateSelectedBeauties call, used to spot a change of the set's
     * contents.
     */
    private val previousBeauties = HashSet<Beauty>()

    private var dismissAction:Runnable? = null

    /**
     * VIP use by the photo edit panels, one flag per kind; the panels set them and clear them on
     * cancel or close, and isVipItemUsed reads them with the makeup, beauty, 3D, reshape and
     * body-beauty state above.
     */
    private var usingManualSlim = false
    private var usingHdSkin = false
    private var usingBgDistortion = false
    private var usingSkinTone = false
    private var usingSkinToneDetail = false
    private var inpaintActive = false
    private var usingVipAiHair = false
    private var usingVipAiFace = false
    private var bgExtensionItems: List<String> = emptyList()
    private var vipItemApplied = false

    init {
        // True when the current filter or style is VIP with type SHUTTER_OFF and the unlock
        // container reports it not unlocked or not active. Example: a SHUTTER_OFF VIP filter that
        // is unlocked and active gives filterLocked false, so the style alone decides.
        // distinctUntilChanged drops repeats of the same result.
        val combined = Observable.combineLatest(
            filterSubject,
            styleSubject,
            unlockTriggerSubject
        ) { filter: SodaFilterListModel, style: StyleItem3, _: Boolean ->
            val filterLocked = filter.isVipContent && filter.vipType == VipType.SHUTTER_OFF &&
                    SanRegistry.unlockContainer
                        .getUnlockState(SodaVipPosition.CAMERA_FILTER, filter.id.toString())
                        .let { !it.isUnlocked() || !it.isEnabled() }
            // The && operators bind tighter than ||, so this reads as filterLocked || (all the
            // style conditions).
            filterLocked || style.isFavoriteWithNoEffects() && style.getVipType() == VipType.SHUTTER_OFF &&
                    SanRegistry.unlockContainer
                        .getUnlockState(SodaVipPosition.CAMERA_STYLE, style.getStyleId().toString())
                        .let { !it.isUnlocked() || !it.isEnabled() }
        }.distinctUntilChanged().subscribe { value ->
                vipVisible = value
                vipVisibleSubject.onNext(value)
            }

        combined.addTo(disposables)

        // Yields three flags (quality mode, filter, style) and re-runs whenever the unlock
        // container reports a change or the trigger, vip mode, filter or style emits.
        val baseObservable = Observable.combineLatest(
            SanRegistry.unlockContainer.unlockTargetFlow(SodaVipPosition.HIGH_RES).asObservable().map { true },
            unlockTriggerSubject,
            vipSubject,
            filterSubject,
            styleSubject
        ) { _: Boolean, _: Boolean, qualityMode: Boolean,
            filter: SodaFilterListModel, style: StyleItem3 ->
            val highResContainer = SanRegistry.unlockContainer.getUnlockState(SodaVipPosition.HIGH_RES).content()
            // Quality mode counts only while it is on and, if a HIGH_RES container exists, that
            // container is not UNLOCKED or not active; with no container, quality mode alone
            // decides.
            val currentHighResVip = if (highResContainer != null) {
                (highResContainer.unlockStatus(null) != UnlockStatus.UNLOCKED || !highResContainer.isActive()) && qualityMode
            } else {
                qualityMode
            }

            val filterContainer = SanRegistry.unlockContainer.getUnlockState(
                SodaVipPosition.CAMERA_FILTER, filter.id.toString()
            ).content()
            // With no container the filter's isVipContent decides alone. Example: a VIP filter
            // whose container reports UNLOCKED and is active gives false.
            val filterVip = if (filterContainer == null) {
                filter.isVipContent
            } else {
                (filterContainer.unlockStatus(filter.id.toString()) != UnlockStatus.UNLOCKED || !filterContainer.isActive()) && filter.isVipContent
            }

            val styleContainer = SanRegistry.unlockContainer.getUnlockState(
                SodaVipPosition.CAMERA_STYLE, style.getStyleId().toString()
            ).content()
            // Same rule for the style, with its id looked up under CAMERA_STYLE.
            val styleVip = if (styleContainer == null) {
                style.isFavoriteWithNoEffects()
            } else {
                (styleContainer.unlockStatus(style.getStyleId().toString()) != UnlockStatus.UNLOCKED || !styleContainer.isActive()) && style.isFavoriteWithNoEffects()
            }

            listOf(currentHighResVip, filterVip, styleVip)
        }

        // Reduces the base flags to one boolean and ORs it with every other feature flag; body
        // beauties count when the set is non-empty. There is no distinctUntilChanged, so each
        // upstream emission reaches onVipStateChanged.
        val toggleObservable = Observable.combineLatest(
            listOf(
                baseObservable.map { flags -> flags.any { it } },
                iphoneModeSubject,
                colorLightEnabledSubject,
                makeupActiveSubject,
                beautyActiveSubject,
                hasUnlockedItemsSubject,
                threeDActiveSubject,
                reshapeActiveSubject,
                bodyBeautiesSubject.map { it.isNotEmpty() }
            )
        ) { flags -> flags.any { it == true } }.subscribe { active ->
            onVipStateChanged(active)
        }
        toggleObservable.addTo(disposables)

    }

    /**
     * Beauties that are not VIP-only are ignored. Adding or removing does not emit;
     * updateSelectedBeauties must be called afterwards to publish the change.
     */
    fun setBeautyApplied(beauty: Beauty, applied: Boolean) {
        if (!beauty.isVipOnly) return
        if (applied) {
            selectedBeauties.add(beauty)
        } else {
            selectedBeauties.remove(beauty)
        }
    }

    /**
     * toHashSet copies the collection, so later edits by the caller do not touch the stored set.
     */
    fun setBodyBeauties(modifiedList: Collection<BodyBeautyType>) {
        bodyBeautiesSubject.onNext(modifiedList.toHashSet())

    }

    /**
     * Returns false without showing anything for VIP users. The screen position is always GALLERY.
     * Returns true even when a dialog is already open and showSubscriptionFragment returns early.
     */
    fun showSubscriptionDialog(owner: FragmentActivity, openedList: ListType? = null, dismissListener: (() -> Unit)? = null,
                               editMediaType: EditMediaType = EditMediaType.NONE, evSubscriptionPath: EVSubscriptionPath? = null): Boolean {
        if (PriceFormatter.isVipUser()) return false
        showSubscriptionFragment(
            owner.supportFragmentManager, openedList,
            Position.GALLERY, dismissListener, editMediaType, evSubscriptionPath
        )
        return true
    }

    fun showSubscriptionFragment(
        fragmentManager: FragmentManager,
        openedList: ListType?,
        position: Position,
        dismissListener: (() -> Unit)?,
        editMediaType: EditMediaType,
        evSubscriptionPath: EVSubscriptionPath?
    ) {
        // BEAUTY, THREE_D_BEAUTY, other list types and a null list all fall to VIP_BEAUTY.
        val subsPosition = when (openedList) {
            ListType.STYLE -> SubscriptionPosition.VIP_STYLE
            ListType.FILTER -> SubscriptionPosition.VIP_FILTER
            ListType.MAKEUP -> SubscriptionPosition.VIP_MAKEUP
            ListType.BEAUTY_TOUCH_VIDEO -> SubscriptionPosition.VIDEO_RETOUCH
            ListType.RESHAPE -> SubscriptionPosition.RESHAPE
            ListType.MIDDLE_FACE_BEAUTY -> SubscriptionPosition.MIDDLE_FACE_BEAUTY
            ListType.BODY_BEAUTY -> SubscriptionPosition.BODY_BEAUTY
            ListType.COLOR_LIGHT -> SubscriptionPosition.COLOR_LIGHT
            else -> SubscriptionPosition.VIP_BEAUTY
        }
        val nclicks = PurchaseNclicks(subsPosition)
        nclicks.setPosition(position)
        // For the CONFIRM screen with vip mode on, getNclickExtra returns the full summary
        // instead of per-list parameters.
        nclicks.extra = getNclickExtra(position, subsPosition)
        nclicks.editMediaType = editMediaType
        // Video edits default the path to APPLY when the caller gives none.
        if (editMediaType == EditMediaType.VIDEO) {
            nclicks.setEvSubscriptionPath(evSubscriptionPath ?: EVSubscriptionPath.APPLY)
        }
        // Only the CAMERA position maps to "camera"; every other position reports "confirm".
        if (isIphoneMode) {
            nclicks.ipspInfo = if (position == Position.CAMERA) "camera" else "confirm"
        }
        val tag = SubscriptionDialogFragment.TAG
        // Avoid stacking a second subscription dialog
        if (fragmentManager.findFragmentByTag(tag) != null) return
        val fragment = SubscriptionDialogFragment.newInstance(nclicks)
        fragment.setDismissListener(object : SubscriptionDialogFragment.DismissListener {
            // Order: the stored dismissAction runs first, then the caller's listener, then the
            // open flag clears, so observers of dialogOpenObservable see false after both
            // callbacks have run.
            override fun onDismiss() {
                getDismissAction()?.run()
                dismissListener?.invoke()
                setDialogOpen(false)
            }
        })
        fragment.show(fragmentManager, tag)
        setDialogOpen(true)
    }

    /**
     * A plain field, not a subject, so changing it does not re-run the pipelines; only
     * isStyleVipActive, isFilterVipActive and needsVipCheck read it.
     */
    fun setHighResEnabled(enabled: Boolean) {
        highResEnabled = enabled
    }

    /**
     * Emits true only when color light is enabled and the option is VIP. Example: enabled with a
     * non-VIP color emits false.
     */
    fun setColorLight(enabled: Boolean, colorOption: BackgroundColorOption) {
        backgroundColor = colorOption
        colorLightEnabledSubject.onNext(enabled && colorOption.isVip)
    }

    /**
     * Does not call updateVipFlag, so makeupActiveSubject keeps its previous value until the next
     * put.
     */
    fun clearContents() {
        contentStyles.clear()
        contents.clear()
        subContents.clear()
    }

    fun setFilter(filter: SodaFilterListModel) {
        filterSubject.onNext(filter)
        isContentChanged = true
    }

    fun getDismissAction(): Runnable? {
        return dismissAction
    }

    fun setVipMode(vipMode: Boolean) {
        vipSubject.onNext(vipMode)
    }

    fun setIphoneMode(item: IphoneModeItem) {
        // The subject emits before iphoneMode is replaced, so anything run synchronously from that
        // emission still sees the previous item.
        iphoneModeSubject.onNext(item.isOn())
        iphoneMode = if (!item.isOn()) IphoneModeItem.empty() else item
    }

    fun updateMakeupContent(makeup: Makeup, content: Content) {
        contents[makeup] = content
        updateVipFlag()
    }

    /**
     * Example: a set with keyNames A and B gives formatParams("Body_menu" to "A&B"), with the
     * order following HashSet iteration; an empty set gives "".
     */
    fun buildBodyMenu(): String {
        return if (bodyBeautiesSubject.nnValue.isEmpty()) ""
        else CollectionUtils2.formatParams("Body_menu" to CollectionUtils2.joinMapped(bodyBeautiesSubject.nnValue.toList(), "&") { it.keyName })
    }

    fun putContentStyle(makeup: Makeup, contentStyle: Content) {
        contentStyles[makeup] = contentStyle
        updateVipFlag()
    }

    fun updateMakeupSubContent(makeup: Makeup, subContent: SubContent) {
        subContents[makeup] = subContent
        updateVipFlag()
    }

    /**
     * Called from the second init pipeline on every emission.
     */
    private fun onVipStateChanged(active: Boolean) {
        styleChecked = true
        unlockCheckSubject.onNext(active)
    }

    /**
     * A sub content counts only when the content or the style stored for the same makeup exists
     * and is not none. The subject is left untouched only when it is already false and the new
     * result is false. Example: current true, new false emits false; current false, new true emits
     * true.
     */
    private fun updateVipFlag() {
        val hasVipContent = contents.values.any { it.isVipOnly }
        val hasVipStyle = contentStyles.values.any { it.isVipOnly }
        val hasVipSubContent = subContents.filter { (makeup, subContent) ->
            val content = contents[makeup]
            // True when a content exists and is not none; a missing content gives false.
            val isNone = content?.isNone() == false
            val style = contentStyles[makeup]
            val isNotNone2 = style != null && !style.isNone()

            subContent.isVipOnly && (isNone || isNotNone2)
        }.isNotEmpty()

        val toBeVip = hasVipContent || hasVipStyle || hasVipSubContent
        val exchange = makeupActiveSubject.nnValue
        if (exchange || toBeVip) {
            makeupActiveSubject.run {
                onNext(toBeVip)
            }
        }
    }
   val isUnlockChecked: Boolean
        get() = unlockCheckSubject.value ?: false

    fun getBackgroundColor(): BackgroundColorOption {
        return backgroundColor
    }

    val isIphoneMode: Boolean
        get() = iphoneModeSubject.nnValue == true

    /** A VIP colour light is on. */
    val isColorLightOn: Boolean
        get() = colorLightEnabledSubject.value == true

    /** The high-resolution (confirm) mode is on. */
    val isConfirmed: Boolean
        get() = highResEnabled

    /** The photo edit uses the HD skin. */
    val isHdSkin: Boolean
        get() = usingHdSkin

    /** The subscription dialog is open (the tooltip's dismiss listener clears it). */
    var dialogShowing: Boolean
        get() = dialogOpenSubject.value == true
        set(value) = dialogOpenSubject.onNext(value)

    fun getIphoneMode(): IphoneModeItem {
        return iphoneMode
    }

    /**
     * Uses highResEnabled, not vipSubject. Example: a VIP filter whose type is not SHUTTER_OFF
     * counts only while highResEnabled is true.
     */
    fun isAnyVipActive(): Boolean = isFilterVipActive() || isStyleVipActive()

    private fun isStyleVipActive(): Boolean = styleSubject.nnValue.run { isFavoriteWithNoEffects() && (getVipType() == VipType.SHUTTER_OFF || highResEnabled) }

    private fun isFilterVipActive(): Boolean =
        filterSubject.nnValue.isVipContent && (filterSubject.nnValue.vipType == VipType.SHUTTER_OFF || highResEnabled)

    val isVipVisible : Boolean
        get() = vipVisible

    /**
     * Reflects the quality mode pushed through setVipMode.
     */
    val isVipEnabled: Boolean
        get() = vipSubject.value == true
    @Suppress("unused")
    val isReshapeActive: Boolean
        get() = reshapeActiveSubject.nnValue

    val isThreeDActive: Boolean
        get() = threeDActiveSubject.nnValue

    fun getFilterId(): Int = filterSubject.nnValue.id

    fun getFilterIconName(): String = filterSubject.nnValue.iconName

    fun getStyleId(): Long = styleSubject.nnValue.getStyleId()

    fun getStyleName(): String = styleSubject.nnValue.getLabel()

    @Suppress("unused")
    val isFilterVip: Boolean
        get() = filterSubject.nnValue.isVipContent
    @Suppress("unused")
    val isBeautyActive: Boolean
        get() = makeupActiveSubject.nnValue

    /** The video retouch (manual slimming) counts as the reshape VIP content. */
    fun setRetouchUsed(used: Boolean) = setReshapeOn(used)

    fun setReshapeOn(on: Boolean) {
        // Skips equal values, so repeated calls do not re-run the init pipeline; setThreeDOn has
        // no such guard.
        if (reshapeActiveSubject.value == on) return
        reshapeActiveSubject.onNext(on)
    }

    val isStyleVip: Boolean
        get() = styleSubject.nnValue.isFavoriteWithNoEffects()

    fun setThreeDOn(on: Boolean) {
        threeDActiveSubject.onNext(on)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Callers may push into this subject directly to force the unlock checks to run again.
     */
    val unlockTrigger: BehaviorSubject<Boolean> get() = unlockTriggerSubject

    fun clearUnlockTrigger() {
        unlockTriggerSubject.onNext(false)
    }

    fun isStyleChecked(): Boolean = styleChecked

    fun setStyleChecked(high: Boolean) {
        styleChecked = high
    }

    fun setSelectedIndex(index: Int) {
        this.selectedIndex = index
        // The result excludes the entry at the new selected index, so it is recomputed on every
        // change of the index.
        hasUnlockedItemsSubject.onNext(hasUnlockedVip())
    }

    /**
     * Stores the current style and filter under the index, then clears the selection. Example:
     * saving a locked VIP filter at 0 and then calling setSelectedIndex(0) excludes it again.
     */
    fun saveSelection(index: Int) {
        styleSubject.value?.let{
            styleByIndex[index] = it
        }
        filterSubject.value?.let{
            filterByIndex[index] = it
        }
        selectedIndex = -1
        hasUnlockedItemsSubject.onNext(hasUnlockedVip())
    }

    fun clearSelections() {
        styleByIndex.clear()
        filterByIndex.clear()
        selectedIndex = -1
        hasUnlockedItemsSubject.onNext(hasUnlockedVip())
    }

    // Whether any saved item other than the selected one is still a locked VIP item
    private fun hasUnlockedVip(): Boolean {
        // A missing container makes statusOf null, which differs from UNLOCKED, so the item counts
        // as locked. Only the status is checked, not isActive. Filters are checked before styles.
        val hasUnlockedStyle = filterByIndex.filterKeys { it != selectedIndex }.map { (_, model) ->
            model.isVipContent && (SanRegistry.unlockContainer.getUnlockState(
                SodaVipPosition.CAMERA_FILTER,
                model.id.toString()
            ).content()?.unlockStatus("" + model.id) != UnlockStatus.UNLOCKED)
        }.any { it }
        if (hasUnlockedStyle) return true
        return styleByIndex.filterKeys { it != selectedIndex }.map { (_, model) ->
            model.isFavoriteWithNoEffects() && (SanRegistry.unlockContainer.getUnlockState(
                SodaVipPosition.CAMERA_STYLE,
                model.getStyleId().toString()
            ).content()
                ?.unlockStatus("" + model.getStyleId()) != UnlockStatus.UNLOCKED)
        }.any { it }
    }

    fun setDialogOpen(open: Boolean) {
        dialogOpenSubject.onNext(open)
    }

    /**
     * Priority: explicit list, then color light, then vip mode with no filter or style VIP active,
     * then iphone mode, then saved locked items, then the current style and filter, else "". An
     * explicit list that is not mapped, COLOR_LIGHT included, gives "".
     */
    fun getNclickForList(openedList: ListType? = null): String = openedList?.let {
        when (it) {
            ListType.STYLE -> SubscriptionPosition.VIP_STYLE.nclick
            ListType.FILTER -> SubscriptionPosition.VIP_FILTER.nclick
            ListType.MAKEUP -> SubscriptionPosition.VIP_MAKEUP.nclick
            ListType.BEAUTY, ListType.THREE_D_BEAUTY -> SubscriptionPosition.VIP_BEAUTY.nclick
            ListType.BEAUTY_TOUCH_VIDEO -> SubscriptionPosition.VIDEO_RETOUCH.nclick
            ListType.RESHAPE -> SubscriptionPosition.RESHAPE.nclick
            ListType.MIDDLE_FACE_BEAUTY -> SubscriptionPosition.MIDDLE_FACE_BEAUTY.nclick
            ListType.BODY_BEAUTY -> SubscriptionPosition.BODY_BEAUTY.nclick
            else -> ""
        }
    } ?: if (isColorLightEnabled()) SubscriptionPosition.COLOR_LIGHT.nclick
    else if (isVipEnabled && !isAnyVipActive()) {
        // When HIGH_RES is unlocked, a locked VIP style and then a locked VIP filter win over the
        // high-res positions.
        val highResUnlocked = SanRegistry.unlockContainer.getUnlockState(SodaVipPosition.HIGH_RES).isUnlocked()
        if (highResUnlocked && styleSubject.value?.isFavoriteWithNoEffects() == true &&
            !SanRegistry.unlockContainer.getUnlockState(
                SodaVipPosition.CAMERA_STYLE, getStyleId().toString()
            ).isUnlocked()
        ) SubscriptionPosition.VIP_STYLE.nclick
        else if (highResUnlocked && filterSubject.value?.isVipContent == true &&
            !SanRegistry.unlockContainer.getUnlockState(
                SodaVipPosition.CAMERA_FILTER, getFilterId().toString()
            ).isUnlocked()
        ) SubscriptionPosition.VIP_FILTER.nclick
        else if(isVideo) SubscriptionPosition.VIDEO_HIGH_RES.nclick
        else SubscriptionPosition.PHOTO_HIGH_RES.nclick
    } else if (isIphoneMode) {
        SubscriptionPosition.IPHONE_MODE.nclick
    } else if (hasUnlockedVip()) {
        // maxOrNull gives null when nothing matches; !! then throws inside runCatching, which
        // turns it into -1. Example: locked filter at index 2 and locked style at 1 gives
        // VIP_FILTER; a tie gives VIP_STYLE.
        val rank = runCatching {
            filterByIndex.filterValues {
                it.isVipContent && !SanRegistry.unlockContainer
                    .getUnlockState(SodaVipPosition.CAMERA_FILTER, it.id.toString()).isUnlocked()
            }.keys.maxOrNull()!!
        }.getOrDefault(-1)
        val style = runCatching {
            styleByIndex.filterValues {
                it.isFavoriteWithNoEffects() && !SanRegistry.unlockContainer
                    .getUnlockState(SodaVipPosition.CAMERA_STYLE, it.getStyleId().toString()).isUnlocked()
            }.keys.maxOrNull()!!
        }.getOrDefault(-1)
        if (rank > style) SubscriptionPosition.VIP_FILTER.nclick
        else SubscriptionPosition.VIP_STYLE.nclick
    } else if (styleSubject.value?.isFavoriteWithNoEffects() == true) {
        SubscriptionPosition.VIP_STYLE.nclick
    } else if (filterSubject.value?.isVipContent == true) {
        SubscriptionPosition.VIP_FILTER.nclick
    } else { "" }

    /**
     * Matches the position chosen by getNclickForList with no list and builds a localized label
     * for it.
     */
    fun getVipItemDescription(): String {
        val nclick = getNclickForList()
        if (nclick == SubscriptionPosition.VIP_FILTER.nclick) {
            // Names the highest-indexed saved filter that is still locked, or the current filter
            // when there is none.
            val lastIndex = filterByIndex.filterValues {
                it.isVipContent && !SanRegistry.unlockContainer
                    .getUnlockState(SodaVipPosition.CAMERA_FILTER, it.id.toString()).isUnlocked()
            }.keys.maxOrNull()
            val model = lastIndex?.let { filterByIndex[it] } ?: filterSubject.nnValue
            return ResourceStrings.getString(R.string.camera_filter) + " : " + model.filterItemInfo?.getName()
        }
        if (nclick == SubscriptionPosition.VIP_STYLE.nclick) {
            val lastIndex = styleByIndex.filterValues {
                it.isFavoriteWithNoEffects() && !SanRegistry.unlockContainer
                    .getUnlockState(SodaVipPosition.CAMERA_STYLE, it.getStyleId().toString()).isUnlocked()
            }.keys.maxOrNull()
            val style = lastIndex?.let { styleByIndex[it] } ?: styleSubject.nnValue
            return ResourceStrings.getString(R.string.camera_style) + " : " + style.getLabel()
        }
        // High-res positions skip this block and get the splash title; any position not handled
        // here gives "".
        if (nclick != SubscriptionPosition.PHOTO_HIGH_RES.nclick && nclick != SubscriptionPosition.VIDEO_HIGH_RES.nclick) {
            if (nclick == SubscriptionPosition.IPHONE_MODE.nclick) {
                return ResourceStrings.getString(R.string.iphone_mode_popup_title) + " " + iphoneMode.getName()
            }
            if (nclick == SubscriptionPosition.COLOR_LIGHT.nclick) {
                return ResourceStrings.getString(R.string.colorlight_vip_badge) + " : " + ResourceStrings.getString(backgroundColor.confirmXlt)
            }
            return ""
        }
        return ResourceStrings.getString(R.string.hiresmode_guide_splash_title)
    }

    fun getNclickExtra(screen: Position, subsPosition: SubscriptionPosition): String {
        // Example: vip mode on at CONFIRM with only VIP style 12 gives "HSP:confirm,SID:12"; an
        // empty summary leaves "HSP:confirm,".
        return if (screen == Position.CONFIRM && isVipEnabled) {
            listOf("HSP:confirm", buildSummary()).joinToString(",")
        } else when (subsPosition) {
            SubscriptionPosition.VIP_STYLE -> styleSubject.value?.let { "SID:" + it.getStyleId() } ?: ""
            SubscriptionPosition.VIP_FILTER -> filterSubject.value?.let { "FID:" + it.id } ?: ""
            SubscriptionPosition.VIP_MAKEUP -> buildMakeupMenu()
            // Without active beauties this falls back to the fixed hdskin value.
            SubscriptionPosition.VIP_BEAUTY -> if (beautyActiveSubject.value == true) {
                buildDistortionMenu()
            } else {
                "Skin_menu:hdskin"
            }

            SubscriptionPosition.MIDDLE_FACE_BEAUTY -> buildDistortionMenu()
            SubscriptionPosition.RESHAPE -> buildReshapeMenu()
            SubscriptionPosition.BODY_BEAUTY -> buildBodyMenu()
            // This value ends with a trailing comma, unlike the IPFID entry in buildSummary.
            SubscriptionPosition.IPHONE_MODE -> "IPFID:" + iphoneMode.getId() + ","
            SubscriptionPosition.COLOR_LIGHT -> "CLC:" + backgroundColor.nClick
            else -> ""
        }
    }

    /**
     * Same priority idea as getNclickForList, but saved items here are compared by highest index
     * with no unlock check. Example: a VIP filter saved at 3 and a VIP style at 1 give "FID:" plus
     * the filter's id. With nothing matched, it ends in buildMakeupMenu, which may be "".
     */
    fun getTooltipKey(screen: Position, openedList: ListType? = null): String = openedList?.let {
        when (it) {
            ListType.STYLE -> styleSubject.value?.let { style -> "SID:" + style.getStyleId() } ?: ""
            ListType.FILTER -> filterSubject.value?.let { filter -> "FID:" + filter.id } ?: ""
            ListType.MAKEUP -> buildMakeupMenu()
            ListType.BEAUTY -> if (beautyActiveSubject.value == true) {
                buildDistortionMenu()
            } else {
                "Skin_menu:hdskin"
            }

            ListType.THREE_D_BEAUTY -> if (beautyActiveSubject.value == true
            ) buildDistortionMenu() else ""

            ListType.MIDDLE_FACE_BEAUTY -> if (beautyActiveSubject.value == true) {
                buildDistortionMenu()
            } else ""

            ListType.BODY_BEAUTY -> buildBodyMenu()
            else -> ""
        }
    } ?: if (screen == Position.CONFIRM && vipSubject.nnValue) {
        listOf("HSP:confirm", buildSummary()).joinToString(",")
    } else if (screen == Position.CONFIRM && isIphoneMode) {
        buildSummary()
    } else if (hasUnlockedItemsSubject.value == true) {
        val rank = runCatching { filterByIndex.filterValues { it.isVipContent }.keys.maxOrNull()!! }.getOrDefault(-1)
        val style = runCatching { styleByIndex.filterValues { it.isFavoriteWithNoEffects() }.keys.maxOrNull()!! }.getOrDefault(-1)
        // A missing entry (index -1) gives an id of 0.
        if (rank > style) "FID:" + (filterByIndex[rank]?.id ?: 0L) else "SID:" + (styleByIndex[style]?.getStyleId() ?: 0L)
    }
    else if (isColorLightEnabled()) "CLC:" + backgroundColor.nClick
    else if (styleSubject.value?.isFavoriteWithNoEffects() == true) styleSubject.value?.let { "SID:" + it.getStyleId() } ?: ""
    else if (filterSubject.value?.isVipContent == true) filterSubject.value?.let { "FID:" + it.id } ?: ""
    else buildMakeupMenu()

    /**
     * Fixed order: style, filter, makeup, beauty, iphone mode, joined by commas. Example: VIP
     * style 5 and VIP filter 7 only gives "SID:5,FID:7"; nothing active gives "".
     */
    fun buildSummary(): String {
        val summary = mutableListOf<String>()

        // 스타일
        styleSubject.value?.let {
            if (it.isFavoriteWithNoEffects()) summary.add("SID:" + it.getStyleId())
        }

        // 필터
        filterSubject.value?.let {
            if (it.isVipContent) summary.add("FID:" + it.id)
        }

        // 메이크업
        val makeupMenu = buildMakeupMenu()
        if (makeupMenu.isNotEmpty()) {
            summary.add(makeupMenu)
        }

        // 뷰티
        if (beautyActiveSubject.value == true) {
            summary.add(buildDistortionMenu())
        }

        if(isIphoneMode) summary.add("IPFID:" + iphoneMode.getId())

        return summary.joinToString(",")
    }

    /**
     * Emits unless both the active flag and the set are unchanged since the last call, and the
     * snapshot is refreshed every time. Example: going from {A} to {B} keeps active true but the
     * sets differ, so true is emitted again and the pipeline re-runs.
     */
    fun updateSelectedBeauties() {
        val isActive = selectedBeauties.isNotEmpty()
        val onChanged = previousBeauties == selectedBeauties
        previousBeauties.clear()
        previousBeauties.addAll(selectedBeauties)
        if (isActive == (beautyActiveSubject.value ?: false) && onChanged) return
        beautyActiveSubject.onNext(isActive)
    }

    /**
     * Unlisted types fall back to whether beauties are active.
     */
    fun isListVip(openedList: ListType): Boolean = when (openedList) {
        ListType.STYLE -> styleSubject.value?.isFavoriteWithNoEffects() ?: false
        ListType.FILTER -> filterSubject.value?.isVipContent ?: false
        ListType.MAKEUP -> makeupActiveSubject.value ?: false
        ListType.RESHAPE -> reshapeActiveSubject.value ?: false
        ListType.BODY_BEAUTY -> hasBodyBeauty()
        else -> beautyActiveSubject.value ?: false
    }

    fun hasBodyBeauty(): Boolean = bodyBeautiesSubject.nnValue.isNotEmpty()

    /** The camera's take check: whether the list holds an applied VIP item (isListVip). */
    fun hasVipItem(listType: ListType): Boolean = isListVip(listType)

    /** The confirm screen's check: the taken photo holds VIP content (isUsingVipContent). */
    fun hasVipContent(): Boolean = isUsingVipContent()

    /**
     * Whether the current filter allows screen capture with its VIP content (its item's
     * screenCaptureMode). Guess: the filter item's capture flag is the one the gallery means.
     */
    fun getUseVipWithCapture(): Observable<Boolean> =
        filterSubject.map { it.filterItemInfo?.screenCaptureMode ?: false }

    /** A locked VIP filter or style is in use without a subscription (vipVisible's stream). */
    fun getUseVipContentWithoutSubs(): Observable<Boolean> = vipVisibleObservable

    /** A VIP filter or style is active, so the camera's popup has an item to point at. */
    fun canShowVipPopup(): Boolean = isAnyVipActive()

    /** A VIP filter or style is active or a VIP beauty, makeup or body item is in use. */
    fun isUsingVipContent(): Boolean = isAnyVipActive() || isVipItemUsed()

    /** The subscription position's nclick for the camera's take log and dialog. */
    fun getSubscriptionPosition(listType: ListType?): String = getNclickForList(listType)

    /** The VIP items in use, as the take log lists them (buildSummary). */
    fun getVipFeatureNames(): String = buildSummary()

    fun setPending(pending: Boolean) {
        pendingSubject.onNext(pending)
    }

    /**
     * True only for a non-subscriber while unlockCheckSubject is true; startWith supplies the
     * current subscription state so the first value does not wait for a PriceFormatter emission.
     */
    fun observeVipEnabled(): Observable<Boolean> = Observable.combineLatest(
        PriceFormatter.observeVipStatus().startWith(PriceFormatter.isVipUser()),
        unlockCheckSubject
    ) { subscribed: Boolean, colorAuthorized: Boolean -> !subscribed && colorAuthorized }

    fun setStyle(styleItem: StyleItem3) {
        styleSubject.onNext(styleItem)
        isContentChanged = true
    }

    /**
     * The VIP gate before a VIP-only action: for a non-VIP user with VIP content in use, the
     * subscription dialog opens and true says the action is blocked.
     */
    fun showVipGate(
        owner: FragmentActivity,
        openedList: ListType?,
        editMediaType: EditMediaType = EditMediaType.NONE,
        subscriptionPath: com.linecorp.sodacam.android.purchase.PurchaseNclicks.EVSubscriptionPath? = null
    ): Boolean {
        if (!needsVipCheck()) return false
        if (!owner.isFinishing)
            showSubscriptionDialog(owner, openedList, null, editMediaType, subscriptionPath)
        return true
    }

    fun showVipContentPopup(
        owner: FragmentActivity,
        showDialog: Boolean,
        openedList: ListType? = null,
        dismissListener: (() -> Unit)? = null,
        editMediaType: EditMediaType = EditMediaType.NONE
    ): Boolean {
        // Returns false only for VIP users; every other path returns true, including a finishing
        // activity where no dialog is shown.
        if (PriceFormatter.isVipUser()) return false
        if (showDialog) {
            if (!owner.isFinishing)
                showSubscriptionDialog(owner, openedList, dismissListener, editMediaType)
        } else {
            // A style tooltip takes priority and returns at once, so one call requests at most one
            // tooltip; the list already open is skipped.
            if (isStyleVipActive() && openedList != ListType.STYLE) {
                tooltipRequestSubject.onNext(ListType.STYLE)
                return true
            }
            if (isFilterVipActive() && openedList != ListType.FILTER) {
                tooltipRequestSubject.onNext(ListType.FILTER)
            }
        }
        return true
    }

    /**
     * For non-VIP users: true when a SHUTTER_OFF item is locked, when high-res is on and the
     * unlock check holds, or when makeup or beauty is active.
     */
    fun needsVipCheck(): Boolean =
        !PriceFormatter.isVipUser() && (isVipVisible || highResEnabled && isUnlockChecked ||
                makeupActiveSubject.value == true || beautyActiveSubject.value == true)


    /**
     * Example: an active SHUTTER_OFF VIP filter with a non-VIP style and listType STYLE gives
     * true; with no filter or style VIP active the answer is always false.
     */
    fun shouldShowListUpsell(listType: ListType): Boolean =
        if (!isAnyVipActive()) false
        else when (listType) {
            ListType.STYLE -> !isStyleVipActive()
            ListType.FILTER -> !isFilterVipActive()
            else -> !isListVip(listType)
        }

    fun isColorLightEnabled(): Boolean = colorLightEnabledSubject.nnValue


    /**
     * Collects keyNames from styles, contents, then sub contents, each group in HashMap order.
     * Unlike updateVipFlag, only a present content that is not none qualifies a sub content here.
     */
    private fun buildMakeupMenu(): String {
        val makeupIds = mutableListOf<String>()

        contentStyles.forEach { (_, content) ->
            if (content.isVipOnly) {
                makeupIds.add(content.keyName)
            }
        }
        contents.forEach { (_, content) ->
            if (content.isVipOnly) {
                makeupIds.add(content.keyName)
            }
        }
        subContents.forEach { (makeup, subContent) ->
            val content = contents[makeup]
            if (content != null && !content.isNone() && subContent.isVipOnly) {
                makeupIds.add(subContent.keyName)
            }
        }

        return if (makeupIds.isNotEmpty()) {
            "Makeup:" + makeupIds.joinToString("&")
        }else ""
    }

    private fun buildReshapeMenu(): String {
        // Adds "faceratio" when any selected beauty is in the MIDDLE_FACE category and "faceside"
        // while reshape is active.
        val faceRatio = CollectionUtils2.valueIf(
            selectedBeauties.any { it.category == CategoryType.MIDDLE_FACE },
            "faceratio"
        )
        val faceSide = CollectionUtils2.valueIf(reshapeActiveSubject.nnValue, "faceside")
        val value = CollectionUtils2.joinNotBlank(listOf(faceRatio, faceSide), "&")
        return CollectionUtils2.formatParams("Reshape_menu" to value)
    }

    /**
     * Example: beauties with keyNames A and B give "Distortion_menu:A&B"; an empty set returns "".
     */
    private fun buildDistortionMenu(): String {
        val id = selectedBeauties.joinToString("&") { it.keyName }
        return if (id.isNotEmpty()) "Distortion_menu:$id" else id
    }

    fun setUsingManualSlim(using: Boolean) {
        usingManualSlim = using
    }

    fun setUsingHdSkin(using: Boolean) {
        usingHdSkin = using
    }

    fun setUsingBgDistortion(using: Boolean) {
        usingBgDistortion = using
    }

    fun setUsingSkinTone(using: Boolean) {
        usingSkinTone = using
    }

    fun setUsingSkinToneDetail(using: Boolean) {
        usingSkinToneDetail = using
    }

    fun isUsingVipSkinTone(): Boolean = usingSkinTone || usingSkinToneDetail

    /** The inpaint (remove) tool is active in the edit ([setInpaintActive]). */
    fun isInpaintOn(): Boolean = inpaintActive

    /** Background-extension items are applied ([setBgExtensionItems]). */
    fun hasBgExtension(): Boolean = bgExtensionItems.isNotEmpty()

    /** The beauty touch (manual slim) has strokes ([setUsingManualSlim]). */
    fun isBeautyTouchOn(): Boolean = usingManualSlim

    /** The background distortion correction is on ([setUsingBgDistortion]). */
    fun isBgCorrectionOn(): Boolean = usingBgDistortion

    /** Beauties were picked by hand ([updateSelectedBeauties]). */
    fun hasManualBeauties(): Boolean = beautyActiveSubject.nnValue

    fun setInpaintActive(active: Boolean) {
        inpaintActive = active
    }

    fun setAiHairVipState(isVip: Boolean, remainTime: Long, isAuto: Boolean = false) {
        usingVipAiHair = isVip
    }

    fun isUsingVipAiHair(): Boolean = usingVipAiHair

    fun setAiFaceVipState(isVip: Boolean, remainTime: Long, isAuto: Boolean = false) {
        usingVipAiFace = isVip
    }

    fun isUsingVipAiFace(): Boolean = usingVipAiFace

    /**
     * An AI hair or AI face effect runs as a VIP sample (setAiHairVipState / setAiFaceVipState);
     * the VIP tooltip then offers the sample wording (guess from the tooltip's use).
     */
    val isInitialized: Boolean
        get() = usingVipAiHair || usingVipAiFace

    fun setBgExtensionItems(items: List<String>) {
        bgExtensionItems = items
    }

    /**
     * Beauty picks are dropped and published at once, so beautyActiveSubject turns false.
     */
    fun clearBeautyItems() {
        selectedBeauties.clear()
        updateSelectedBeauties()
    }

    /**
     * The runnable runs when the subscription dialog is dismissed (see showSubscriptionFragment).
     */
    fun setAfterPurchaseRunnable(runnable: Runnable?) {
        dismissAction = runnable
    }

    /**
     * Any VIP feature in use in the edit, whether or not the user has paid; callers check the
     * purchase state themselves.
     */
    fun isVipItemUsed(): Boolean = usingManualSlim || usingHdSkin || usingBgDistortion ||
            isUsingVipSkinTone() || inpaintActive || usingVipAiHair || usingVipAiFace ||
            bgExtensionItems.isNotEmpty() || makeupActiveSubject.nnValue || beautyActiveSubject.nnValue ||
            threeDActiveSubject.nnValue || reshapeActiveSubject.nnValue || hasBodyBeauty()

    fun isVipContentSelected(): Boolean = isFilterVip || isStyleVip

    fun setVipItemApplied(applied: Boolean) {
        vipItemApplied = applied
    }

    /**
     * True for a non-VIP user while a VIP item is applied or in use.
     */
    fun isVipLocked(): Boolean = !PriceFormatter.isVipUser() && (vipItemApplied || isVipItemUsed())

    /**
     * Set by the first shutter tap; the camera's STYLE VIP banner waits for it.
     */
    var isShutterOffShown = false
        private set

    fun onShutterClicked() {
        isShutterOffShown = true
    }

    fun getSkinToneNClick(): String = if (isUsingVipSkinTone()) "Yes" else "No"

    /**
     * Runs the unlock checks again, e.g. after a content was unlocked or saved.
     */
    fun refresh() {
        unlockTriggerSubject.onNext(true)
    }

    /** Re-publishes the beauty picks after setBeautyApplied calls (the binder's name). */
    fun updateVipState() = updateSelectedBeauties()

    /** The camera's style pick (the binder's name for setStyle). */
    fun setStyleContent(style: StyleItem3) = setStyle(style)

    /** The camera's quality-mode sync: the high-res flag and the VIP mode that the unlock check reads. */
    fun setHighQuality(enabled: Boolean) {
        setHighResEnabled(enabled)
        setVipMode(enabled)
    }

    /** Whether the high-quality subscription dialog is up (that dialog sets it while its view lives). */
    private val highQualityDialogShowing: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    fun setShowHighQualityDialog(showing: Boolean) = highQualityDialogShowing.onNext(showing)
    fun isHighQualityDialogShowing(): Boolean = highQualityDialogShowing.value == true

    fun setIphoneModeItem(item: IphoneModeItem) = setIphoneMode(item)

    fun setBodyBeautyTypes(types: Collection<BodyBeautyType>) = setBodyBeauties(types)

    fun setMakeupContent(makeup: Makeup, content: Content) = updateMakeupContent(makeup, content)

    fun setMakeupContentStyle(makeup: Makeup, contentStyle: Content) = putContentStyle(makeup, contentStyle)

    fun setMakeupSubContent(makeup: Makeup, subContent: SubContent) = updateMakeupSubContent(makeup, subContent)

    /** Drops every makeup pick before a full re-sync (clearContents). */
    fun clearMakeups() = clearContents()

    /**
     * The camera's layout-picture and burst state as the binder reports it; the take log reads it
     * with the VIP items. resetLayout runs when the layout mode is switched off.
     */
    var layoutCount = 0
        private set
    var layoutType: GridOption? = null
        private set
    var isBurstShot = false
        private set

    fun setLayoutCount(count: Int) {
        layoutCount = count
    }

    fun setLayoutType(type: GridOption?) {
        layoutType = type
    }

    fun resetLayout() {
        layoutCount = 0
        layoutType = null
    }

    fun setBurstShot(enabled: Boolean) {
        isBurstShot = enabled
    }

    /** The subscription position's nclick of the VIP content in use (the confirm screen's form). */
    fun subscriptionPosition(): String = getNclickForList()

    /** The VIP toast's text: the description of the VIP item in use. */
    fun tooltipText(): String = getVipItemDescription()

    fun iPhoneModeInfo(): IphoneModeItem = getIphoneMode()

    /** The VIP items in use as the subscription log lists them (buildSummary). */
    fun nclickCode(): String = buildSummary()

    /** The confirm screen's VIP check: shows the subscription dialog or the list tooltip (showVipContentPopup). */
    fun showVipTooltip(owner: FragmentActivity, showDialog: Boolean, openedList: ListType?): Boolean =
        showVipContentPopup(owner, showDialog, openedList)

    /** The VIP content in use, as the subscription log lists it (buildSummary). */
    fun currentContent(): String = buildSummary()
}
