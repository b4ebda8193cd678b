/*
 * Drives the camera's quality-mode switch. Once the license is ready it builds the mode list,
 * keeps the switch's checked item in step with the view model's mode, and sends user clicks back
 * to the view model along with a click log. The recording, timer and confirm-screen flags from the
 * setters are combined with the device level and run mode to decide whether quality mode is
 * visible, and burst shooting disables the switch. It also shows two tooltips, inflated lazily
 * from view stubs, plus a new badge. A shared touch-blocking view dismisses whichever tooltip is
 * open. All subscriptions are set up in init and gathered in one composite, so the controller is
 * live as soon as it is built.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.purchase.SubscriptionDialogViewModel
import com.linecorp.sodacam.android.purchase.SubscriptionNewUserDialogFragment
import com.fendezo.soda.android.R
import com.fendezo.workbag.devicelevel.DeviceLevel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import unnamed.AnalyticsLogger
import unnamed.AppConfig
import unnamed.AppContainerHolder
import unnamed.ServiceType
import unnamed.AppPreferences
import unnamed.FeatureFlags
import unnamed.LicenseEvents
import unnamed.ViewUtils2
import com.linecorp.sodacam.android.utils.addTo
import unnamed.applySchedulers

/**
 * The listener is notified only after a click has been logged and the mode selected in the view
 * model, and only for positions inside the device's mode list.
 */
class QualityModeController(
    activity: FragmentActivity,
    private val switchView: QualityModeSwitchView,
    // 툴팁과 함께 표시되며, 터치하면 표시 중인 툴팁을 닫는 용도
    private val preventClickView: View,
    private val model: CameraModel,
    private val tooltipViewStub: ViewStub,
    private val iphoneModeTooltipViewStub: ViewStub,
    private val iphoneModeNewBadge: View,
    private val listener: QualityModeSwitchView.OnModeSwitchListener?,
) {
    companion object {
        /**
         * The selected filter's saved power and the multiplier applied on top of it, as the
         * filter view model last sent them.
         */
        @JvmStatic
        var powerMultiplier: Float = 1.0f

        @JvmStatic
        var filterPower: Float = 0f

        /**
         * Returns true, meaning quality mode may be shown, only when every blocking condition is
         * clear. The device must be above level B, the run mode must be neither feed nor event
         * camera, and none of the five state flags may be set. For example, recording true on an
         * eligible device gives false.
         */
        @JvmStatic
        private fun combineConditions(
            model: CameraModel,
            deviceLevel: DeviceLevel,
            isRecording: Boolean,
            isTakeTimerRunning: Boolean,
            isConfirmScreen: Boolean,
            isLayoutFirstShotTaken: Boolean,
            onTimerToConfirm: Boolean,
        ): Boolean {
            // HM이 기기별 대상이냐, 녹화 중이냐, 타이머 동작중이냐, layout 촬영 중 이냐,
            // layout 촬영 중 개별 촬영 confirm 中 이냐 등에 영향을 미치는 코드를 아래 코드에 cover 해야 함.
            return !deviceLevel.isLevelBOrBelow &&
                    !model.cameraRunMode.runMode.isFeedCamera &&
                    !model.cameraRunMode.runMode.isEventCamera &&
                    !isRecording &&
                    !isTakeTimerRunning &&
                    !onTimerToConfirm &&
                    !isConfirmScreen &&
                    !isLayoutFirstShotTaken
        }
    }

    private val qualityModeViewModel: QualityModeViewModel
    private val cameraTooltipViewModel: CameraTooltipViewModel
    private val layoutPictureViewModel: LayoutPictureViewModel
    /**
     * Stays null until initModeList runs after the license is ready on devices above level A.
     * Until then syncModeList does nothing and getRectForMode falls back to index 0.
     */
    private var modeList: ArrayList<QualityMode>? = null
    /**
     * Cached after the first inflate, because a ViewStub can be inflated only once. Later show
     * calls reuse this view.
     */
    private var migrationTooltipView: View? = null
    private var iphoneTooltipView: View? = null

    /**
     * Resolved lazily from the activity's ViewModelProvider. This one is first touched in init,
     * when the burst-shooting stream is subscribed.
     */
    private val burstShotViewModel: BurstShotViewModel by lazy {
        ViewModelProvider(activity).get(BurstShotViewModel::class.java)
    }
    /**
     * First resolved inside the click handler, where it supplies the TKM part of the analytics
     * string.
     */
    private val cameraModeViewModel: CameraModeViewModel by lazy {
        ViewModelProvider(activity).get(CameraModeViewModel::class.java)
    }
    private val subscriptionDialogViewModel: SubscriptionDialogViewModel by lazy {
        ViewModelProvider(activity).get(SubscriptionDialogViewModel::class.java)
    }

    /**
     * These subjects start at false, so the visibility combineLatest has a value from each without
     * waiting for the setters to be called.
     */
    private val recordingSubject = BehaviorSubject.createDefault(false)
    private val takeTimerSubject = BehaviorSubject.createDefault(false)
    private val confirmScreenSubject = BehaviorSubject.createDefault(false)
    private val compositeDisposable = CompositeDisposable()
    private var modeEnabled: Boolean = switchView.isEnabled
    private var burstShooting: Boolean = false

    /**
     * A null modeList gives index 0. Otherwise the mode's position in the list is passed to the
     * switch, which may return no rect.
     */
    fun getRectForMode(qualityMode: QualityMode): RectF? {
        val i = modeList?.indexOf(qualityMode) ?: 0
        return switchView.getItemRect(i)
    }

    fun release() {
        compositeDisposable.clear()
    }

    fun setBgTheme(bgTheme: QualityModeSwitchView.BgTheme) {
        switchView.applyBgTheme(bgTheme)
    }

    fun setRecording(isRecording: Boolean) {
        recordingSubject.onNext(isRecording)
    }

    fun setTakeTimerRunning(isTakeTimerRunning: Boolean) {
        takeTimerSubject.onNext(isTakeTimerRunning)
    }

    fun setConfirmScreen(isConfirmScreen: Boolean) {
        confirmScreenSubject.onNext(isConfirmScreen)
    }

    /** Checks the current quality mode in the switch again. */
    fun refresh() {
        syncModeList(qualityModeViewModel.getQualityMode())
    }

    /** An overlay (filter or style list) opened over the camera: the iPhone tooltip is taken down. */
    fun setOverlayShown(shown: Boolean) {
        if (shown) hideIphoneTooltip()
    }

    fun setSwitchVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the switch also gives up its layout space while hidden.
        switchView.setVisibility(if (visible) View.VISIBLE else View.GONE)
        switchView.invalidate()
    }

    fun showIphoneTooltip() {
        if (!qualityModeViewModel.isVisible) {
            return
        }

        // Positioning runs only on the first inflate. If no rect exists for the iPhone mode at
        // that point, the method returns without showing anything, and later calls show the cached
        // view without positioning it again.
        val tooltipView = iphoneTooltipView ?: iphoneModeTooltipViewStub.inflate().also {
            iphoneTooltipView = it
            if (!positionIphoneTooltip()) {
                return
            }
        }
        ViewUtils2.show(tooltipView)
        ViewUtils2.show(preventClickView)
    }

    fun showMigrationTooltip() {
        if (!qualityModeViewModel.isVisible) {
            return
        }
        val tooltipView = migrationTooltipView ?: tooltipViewStub.inflate().also {
            migrationTooltipView = it
        }
        ViewUtils2.show(tooltipView)
        ViewUtils2.show(preventClickView)
    }

    private fun hideMigrationTooltip() {
        // The flag is marked only when the tooltip was actually on screen, so hiding a tooltip
        // that was never shown records nothing. The new-badge check reads the iPhone flag the same
        // way.
        if (migrationTooltipView?.visibility == View.VISIBLE) {
            FeatureFlags.mark("camera_tooltip_mode_migration")
        }
        migrationTooltipView?.let { ViewUtils2.hide(it) }
        ViewUtils2.hide(preventClickView)
    }

    private fun hideIphoneTooltip() {
        if (iphoneTooltipView?.visibility == View.VISIBLE) {
            FeatureFlags.mark("camera_tooltip_iphonemode")
        }
        iphoneTooltipView?.let { ViewUtils2.hide(it) }
        ViewUtils2.hide(preventClickView)
    }

    /**
     * Measures the tooltip text, switch and arrow with UNSPECIFIED specs to get their natural
     * sizes, then sets the arrow's start margin. Returns false only when getRectForMode gives no
     * rect.
     */
    private fun positionIphoneTooltip(): Boolean {
        val rectF: RectF = getRectForMode(QualityMode.I_PHONE) ?: return false
        val arrowView = iphoneTooltipView?.findViewById<View>(R.id.iphone_mode_tooltip_arrow)
        val tooltipTextView = iphoneTooltipView?.findViewById<TextView>(R.id.iphone_mode_tooltip_text)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        val heightSpec = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        tooltipTextView?.measure(widthSpec, heightSpec)
        switchView.measure(widthSpec, heightSpec)
        arrowView?.measure(widthSpec, heightSpec)
        val tooltipWidth = tooltipTextView?.measuredWidth ?: 0
        val switchWidth = switchView.measuredWidth
        // Example: switch 300, tooltip 200, arrow 20 gives a margin of 200 - 20 = 180, so the
        // arrow sits at the tooltip's end. Otherwise, with tooltip 400, switch 300 and item width
        // 100, the margin is (400 + 300 - 100) / 2 = 300.
        if (switchWidth > tooltipWidth) {
            arrowView?.layoutParams = (arrowView?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.marginStart = tooltipWidth - arrowView!!.measuredWidth
            }
        } else {
            arrowView?.layoutParams = (arrowView?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                this.marginStart = ((tooltipWidth + switchWidth - rectF.width()) / 2).toInt()
            }
        }
        return true
    }

    init {
        val cameraRunMode = model.cameraRunMode

        // Both factories take the run mode, so the view models are created with the camera's run
        // mode. The activity scope is shared with anything else that asks for them from the same
        // activity.
        qualityModeViewModel =
            ViewModelProvider(activity, QualityModeViewModel.Factory(cameraRunMode)).get(
                QualityModeViewModel::class.java
            )
        cameraTooltipViewModel =
            ViewModelProvider(activity, CameraTooltipViewModel.Factory(cameraRunMode)).get(
                CameraTooltipViewModel::class.java
            )
        layoutPictureViewModel = ViewModelProvider(activity).get(LayoutPictureViewModel::class.java)

        run {
            qualityModeViewModel.enabledObservable.distinctUntilChanged()
                .applySchedulers()
                .subscribe { enabled -> setSwitchEnabled(enabled) }
                .addTo(compositeDisposable)
        }

        run {
            // The global flavor, or a new-user dialog already shown, counts as shown at once.
            // Otherwise the banner waits until the subscription dialog reports its dismissal.
            val newUserDialogShownObservable =
                if (ServiceType.flavor.isGlobal() || AppPreferences.getInstance().getSubscriptionNewUserShown()) {
                    Observable.just(true)
                } else {
                    SubscriptionNewUserDialogFragment.Companion.observeDismissed().distinctUntilChanged()
                }
            val bannerObservable = Observable.combineLatest(
                qualityModeViewModel.availabilityObservable,
                newUserDialogShownObservable
            ) { available, shown ->
                available && shown
            }
            cameraTooltipViewModel.setQualityModeVisibility(bannerObservable)
        }

        run {
            // Emits the device level once, on the first true ready event. Because combineLatest
            // needs a value from every source, visibility is not computed until the license is
            // ready.
            val deviceLevelObservable = LicenseEvents.updates.filter { it }
                .map { AppConfig.getDeviceLevel() }
                .take(1)
            val recordingObservable = recordingSubject.distinctUntilChanged()
            val takeTimerObservable = takeTimerSubject.distinctUntilChanged()
            val confirmScreenObservable = confirmScreenSubject.distinctUntilChanged()
            val layoutFirstShotObservable = layoutPictureViewModel.getRetakeObservable().distinctUntilChanged()
            val onTimerToConfirmObservable = model.onTimerToConfirm.distinctUntilChanged()
            // Any flag change re-evaluates combineConditions. Errors are swallowed by the empty
            // error handler, so the stream ends without crashing.
            Observable.combineLatest(
                deviceLevelObservable,
                recordingObservable,
                takeTimerObservable,
                confirmScreenObservable,
                layoutFirstShotObservable,
                onTimerToConfirmObservable,
            ) { deviceLevel, isRecording, isTakeTimerRunning, isConfirmScreen, isLayoutFirstShotTaken, onTimerToConfirm ->
                combineConditions(
                    model,
                    deviceLevel as DeviceLevel,
                    isRecording,
                    isTakeTimerRunning,
                    isConfirmScreen,
                    isLayoutFirstShotTaken,
                    onTimerToConfirm,
                )
            }
                .applySchedulers()
                .subscribe(
                    { visible -> updateQualityModeVisible(visible) },
                    { error -> },
                )
                .addTo(compositeDisposable)
        }

        burstShotViewModel.burstingObservable
            .distinctUntilChanged()
            .applySchedulers()
            .subscribe(
                { isShooting -> handleBurstShotState(isShooting) },
                { error -> },
            )
            .addTo(compositeDisposable)

        qualityModeViewModel.qualityTooltipObservable
            .distinctUntilChanged()
            .applySchedulers()
            .subscribe { isQualityTooltipVisible -> handleQualityTooltip(isQualityTooltipVisible) }
            .addTo(compositeDisposable)

        // The list is built once, and only on devices above level A. On other devices modeList
        // stays null and the switch is never filled.
        LicenseEvents.updates.filter { it }
            .filter { AppConfig.getDeviceLevel().isMoreThanLevelA }
            .take(1)
            .applySchedulers()
            .subscribe { initModeList() }
            .addTo(compositeDisposable)

        // The badge waits until the switch reports it has been drawn, then follows availability
        // changes.
        Observable.combineLatest(
            qualityModeViewModel.availabilityObservable,
            switchView.onDrawnEvent.filter { it },
        ) { available, _ -> available }
            .distinctUntilChanged()
            .applySchedulers()
            .subscribe { available -> setNewBadgeVisible(model, available) }
            .addTo(compositeDisposable)

        // The mode stream is subscribed twice. This copy drops repeats, since re-checking the same
        // index does nothing. The next copy keeps repeats, so filter-list handling runs on every
        // emission.
        qualityModeViewModel.modeObservable
            .distinctUntilChanged()
            .applySchedulers()
            .subscribe { mode -> syncModeList(mode) }
            .addTo(compositeDisposable)
        qualityModeViewModel.modeObservable
            .applySchedulers()
            .subscribe { mode -> handleModeSelected(mode) }
            .addTo(compositeDisposable)

        // The tooltip is updated only after the license is ready. Every later true ready event
        // re-emits the last visibility value.
        Observable.combineLatest(
            qualityModeViewModel.iPhoneTooltipObservable
                .distinctUntilChanged(),
            LicenseEvents.updates.filter { it },
        ) { visible, _ -> visible }
            .applySchedulers()
            .subscribe { visible -> updateIphoneTooltip(visible) }
            .addTo(compositeDisposable)

        switchView.setOnSwitchedByClickListener(object : QualityModeSwitchView.OnModeSwitchListener {
            override fun onModeSwitched(position: Int) {
                // The list is rebuilt from the current device level instead of reading modeList,
                // and positions past its end are ignored.
                val qualityModeWeak = QualityMode.getAvailableModes(AppConfig.getDeviceLevel())
                if (position < qualityModeWeak.size) {
                    val mode = qualityModeWeak[position]

                    // The logged value joins three tags, for example
                    // "HM:<nclick>,TKM:<code>,GCT:preview" when the preview camera is in use.
                    val hmSource = "HM:" + mode.nclick
                    val tkmSource = "TKM:" + cameraModeViewModel.getCurrentMode().nClickCodeTkm
                    val gctSource = "GCT:" + if (model.isPreviewCamera()) "preview" else "main"
                    AnalyticsLogger.sendClick("camera", "top", "hiresMode", "$hmSource,$tkmSource,$gctSource")

                    qualityModeViewModel.applyQualityMode(mode, true)
                    listener?.onModeSwitched(position)
                }
            }
        })

        // Runs once, on the first true value. At that point a selected high-quality mode is reset.
        AppContainerHolder.getContainer().observeEnabled()
            .filter { it }
            .take(1)
            .applySchedulers()
            .subscribe { isEnabled -> handleHighQualityReset(isEnabled) }
            .addTo(compositeDisposable)

        preventClickView.setOnTouchListener { _view, _motionEvent -> handleTouchOutside(_view, _motionEvent) }
    }

    private fun setSwitchEnabled(enabled: Boolean) {
        modeEnabled = enabled
        switchView.isEnabled = enabled && !burstShooting
        // A disabled switch is dimmed to half opacity, and stays that way while burst shooting is
        // active.
        switchView.setAlpha(if (switchView.isEnabled) 1f else 0.5f)
    }

    private fun updateQualityModeVisible(visible: Boolean) {
        qualityModeViewModel.isVisible = visible
    }

    private fun handleQualityTooltip(isQualityTooltipVisible: Boolean) {
        if (isQualityTooltipVisible) {
            showMigrationTooltip()
        } else {
            hideMigrationTooltip()
        }
    }

    private fun handleBurstShotState(isShooting: Boolean) {
        burstShooting = isShooting
        setSwitchEnabled(modeEnabled)
        qualityModeViewModel.setTooltipEnabled(!isShooting)
    }

    private fun initModeList() {
        val list = QualityMode.getAvailableModes(AppConfig.getDeviceLevel())
        modeList = list
        switchView.setList(list)
        // The current mode is checked only if it is in the device's list. A mode missing from the
        // list leaves the switch's default selection.
        val index = list.indexOf(qualityModeViewModel.getQualityMode())
        if (index >= 0) {
            switchView.setChecked(index)
        }
    }

    private fun setNewBadgeVisible(
        model: CameraModel,
        iphoneModeAvailable: Boolean,
    ) {
        // The badge shows only when the iPhone mode is available, the run mode is neither event
        // nor feed camera, the iPhone tooltip has not been marked as seen, and the iPhone-mode
        // flag has been marked.
        ViewUtils2.setVisible(
            iphoneModeNewBadge,
            iphoneModeAvailable && !model.cameraRunMode.runMode
                .isEventCamera && !model.cameraRunMode.runMode
                .isFeedCamera && !FeatureFlags.isMarked("camera_tooltip_iphonemode") && FeatureFlags.isMarked(
                "camera_iphonemode"
            ),
        )
    }

    private fun updateIphoneTooltip(visible: Boolean) {
        if (visible) {
            showIphoneTooltip()
            return
        }
        hideIphoneTooltip()
    }

    private fun syncModeList(modeWeak: QualityMode) {
        val list = modeList ?: return
        val index = list.indexOf(modeWeak)
        if (index >= 0) {
            switchView.setChecked(index)
        }
    }

    private fun handleModeSelected(mode: QualityMode) {
        // Choosing the iPhone mode opens the filter list only the first time, guarded by a stored
        // preference. Any other mode always closes it.
        if (mode.isIPhoneMode()) {
            if (!AppPreferences.getInstance().getIphoneLayerShown()) {
                AppPreferences.getInstance().markIphoneLayerShown()
                qualityModeViewModel.setFilterListOpen(true)
            }
        } else {
            qualityModeViewModel.setFilterListOpen(false)
        }
    }

    private fun handleHighQualityReset(isHighQuality: Boolean) {
        if (qualityModeViewModel.getQualityMode().isHighQualityMode) {
            qualityModeViewModel.resetMode()
        }
    }

    private fun handleTouchOutside(view: View?, event: MotionEvent): Boolean {
        // Only one tooltip is dismissed per touch, and the migration tooltip takes priority.
        // Returning false leaves the touch unconsumed, so it still reaches other handlers.
        if (migrationTooltipView?.visibility == View.VISIBLE) {
            hideMigrationTooltip()
            qualityModeViewModel.restoreTooltip()
        } else if (iphoneTooltipView?.visibility == View.VISIBLE) {
            hideIphoneTooltip()
            qualityModeViewModel.dismissTooltip()
        }
        return false
    }
}
