/*
 * Drives the quality-mode switch on the camera screen. The init block wires several
 * activity-scoped view models, device-tier readiness and three local subjects into Rx streams. The
 * results are applied to the switch view, its new badge and two tooltips that are inflated when
 * first shown. Switch visibility is computed here from device level, run mode and five boolean
 * streams, then written back into QualityModeViewModel, whose visibleObservable in turn sets the
 * view's visibility. The mode list is filled once device info is ready. All subscriptions go into
 * one CompositeDisposable that clearDisposables empties.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import android.graphics.RectF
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
import unnamed.AppConfig
import unnamed.AppPreferences
import unnamed.AnalyticsLogger
import unnamed.DeviceInfoStore
import unnamed.DeviceTier
import unnamed.TagStore
import unnamed.addToDisposables
import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.composeObservableObserveOnMain
import unnamed.hide
import io.reactivex.Observable as l08
import unnamed.setVisible as setVisibleOrGone
import unnamed.show
import io.reactivex.subjects.BehaviorSubject as we0

/**
 * preventClickView is shown together with either tooltip; touching it hides whichever tooltip is
 * visible.
 */
class QualityModePresenter(
    activity: FragmentActivity,
    private val switchView: QualityModeSwitchView,
    private val preventClickView: View,
    model: CameraModel,
    private val tooltipViewStub: ViewStub,
    private val iphoneModeTooltipViewStub: ViewStub,
    private val iphoneModeNewBadge: View
) {
    /**
     * Built through a factory that receives the camera run mode. It is scoped to the activity, so
     * other components on the same activity get this instance.
     */
    private val qualityModeViewModel: QualityModeViewModel =
        ViewModelProvider(activity, QualityModeViewModel.Factory(model.cameraRunMode))
            .get(QualityModeViewModel::class.java)

    /**
     * Refreshed every time the switch visibility is recomputed in init.
     */
    private val aiSkinViewModel = ViewModelProvider(activity).get(AiSkinViewModel::class.java)

    private val cameraTooltipViewModel: CameraTooltipViewModel =
        ViewModelProvider(activity, CameraTooltipViewModel.Factory(model.cameraRunMode))
            .get(CameraTooltipViewModel::class.java)

    private val layoutPictureViewModel = ViewModelProvider(activity).get(LayoutPictureViewModel::class.java)

    /**
     * Resolved on first access; init subscribes to it, so in practice it is created during
     * construction.
     */
    private val burstShotViewModel: BurstShotViewModel by lazy {
        ViewModelProvider(activity).get(BurstShotViewModel::class.java)
    }
    /**
     * Resolved only on the first switch click, where its current mode goes into the analytics
     * label.
     */
    private val cameraModeViewModel: CameraModeViewModel by lazy {
        ViewModelProvider(activity).get(CameraModeViewModel::class.java)
    }
    private val subscriptionDialogViewModel: SubscriptionDialogViewModel by lazy {
        ViewModelProvider(activity).get(SubscriptionDialogViewModel::class.java)
    }

    /**
     * Each stays null until its ViewStub is inflated. A ViewStub can be inflated only once, so the
     * inflated view is cached here and reused for every later show and hide.
     */
    private var modeMigrationTooltipView: View? = null
    private var iphoneModeTooltipView: View? = null

    /**
     * Null until device info is ready and the device is above level A. While null, getModeRect
     * uses index 0 and the mode-to-checked-index sync does nothing.
     */
    private var modeList: ArrayList<QualityMode>? = null

    /**
     * Seeded with false so the visibility combineLatest in init can emit before any setter is
     * called. By position, these three fill the lambda parameters named isRecording,
     * isTakeTimerRunning and isConfirmScreen. Any of them being true hides the switch.
     */
    private val tooltipShownSubject = we0.createDefault(false)
    private val iphoneModeEnabledSubject = we0.createDefault(false)
    private val switchEnabledSubject = we0.createDefault(false)

    private val disposables = c82()

    /**
     * Maps a mode to its position in modeList and asks the switch for that slot's rectangle.
     * Before modeList is set, slot 0 is used.
     */
    fun getModeRect(mode: QualityMode): RectF? {
        val index = modeList?.indexOf(mode) ?: 0
        return switchView.getRect(index)
    }

    fun clearDisposables() {
        disposables.clear()
    }

    fun setBgTheme(bgTheme: QualityModeSwitchView.BgTheme) {
        switchView.setBgTheme(bgTheme)
    }

    /**
     * Each setter only pushes into its subject. The visibility stream in init picks the value up,
     * and distinctUntilChanged drops repeated values.
     */
    fun setSwitchEnabled(enabled: Boolean) {
        switchEnabledSubject.onNext(enabled)
    }

    fun setTooltipShown(shown: Boolean) {
        tooltipShownSubject.onNext(shown)
    }

    fun setIphoneModeEnabled(enabled: Boolean) {
        iphoneModeEnabledSubject.onNext(enabled)
    }

    private fun applySwitchEnabled(enabled: Boolean) {
        switchView.isEnabled = enabled
        // A disabled switch is drawn at half opacity.
        switchView.alpha = if (enabled) 1f else 0.5f
    }

    private fun applyVisibility(visible: Boolean) {
        switchView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * On the first call the stub is inflated and the arrow is positioned. If the I_PHONE rect is
     * unavailable, the return inside the inline also exits this whole method, so the tooltip stays
     * hidden. Later calls find the cached view and show it without laying out the arrow again.
     */
    fun showIphoneModeTooltip() {
        if (!qualityModeViewModel.isVisible) return
        val iphoneModeTooltipView = this.iphoneModeTooltipView ?: iphoneModeTooltipViewStub.inflate().also {
            this.iphoneModeTooltipView = it
            if (!layoutIphoneTooltipArrow()) return
        }
        iphoneModeTooltipView.show()
        preventClickView.show()
    }

    fun showModeMigrationTooltip() {
        if (!qualityModeViewModel.isVisible) return

        val modeMigrationTooltipView = this.modeMigrationTooltipView ?: tooltipViewStub.inflate().also {
            this.modeMigrationTooltipView = it
        }
        modeMigrationTooltipView.show()
        preventClickView.show()
    }

    /**
     * The seen flag is reset only when the tooltip was actually visible. The touch blocker is
     * hidden in every case.
     */
    private fun hideIphoneModeTooltip() {
        if (iphoneModeTooltipView?.visibility == View.VISIBLE) {
            TagStore.resetFlag("camera_tooltip_iphonemode")
        }
        iphoneModeTooltipView?.hide()
        preventClickView.hide()
    }

    private fun hideModeMigrationTooltip() {
        if (modeMigrationTooltipView?.visibility == View.VISIBLE) {
            TagStore.resetFlag("camera_tooltip_mode_migration")
        }
        modeMigrationTooltipView?.hide()
        preventClickView.hide()
    }

    /**
     * Measures the text, the switch and the arrow at their natural sizes and sets the arrow's
     * start margin from those sizes. It returns false only when the I_PHONE slot rect is unknown.
     */
    private fun layoutIphoneTooltipArrow(): Boolean {
        val iPhoneModeRect = getModeRect(QualityMode.I_PHONE) ?: return false
        val arrowView = iphoneModeTooltipView?.findViewById<View>(R.id.iphone_mode_tooltip_arrow)
        val textView = iphoneModeTooltipView?.findViewById<TextView>(R.id.iphone_mode_tooltip_text)
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        textView?.measure(spec, spec)
        val spec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        switchView.measure(spec2, spec2)
        val spec3 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        arrowView?.measure(spec3, spec3)

        // Reposition arrow
        // Find x position of arrow so that arraw points to the quality mode switching button
        val textMeasuredWidth = textView?.measuredWidth ?: 0
        val parentMeasuredWidth = switchView.measuredWidth
        val arrowLayoutParams = arrowView?.layoutParams as ViewGroup.MarginLayoutParams
        // If the switch is wider than the text, the arrow's end lines up with the text's end. For
        // example, a 300 text width and a 40 arrow width give a margin of 260.
        if (parentMeasuredWidth > textMeasuredWidth) {
            // parent width > iphone tooltip view text width (right aligned)
            arrowLayoutParams.marginStart = textMeasuredWidth - (arrowView?.measuredWidth ?: 0)
        } else {
            // Example: text 300, switch 200 and slot width 100 give (300 + 200 - 100) / 2 = 200.
            arrowLayoutParams.marginStart = ((textMeasuredWidth + parentMeasuredWidth - iPhoneModeRect.width()) / 2).toInt()
        }
        arrowView?.layoutParams = arrowLayoutParams
        return true
    }

    init {
        // Applies ViewModel visibility to the switch. distinctUntilChanged skips redundant
        // visibility writes.
        qualityModeViewModel.visibleObservable
            .distinctUntilChanged()
            .composeObservableObserveOnMain()
            .subscribe { visible: Boolean -> applyVisibility(visible) }
            .addToDisposables(disposables)

        qualityModeViewModel.enabledObservable
            .distinctUntilChanged()
            .composeObservableObserveOnMain()
            .subscribe { enabled: Boolean -> applySwitchEnabled(enabled) }
            .addToDisposables(disposables)

        // The new-user splash is waited on only when subscriptions are enabled and the splash has
        // not been shown. In every other case it counts as already dismissed.
        val subscriptionNewUserShownObservable =
            if (AppConfig.isSubscriptionEnabled && !AppPreferences.getInstance().subscriptionNewUserShown) {
                SubscriptionNewUserDialogFragment.newUserSplashObservable()
                    .distinctUntilChanged()
            } else {
                l08.just(true)
            }

        // The tooltip view model gets "switch visible and splash done". combineLatest emits
        // nothing until both sources have emitted once.
        l08.combineLatest(
            qualityModeViewModel.visibleObservable,
            subscriptionNewUserShownObservable,
            { qualityModeVisible: Boolean, dismissed: Boolean ->
                qualityModeVisible && dismissed
            })
            .let { cameraTooltipViewModel.bindQualityViewVisible(it) }

        // The device-level source waits for the first ready signal and then completes after one
        // value. Until it emits, visibility is never written. Run mode is read from the model on
        // each emission. Example: a device above level B, a normal camera and all five flags false
        // yields visible = true. Errors are swallowed by the empty handler.
        l08.combineLatest(
            DeviceInfoStore.observable
                .filter { it }
                .map { DeviceTier.getDeviceLevel() }
                .take(1),
            tooltipShownSubject.distinctUntilChanged(),
            iphoneModeEnabledSubject.distinctUntilChanged(),
            switchEnabledSubject.distinctUntilChanged(),
            layoutPictureViewModel.getRetakeObservable().distinctUntilChanged(),
            model.onTimerToConfirm.distinctUntilChanged(),
            { deviceLevel: DeviceLevel, isRecording: Boolean, isTakeTimerRunning: Boolean, isConfirmScreen: Boolean,
              isLayoutFirstShotTaken: Boolean, onTimerToConfirm: Boolean ->
                !deviceLevel.isLevelBOrBelow &&
                        !model.cameraRunMode.runMode.isFeedCamera &&
                        !model.cameraRunMode.runMode.isEventCamera &&
                        !isRecording && !isTakeTimerRunning &&
                        !onTimerToConfirm && !isConfirmScreen && !isLayoutFirstShotTaken
            })
            .composeObservableObserveOnMain()
            .subscribe({ visible: Boolean ->
                qualityModeViewModel.isVisible = visible
                // Runs after each visibility write.
                aiSkinViewModel.refresh()
            }, {})
            .addToDisposables(disposables)

        // Mode tooltips are disabled for as long as a burst shot is in progress.
        burstShotViewModel.burstingObservable
            .distinctUntilChanged()
            .composeObservableObserveOnMain()
            .subscribe({ bursting: Boolean -> qualityModeViewModel.setTooltipEnabled(!bursting) }, {})
            .addToDisposables(disposables)

        // Shows or hides the migration tooltip as the ViewModel asks. Showing does nothing while
        // the switch is not visible.
        qualityModeViewModel.qualityTooltipObservable
            .distinctUntilChanged()
            .composeObservableObserveOnMain()
            .subscribe { visible: Boolean ->
                if (visible) {
                    showModeMigrationTooltip()
                } else {
                    hideModeMigrationTooltip()
                }
            }
            .addToDisposables(disposables)

        // Runs at most once, and only on devices above level A. The stored mode is checked only if
        // it is in the available list, because indexOf returns -1 otherwise.
        DeviceInfoStore.observable
            .filter { it }
            .filter { DeviceTier.getDeviceLevel().isMoreThanLevelA }
            .take(1)
            .composeObservableObserveOnMain()
            .subscribe {
                val deviceLevel = DeviceTier.getDeviceLevel()
                modeList = QualityMode.getAvailableModes(deviceLevel)
                switchView.setList(modeList!!)
                val index = modeList!!.indexOf(qualityModeViewModel.qualityMode)
                if (index >= 0) {
                    switchView.setChecked(index)
                }
            }
            .addToDisposables(disposables)

        // Emits only after the switch reports it has been drawn. The tag flags are read at
        // emission time, so the badge is re-evaluated only when visibility changes.
        l08.combineLatest(
            qualityModeViewModel.visibleObservable,
            switchView.onDrawnEvent.filter { it },
            { visible: Boolean, _: Boolean -> visible })
            .distinctUntilChanged()
            .composeObservableObserveOnMain()
            .subscribe { visible: Boolean ->
                // The new badge stays until the iPhone mode tooltip has been seen
                iphoneModeNewBadge.setVisibleOrGone(
                    visible &&
                            !model.cameraRunMode.runMode.isEventCamera &&
                            !model.cameraRunMode.runMode.isFeedCamera &&
                            !TagStore.getFlag("camera_tooltip_iphonemode") &&
                            TagStore.getFlag("camera_iphonemode")
                )
            }
            .addToDisposables(disposables)

        // Keeps the checked slot in step with the mode, except while the AI skin form is active.
        // The pair is deduplicated, and nothing happens before modeList exists.
        l08.combineLatest(
            qualityModeViewModel.modeObservable,
            aiSkinViewModel.getAiSkinSubject(),
            { mode: QualityMode, isAiSkinForm: Boolean -> mode to isAiSkinForm })
            .filter { (_, isAiSkinForm) -> !isAiSkinForm }
            .distinctUntilChanged()
            .composeObservableObserveOnMain()
            .subscribe { (mode, _) ->
                val index = modeList?.indexOf(mode) ?: return@subscribe
                if (index >= 0) {
                    switchView.setChecked(index)
                }
            }
            .addToDisposables(disposables)

        // Entering iPhone mode opens the filter list only the first time, because the preference
        // is marked before opening. Any other mode closes it. There is no deduplication here, so
        // every emission acts.
        qualityModeViewModel
            .modeObservable
            .composeObservableObserveOnMain()
            .subscribe { mode ->
                if (mode.isIPhoneMode()) {
                    if (!AppPreferences.getInstance().iphoneLayerShown) {
                        AppPreferences.getInstance().markIphoneLayerShown()
                        qualityModeViewModel.setFilterListOpen(true)
                    }
                } else {
                    qualityModeViewModel.setFilterListOpen(false)
                }
            }
            .addToDisposables(disposables)

        // Tooltip changes wait until device info has reported ready. Each later ready emission
        // re-applies the last tooltip value.
        l08.combineLatest(
            qualityModeViewModel.iPhoneTooltipObservable.distinctUntilChanged(),
            DeviceInfoStore.observable.filter { it },
            { visible: Boolean, _: Boolean -> visible })
            .composeObservableObserveOnMain()
            .subscribe { visible: Boolean ->
                if (visible) {
                    showIphoneModeTooltip()
                } else {
                    hideIphoneModeTooltip()
                }
            }
            .addToDisposables(disposables)

        // The available modes are recomputed from the device level rather than taken from
        // modeList, and an out-of-range index is ignored. The logged label looks like
        // "HM:x,TKM:y,GCT:preview".
        switchView.setOnSwitchedByClickListener(object : QualityModeSwitchView.OnStyleClickListener {
            override fun onStyleClick(index: Int) {
                val deviceLevel = DeviceTier.getDeviceLevel()
                val list = QualityMode.getAvailableModes(deviceLevel)
                if (index >= list.size) return
                val mode = list[index]
                val label1 = "HM:" + mode.nclick
                val label2 = "TKM:" + cameraModeViewModel.getCurrentMode().nClickCodeTkm
                val label3 = "GCT:" + (if (model.isPreviewCamera()) "preview" else "main")
                AnalyticsLogger.logEvent("camera", "top", "hiresMode",
                    String.format("%s,%s,%s", label1, label2, label3))
                qualityModeViewModel.applyQualityMode(mode)
            }
        })

        // prevent click view
        preventClickView.setOnTouchListener { _, _ ->
            // Hide a visible tooltip on touch without consuming the event
            if (modeMigrationTooltipView?.visibility == View.VISIBLE) {
                // Dismissing the migration tooltip by touch restores the ViewModel's tooltip
                // state. The iPhone tooltip is dismissed in the ViewModel instead.
                hideModeMigrationTooltip()
                qualityModeViewModel.restoreTooltip()
            } else if (iphoneModeTooltipView?.visibility == View.VISIBLE) {
                hideIphoneModeTooltip()
                qualityModeViewModel.dismissTooltip()
            }
            false
        }
    }
}
