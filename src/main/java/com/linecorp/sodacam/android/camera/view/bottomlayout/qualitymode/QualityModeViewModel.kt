/*
 * Keeps the camera's quality mode and related UI flags in RxJava BehaviorSubjects and exposes them
 * as read-only Observables. On construction it restores the saved mode from CameraSettings and
 * rewrites it where needed. After the first price result, it moves users who are not subscribed
 * out of restricted modes. applyQualityMode saves and publishes a mode and updates the high-res
 * unlock flag, while applyPendingMode only publishes a mode until the next apply. Two tooltip
 * conditions are registered with the shared organizer, and the organizer's tooltip type drives the
 * quality and iPhone tooltip flags.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import com.fendezo.common.scp.data.local.element.DownloadStatus
import android.Manifest
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.ImageQualityLevel
import com.linecorp.sodacam.android.camera.tooltip.MainTooltipOrganizer
import com.linecorp.sodacam.android.purchase.SubscriptionNewUserDialogFragment
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicBoolean
import unnamed.AnalyticsLogger
import unnamed.AnalyticsParams
import unnamed.AppContainerHolder
import unnamed.SanRegistry
import unnamed.AppPreferences
import unnamed.CameraSettings
import unnamed.FeatureFlags
import unnamed.IphoneModeItem
import unnamed.PermissionManager
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.TooltipOrganizerHolder as TooltipOrganizerProvider
import com.linecorp.sodacam.android.utils.addTo
import unnamed.nnValue
import com.linecorp.sodacam.android.purchase.PriceFormatter

class QualityModeViewModel(private val cameraRunMode: CameraModel.CameraRunMode) : ViewModel() {
    companion object {
        private val TAG = javaClass.simpleName
    }

    /**
     * Starts false. Setting isVisible pushes the value to visibleObservable subscribers and to the
     * tooltip trigger stream registered in init.
     */
    private val visibleSubject = BehaviorSubject.createDefault(false)
    val visibleObservable = visibleSubject as Observable<Boolean>
    var isVisible: Boolean
        get() = visibleSubject.nnValue
        set(value) = visibleSubject.onNext(value)
    private val enabledSubject = BehaviorSubject.createDefault(true)

    /** Whether the user is changing the quality mode: the mode list is showing (guess: visibleObservable). */
    fun qualityModeChanging(): Observable<Boolean> = visibleObservable

    val enabledObservable = enabledSubject as Observable<Boolean>
    /**
     * Unlike the other flags, these subjects have no initial value, so subscribers get nothing
     * until the organizer emits a type or clearTooltipFlags runs.
     */
    private val qualityTooltipSubject = BehaviorSubject.create<Boolean>()
    val qualityTooltipObservable = qualityTooltipSubject as Observable<Boolean>
    private val iphoneTooltipSubject = BehaviorSubject.create<Boolean>()
    val iPhoneTooltipObservable = iphoneTooltipSubject as Observable<Boolean>
    val modeChangeEvents = PublishSubject.create<QualityMode>()
    private val modeSubject: BehaviorSubject<QualityMode>
    val modeObservable: Observable<QualityMode>
    val mode: QualityMode
        get() = modeSubject.nnValue
    /**
     * The names other classes read the current mode by; all return mode.
     */
    val qualityMode: QualityMode
        @JvmName("qualityModeValue") get() = mode
    fun getQualityMode(): QualityMode = mode
    fun qualityMode(): QualityMode = mode
    /**
     * Only applyPendingMode sets this, and every applyQualityMode call clears it.
     */
    var pendingMode: QualityMode? = null
        private set

    private val migrationDoneSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val styleItems = HashMap<QualityMode, StyleItem>()
    private val tooltipOrganizer: MainTooltipOrganizer = TooltipOrganizerProvider.getOrganizer()
    private val disposables = CompositeDisposable()
    private val filterListOpenSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val filterListOpenObservable = filterListOpenSubject as Observable<Boolean>
    val isFilterListOpen: Boolean
        get() = filterListOpenSubject.nnValue
    private val iphoneModeItemSubject = BehaviorSubject.createDefault(IphoneModeItem.default)
    val iphoneModeItemObservable = iphoneModeItemSubject as Observable<IphoneModeItem>
    val iphoneModeItem: IphoneModeItem
        get() = iphoneModeItemSubject.nnValue
    val selectedIdSubject = BehaviorSubject.create<Long>()
    var migrationSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
        private set

    private val isPreviewCamera get() = cameraRunMode.runMode.isPreviewCamera()

    /**
     * A mode counts as available if it is high quality, or if it is iPhone mode and the item is
     * new. For example, I_PHONE with isNew false gives false.
     */
    private fun isModeAvailable(qualityMode: QualityMode, iphoneModeItem: IphoneModeItem): Boolean {
        return qualityMode.isHighQualityMode || (qualityMode.isIPhoneMode() && iphoneModeItem.isNew)
    }

    /**
     * Both source subjects already hold a value, so a subscriber gets a result at once and a new
     * one whenever the mode or the iPhone item changes.
     */
    val availabilityObservable: Observable<Boolean>

    /**
     * The quality modes offered with the current iPhone item, by isModeAvailable; a new list
     * whenever the item changes.
     */
    fun qualityOptions(): Observable<List<QualityMode>> =
        iphoneModeItemObservable.map { item -> QualityMode.values().filter { isModeAvailable(it, item) } }

    /**
     * Set when a high quality mode is applied with reserveHiResNClick; cleared when leaving high quality modes.
     */
    val hiResReserved: AtomicBoolean = AtomicBoolean(false)

    init {
        // A saved HD skin mode becomes I_PHONE and is written back, so the migration happens only
        // once.
        var savedMode: QualityMode? = CameraSettings.getInstance().qualityMode
        if (savedMode != null) {
            when {
                // The HD skin mode is migrated to the iPhone mode
                savedMode.isHDSkinMode -> {
                    savedMode = QualityMode.I_PHONE
                    CameraSettings.getInstance().qualityMode = savedMode
                }

                // iPhone mode is restored only in the normal run mode. Other run modes start in
                // NATURAL, but the stored setting is left unchanged.
                savedMode.isIPhoneMode() && !cameraRunMode.runMode.isNormal() -> {
                    savedMode = QualityMode.NATURAL
                }
            }
        }
        modeSubject = BehaviorSubject.createDefault(savedMode ?: QualityMode.NATURAL)
        modeObservable = modeSubject

        availabilityObservable = Observable.combineLatest(
            modeObservable,
            iphoneModeItemObservable,
            ::isModeAvailable
        )

        // Only the first price result is used. For an unsubscribed user outside the preview
        // camera, iPhone mode stays unless shouldResetIPhoneMode says otherwise, and any other
        // mode is reset to NATURAL and saved. migrationDoneSubject emits true in every case.
        PriceFormatter.observeVipStatus().take(1).subscribe { priceResult ->
                if (!PriceFormatter.isVipUser() && !cameraRunMode.runMode.isPreviewCamera()) {
                    if (mode.isIPhoneMode()) {
                        if (CameraSettings.getInstance().shouldResetIPhoneMode()) {
                            applyQualityMode(QualityMode.NATURAL)
                        }
                    } else {
                        applyQualityMode(QualityMode.NATURAL)
                    }
                }
                migrationDoneSubject.onNext(true)
            }.addTo(disposables)

        // The trigger is a constant true, so whether the quality tooltip shows depends on canShow.
        // canShow is evaluated by the organizer and needs both visibility and the feature flag.
        tooltipOrganizer.bindQualityTooltipTrigger(
            Observable.just(true),
            object : MainTooltipOrganizer.TooltipAvailability {
                override fun isAvailable(): Boolean {
                    return visibleSubject.nnValue &&
                            FeatureFlags.isEnabled("camera_tooltip_mode_migration")
                }
            }
        )

        // The trigger re-evaluates when new-user status, visibility or camera permission changes.
        // The value from cameraGrantedSubject is ignored, and the permission is checked directly
        // each time.
        tooltipOrganizer.bindIphoneTooltipTrigger(
            Observable.combineLatest(
                SubscriptionNewUserDialogFragment.dismissedSubject.map { it || AppPreferences.getInstance().subscriptionNewUserShown },
                visibleObservable,
                PermissionManager.cameraGrantedSubject,
                { newUserOrShown, visible, _ ->
                    newUserOrShown && visible &&
                            PermissionManager.isPermissionGranted(SodaApplication.getContext(), Manifest.permission.CAMERA)
                }
            ),
            object : MainTooltipOrganizer.TooltipAvailability {
                // This also blocks the tooltip while iPhone mode is already selected.
                override fun isAvailable(): Boolean {
                    return FeatureFlags.isEnabled("camera_tooltip_iphonemode")
                            && visibleSubject.nnValue &&
                            (SubscriptionNewUserDialogFragment.dismissedSubject
                            .nnValue || AppPreferences.getInstance().subscriptionNewUserShown) &&
                            mode.isIPhoneMode().not()
                }
            }
        )

        // The organizer's current tooltip type becomes two booleans. The iPhone flag also requires
        // its feature flag.
        tooltipOrganizer.getTooltipResult()
            .subscribe { type ->
                qualityTooltipSubject.onNext(type == MainTooltipOrganizer.TooltipType.Quality)
                iphoneTooltipSubject.onNext(type == MainTooltipOrganizer.TooltipType.IPhoneMode && FeatureFlags.isEnabled("camera_tooltip_iphonemode"))
            }.addTo(disposables)
    }

    /**
     * In the preview camera, every non-iPhone mode shares the NATURAL slot. For example, a
     * high-quality mode in preview reads NATURAL's item. If a slot is empty, the default style is
     * returned.
     */
    fun getStyleItem(): StyleItem {
        val savedMode = if (isPreviewCamera && !mode.isIPhoneMode()) QualityMode.NATURAL else mode
        return styleItems[savedMode] ?: StyleItem.empty()
    }

    /**
     * This uses the same key rule as getStyleItem, so an item read back is the one stored for that
     * key.
     */
    fun putStyleItem(styleItem: StyleItem) {
        val savedMode = if (isPreviewCamera && !mode.isIPhoneMode()) QualityMode.NATURAL else mode
        styleItems[savedMode] = styleItem
    }

    fun clearTooltipFlags() {
        qualityTooltipSubject.onNext(false)
        iphoneTooltipSubject.onNext(false)
    }

    /**
     * Only opening is logged. When byClick is false, the open is reported as "scheme".
     */
    fun setFilterListOpen(open: Boolean, byClick: Boolean = false) {
        if (open) {
            val target = if (isPreviewCamera) "preview" else "main"
            val openType = if (byClick) "click" else "scheme"
            AnalyticsLogger.log("camera", "iphoneMode", "openFilterList", "GCT:$target,Open_type:$openType")
        }
        filterListOpenSubject.onNext(open)
    }

    fun setTooltipEnabled(enable: Boolean) {
        enabledSubject.onNext(enable)
    }

    fun setSelectedId(id: Long) {
        selectedIdSubject.onNext(id)
    }

    /** The selected iPhone-mode item and each change of it. */
    fun getIphoneModeItem(): Observable<IphoneModeItem> = iphoneModeItemObservable

    fun setIphoneModeItem(model: IphoneModeItem) {
        iphoneModeItemSubject.onNext(model)
    }

    /** The iPhone-mode filter picked in the top layer's list, and each change of it. */
    private val selectedModelSubject = BehaviorSubject.create<unnamed.StickerAssetState>()
    val selectedModelObservable: Observable<unnamed.StickerAssetState> = selectedModelSubject

    /** A failed iPhone-mode filter download (the list redraws its items). */
    val eventSubject: PublishSubject<Unit> = PublishSubject.create()

    /** Picks a downloaded iPhone-mode filter: it becomes the mode's item that the camera applies. */
    fun setSelectedModel(model: unnamed.StickerAssetState) {
        selectedModelSubject.onNext(model)
        setIphoneModeItem(IphoneModeItem(model.stickerModel, model.assetModel, DownloadStatus.DOWNLOADED))
    }

    /** Whether the iPhone-mode top layer (its frame list) is shown over the preview. Starts false. */
    private val iphoneLayerSubject = BehaviorSubject.createDefault(false)

    fun setIphoneLayerVisible(visible: Boolean) {
        iphoneLayerSubject.onNext(visible)
    }

    fun observeIphoneLayer(): Observable<Boolean> = iphoneLayerSubject

    /**
     * For a high-quality mode, a successful unlock check sets the HIGH_RES flag to true, and a
     * failed check sets it to false. Any other mode clears both the flag and hiResReserved. The
     * mode is saved and emitted even if it equals the current one.
     */
    fun applyQualityMode(savedMode: QualityMode, reserveHiResNClick: Boolean = false) {
        if (savedMode.isHighQualityMode) {
            if (reserveHiResNClick) hiResReserved.set(true)
            val isHighQualityUnlocked = isHighResUnlocked()

            if (isHighQualityUnlocked.not())
                SanRegistry.unlockContainer.applyUnlockFlag(SodaVipPosition.HIGH_RES, false)
        } else {
            SanRegistry.unlockContainer.applyUnlockFlag(SodaVipPosition.HIGH_RES, false)
            hiResReserved.set(false)
        }
        pendingMode = null
        CameraSettings.getInstance().qualityMode = savedMode
        modeSubject.onNext(savedMode)
    }

    /**
     * Besides returning the result, a successful check logs an unlock entry event and sets the
     * HIGH_RES unlock flag.
     */
    fun isHighResUnlocked(): Boolean {
        val appContainer = AppContainerHolder.getContainer()
        val visibleItem = SodaVipPosition.HIGH_RES
        val result = SanRegistry.unlockContainer.getUnlockState(visibleItem)
        if (result.isUnlocked && result.isUsable) {
            AnalyticsLogger.log(
                "subscribe", "unlock", "entry",
                AnalyticsParams.build(result.analyticsKey, visibleItem.id, enabled = true)
            )
            SanRegistry.unlockContainer.applyUnlockFlag(visibleItem, true)
            return true
        }
        return false
    }

    /**
     * This neither saves to CameraSettings nor touches unlock flags. It emits only when the mode
     * differs, so observers are not notified twice for the same value.
     */
    fun applyPendingMode(mode: QualityMode) {
        pendingMode = mode
        if (modeSubject.value != mode) {
            modeSubject.onNext(mode)
        }
    }

    /**
     * A factory is needed because the constructor takes the run mode. It always builds a
     * QualityModeViewModel, whatever modelClass is passed.
     */
    class Factory(private val cameraRunMode: CameraModel.CameraRunMode) : ViewModelProvider.Factory {
        /** Built from the camera model: its run mode. */
        constructor(cameraModel: CameraModel) : this(cameraModel.cameraRunMode)

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return QualityModeViewModel(cameraRunMode) as T
        }
    }

    /**
     * This ends the subscriptions and releases the shared tooltip organizer, so the conditions
     * registered in init stop applying.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        tooltipOrganizer.clearQualityTooltipTrigger()
        tooltipOrganizer.clearIphoneTooltipTrigger()
    }

    /**
     * This hides and restores through the shared organizer, so it affects every tooltip the
     * organizer manages, not only this model's tooltips.
     */
    fun dismissTooltip() = tooltipOrganizer.hideTooltip()

    fun restoreTooltip() = tooltipOrganizer.restoreTooltips()

    /**
     * The saved image quality level (the photo resolution setting).
     */
    fun getSelectedResolution(): ImageQualityLevel = CameraSettings.getInstance().imageQualityLevel

    /**
     * A change made from outside the mode list (a scheme) is reported as a mode change event.
     */
    fun updateModeChange(changed: Boolean) {
        if (changed) {
            modeChangeEvents.onNext(mode)
        }
    }

    /**
     * The tooltip is blocked while setTooltipEnabled(false) holds.
     */
    fun isTooltipBlocked(): Boolean = !enabledSubject.nnValue

    /**
     * Back to NATURAL, the mode the class falls back to elsewhere.
     */
    fun resetMode() = applyQualityMode(QualityMode.NATURAL)
}
