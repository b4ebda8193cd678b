/*
 * Drives the camera capture screen's views from state changes. It shows the burst shot and smart
 * blur tooltips, sizes the bottom and content areas for table mode or the chosen aspect ratio,
 * opens the video confirm layer after a recording, and logs user settings at launch. The companion
 * helpers take the fragment as an argument and read its nullable view fields with `!!`, so they
 * must only run after those views are bound. They share `takeCountSubject`,
 * `smartBlurTooltipShown`, `isVideoCountPending` and `deferredRunnable`, and several screen and
 * capture sources are merged into one distinct boolean flow.
 */
package com.linecorp.sodacam.android.camera.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.asFlow
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.UIType
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.camera.record.model.VideoModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.BaseCameraBottomLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer
import com.linecorp.sodacam.android.camera.viewmodel.UiThemeViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.functions.Function6
import io.reactivex.subjects.BehaviorSubject
import java.util.Objects
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.d
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import unnamed.AnalyticsLogger
import unnamed.AppGraph
import unnamed.AppPreferences
import unnamed.CameraScreen
import unnamed.Combiner6
import unnamed.DelayedRunner
import unnamed.DensityUtils
import unnamed.FilterSettings
import unnamed.LayoutCalculator
import unnamed.LazyValue
import unnamed.PixelConverter
import unnamed.ScreenMetrics
import unnamed.ScreenUtils
import unnamed.SharedUiState
import unnamed.SubjectValues
import unnamed.TakeViewModel

class CameraTakeFragment : GNBFragment(), CameraScreen {
    /**
     * Shown only for burst counts of 5 or 10. Its visibility also sets the top margin of
     * `rightLabelView`.
     */
    private var burstShotTooltip: View? = null
    private var smartBlurTooltip: View? = null
    /**
     * Its top margin switches between 10 dp and 45 dp, depending on whether the burst shot tooltip
     * is visible.
     */
    private var rightLabelView: TextView? = null
    private lateinit var rootView: View
    /**
     * Supplies the window height and top inset used when laying out table mode.
     */
    private var screenMetrics: ScreenMetrics? = null
    private var centerLayout: CenterLayout? = null
    private var uiTypeDetector: UITypeDetector? = null
    private var layoutCalculator: LayoutCalculator? = null
    private var topButtonsLayer: CameraTopButtonsLayer? = null
    private var bottomLayer: View? = null
    private var contentContainer: View? = null
    /**
     * When true, the next video confirm adds one to `takeCountSubject` and clears this flag, so
     * one pending flag counts at most one take.
     */
    private var isVideoCountPending = false
    private var bottomEventLayout: CameraBottomEventLayout? = null
    private var confirmLayer: CameraTakeConfirmLayer? = null
    private lateinit var takeViewModelLazy: LazyValue
    private lateinit var styleViewModelLazy: LazyValue
    private lateinit var uiThemeViewModelLazy: LazyValue
    private lateinit var popupViewModelLazy: LazyValue
    private lateinit var bottomViewModelLazy: LazyValue
    private lateinit var stateViewModelLazy: LazyValue
    /**
     * Incremented as `value!! + 1`, so it must already hold a value before a pending video count
     * is applied.
     */
    private lateinit var takeCountSubject: BehaviorSubject<Int>
    /**
     * Read with `requireValue` when the burst count changes, so it needs a value before then.
     * `onSmartBlurChanged` sets it to true.
     */
    private lateinit var smartBlurTooltipShown: BehaviorSubject<Boolean>
    private lateinit var confirmListener: CameraTakeConfirmLayer.Listener
    /**
     * Cancelled and then re-posted with a 2000 ms delay on every smart blur change, so quick
     * repeated changes restart the two-second wait.
     */
    private var deferredRunnable: Runnable? = null

    private fun getUiThemeViewModel(): UiThemeViewModel {
        return uiThemeViewModelLazy.value as UiThemeViewModel
    }

    /**
     * Saves the power under the selected filter and the current lens facing. It then updates the
     * global `FilterSettings` value and reapplies the selected LUT, so `centerLayout` must be
     * bound.
     */
    private fun applyFilterPower(filterPower: Float) {
        val selectedSodaFilterModel: SodaFilterListModel = getCameraFilterViewModel().selectedSodaFilterModel
        getCameraFilterViewModel().getFilterPowerStore()
            .savePower(selectedSodaFilterModel, getCameraController().getLensFacing(), filterPower)
        FilterSettings.filterPower = filterPower
        centerLayout!!.setLutFilter(selectedSodaFilterModel.lutFilterModel)
    }

    private fun getTakeViewModel(): TakeViewModel {
        return takeViewModelLazy.value as TakeViewModel
    }

    companion object {
        /**
         * Builds the pair in the order that `onTableModeRatioChanged` destructures it: table mode
         * first, then ratio.
         */
        private fun toTableModeRatio(isTableMode: Boolean, ratio: AspectRatioType): Pair<Boolean, AspectRatioType> {
            return Pair(isTableMode, ratio)
        }

        /**
         * Counts of 5 and 10 show the burst tooltip with matching text and hide the general
         * tooltip. Any other count hides the burst tooltip and then shows the general tooltip only
         * if the smart blur tooltip has never been shown. For example, count 0 with
         * `smartBlurTooltipShown` false leads to `showTooltip`.
         */
        private fun onBurstShotCountChanged(fragment: CameraTakeFragment, count: Int) {
            if (count != 5) {
                if (count != 10) {
                    fragment.burstShotTooltip!!.visibility = View.GONE
                    if (SubjectValues.requireValue(fragment.smartBlurTooltipShown) as Boolean) {
                        fragment.getCameraTooltipViewModel().hideTooltip()
                    } else {
                        fragment.getCameraTooltipViewModel().showTooltip()
                    }
                } else {
                    fragment.burstShotTooltip!!.visibility = View.VISIBLE
                    fragment.getCameraTooltipViewModel().hideTooltip()
                    fragment.burstShotTooltip!!.findViewById<TextView>(R.id.burst_shot_tooltip_text)
                        .setText(R.string.tooltip_burstshot_10)
                }
            } else {
                fragment.burstShotTooltip!!.visibility = View.VISIBLE
                fragment.getCameraTooltipViewModel().hideTooltip()
                fragment.burstShotTooltip!!.findViewById<TextView>(R.id.burst_shot_tooltip_text)
                    .setText(R.string.tooltip_burstshot_5)
            }
            val labelView: View = fragment.rightLabelView!!
            val params = labelView.layoutParams as ViewGroup.MarginLayoutParams
            val tooltip = fragment.burstShotTooltip
            // The label moves down while the burst shot tooltip is shown
            params.topMargin = (if (tooltip != null && tooltip.visibility == View.VISIBLE) {
                DensityUtils.dpToPx(45.0f)
            } else {
                DensityUtils.dpToPx(10.0f)
            }).toInt()
            // The margin was changed in place on the existing params, so a layout pass must be
            // requested for it to take effect.
            fragment.rightLabelView!!.requestLayout()
        }

        /**
         * Forwards one value to a callback and drops the result; the other `accept*` helpers below
         * do the same.
         */
        private fun acceptValue(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        /**
         * Sends the event only when the agreement flag is set and the host is not a
         * `FeedCameraActivity`. With 12 filters and MM enabled, the label starts with
         * "FFC:12,MM:On,HM:", followed by the selected quality mode's `nclick`.
         */
        private fun logLaunchUserInfo(fragment: CameraTakeFragment) {
            if (AppPreferences.getInstance().agreement
                && fragment.requireActivity() !is FeedCameraActivity
            ) {
                val mMode =
                    if (SettingPreference.getInstance().isMmOn()) "On" else "Off"
                AnalyticsLogger.sendEvent(
                    "app", "launch", "Userinfo",
                    "FFC:" + AppGraph.Companion.getInstance().getFilterManager().getItems().size
                            + ",MM:" + mMode + ",HM:"
                            + fragment.qualityModeViewModel.getSelectedMode().nclick
                )
            }
        }

        private fun acceptItem(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        /**
         * Sums the calculator's bottom offset for the current ratio and menu state, plus
         * `toPx(20)`, plus `toPx(40)` when blur is on. With an offset of 300, `toPx(20)` = 40 and
         * `toPx(40)` = 80, the result is 340 with blur off and 420 with blur on.
         */
        private fun getTooltipBottomMargin(fragment: CameraTakeFragment): Int {
            val calculator = fragment.layoutCalculator!!
            val aspectRatio: AspectRatioType = fragment.getCameraRatioViewModel().getAspectRatio()
            return calculator.getBottomOffset(aspectRatio, fragment.getCameraBottomViewModel().isMenuOpened()) +
                    PixelConverter.toPx(20) +
                    (if (fragment.getCameraModel().isBlurOn) PixelConverter.toPx(40) else 0)
        }

        private fun onEmptyEvent(unit: Unit) {
            Objects.toString(unit)
        }

        /**
         * Throws `ClassCastException` if the function returns anything other than a `Pair`.
         */
        private fun invokePairFunction(function: Function2<Any, Any, Any?>, p0: Any, p1: Any): Pair<*, *> {
            return function.invoke(p0, p1) as Pair<*, *>
        }

        private fun acceptBurstShotCount(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        /**
         * Only prints the stack trace; the error is not rethrown.
         */
        private fun onError(error: Throwable) {
            error.printStackTrace()
        }

        /**
         * Returns without action only while the controller is busy and the model is not paused.
         * Otherwise it pauses the preview and passes the root height and the bottom menu height to
         * the confirm layer so the layer can fit between them. A null model throws at `model!!`.
         */
        private fun onVideoRecorded(fragment: CameraTakeFragment, model: VideoModel?) {
            if (fragment.getCameraController().isBusy() && !fragment.getCameraModel().onPause) {
                return
            }
            fragment.getController().pausePreview()
            val layer = fragment.confirmLayer!!
            val videoModel = model!!
            val height = fragment.rootView.height
            val bottomLayout: BaseCameraBottomLayout = fragment.bottomEventLayout!!
            layer.showVideoConfirm(videoModel, height, bottomLayout.getMenuHeight())
            // Puts the center layout into confirm mode to match the video confirm layer shown
            // above.
            fragment.centerLayout!!.setConfirmMode(true)
            if (fragment.isVideoCountPending) {
                fragment.isVideoCountPending = false
                val subject = fragment.takeCountSubject
                subject.onNext(subject.value!! + 1)
            }
        }

        @JvmStatic
        fun combineMenuAvailability(
            b1: Boolean?, b2: Boolean?, b3: Boolean?, b4: Boolean?, state: CameraModel.ScreenState?,
            mode: CameraMode?, pair: Pair<*, *>?, b5: Boolean?, b6: Boolean?
        ): Boolean? {
            return isMenuAvailable(b1, b2, b3, b4, state, mode, pair, b5, b6)
        }

        /**
         * Throws if the root view is not a `ViewGroup`.
         */
        private fun getRootViewGroup(fragment: CameraTakeFragment): ViewGroup {
            return fragment.rootView as ViewGroup
        }

        private fun acceptEmptyEvent(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        // Sizes the bottom area and the content area for table mode or for the current ratio
        private fun onTableModeRatioChanged(fragment: CameraTakeFragment, pair: Pair<Boolean, AspectRatioType>) {
            // In table mode, the bottom area takes half the window height. For a 2400 px window
            // that gives 1200, and the content gets 1200 minus the top inset (for example 80,
            // giving 1120) with no top margin.
            val (isTableMode, ratio) = pair
            if (isTableMode) {
                fragment.bottomLayer!!.layoutParams.height = fragment.screenMetrics!!.getWindowHeight() / 2
            } else {
                fragment.bottomLayer!!.layoutParams.height = fragment.layoutCalculator!!.getBottomAreaHeight()
            }
            var topOffset = 0
            if (isTableMode) {
                val layoutParams = fragment.contentContainer!!.layoutParams
                val halfHeight = fragment.screenMetrics!!.getWindowHeight() / 2
                layoutParams.height = halfHeight - fragment.screenMetrics!!.getTopInset()
                (fragment.contentContainer!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            } else {
                // The top margin is the calculator's top offset minus the height of the top
                // buttons, clamped at 0. The exception is 1:1 on a `TYPE_LONG` screen, which keeps
                // the full top offset.
                val topButtons = fragment.rootView.findViewById<ViewGroup>(R.id.take_top_buttons_layout)
                val topMargin: Int
                if (ratio == AspectRatioType.ONE_TO_ONE) {
                    if (fragment.uiTypeDetector?.detectUIType() == UIType.TYPE_LONG) {
                        topMargin = fragment.layoutCalculator!!.getTopOffset()
                    } else {
                        topMargin = Math.max(0, fragment.layoutCalculator!!.getTopOffset() - topButtons.layoutParams.height)
                    }
                } else {
                    topMargin = Math.max(0, fragment.layoutCalculator!!.getTopOffset() - topButtons.layoutParams.height)
                }
                // Only 1:1 subtracts the top offset again when computing the maximum height. With
                // offset 200, buttons 120 and a non-long screen, `topMargin` is 80, `maxHeight` is
                // content minus 280, and the container margin is 200.
                if (ratio == AspectRatioType.ONE_TO_ONE) {
                    topOffset = fragment.layoutCalculator!!.getTopOffset()
                }
                val screenHeight = ScreenUtils.getScreenHeight(fragment.requireActivity())
                // The container takes the smaller of this value and `maxHeight`, so it never
                // reaches into the bottom area or past the screen.
                val availableHeight = screenHeight - fragment.screenMetrics!!.getTopInset() -
                        fragment.layoutCalculator!!.getBottomAreaHeight()
                val maxHeight = fragment.layoutCalculator!!.getContentHeight() - (topOffset + topMargin)
                fragment.contentContainer!!.layoutParams.height = Math.min(availableHeight, maxHeight)
                (fragment.contentContainer!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    topButtons.layoutParams.height + topMargin
            }
        }

        /**
         * Sets the tooltip text from the current blur state, shows the tooltip, and hides the
         * general tooltip for as long as this one is up.
         */
        private fun onSmartBlurChanged(fragment: CameraTakeFragment, unit: Unit) {
            fragment.smartBlurTooltip!!.findViewById<TextView>(R.id.smart_blur_tooltip_text)
                .setText(
                    if (fragment.getCameraModel().isBlurOn) R.string.tooltip_vertical_smartblur_on
                    else R.string.tooltip_vertical_smartblur_off
                )
            // Once this is true, later burst counts other than 5 or 10 hide the general tooltip
            // instead of showing it.
            fragment.smartBlurTooltipShown.onNext(true)
            fragment.smartBlurTooltip!!.visibility = View.VISIBLE
            fragment.getCameraTooltipViewModel().hideTooltip()
            // Cancelling first means only one delayed run is ever queued, timed from the latest
            // change.
            DelayedRunner.cancel(fragment.deferredRunnable)
            DelayedRunner.postDelayed(fragment.deferredRunnable, 2000L)
        }

        private fun acceptError(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        private fun acceptVideoModel(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        // Combines the visibility and capture states of the screen into one flow
        private fun createTakeStateFlow(fragment: CameraTakeFragment): Flow<*> {
            // Each source is filtered with `distinctUntilChanged` where needed, so repeated equal
            // values do not re-trigger the combination.
            val gnbOpened = fragment.getGnbViewModel().observeOpened().distinctUntilChanged()
            val previewVisible = fragment.getCameraTakePreviewViewModel().observeVisible()
            val sharedState = SharedUiState.instance.observeState()
            val popupVisible = fragment.getCameraPopupViewModel().getPopupVisible().asFlow().asObservable()
            val anyBottomMenuVisible = fragment.getCameraModel().anyBottomMenuVisible
            val videoRecording = fragment.getCameraModel().isVideoRecording.distinctUntilChanged()
            val timerStarted = fragment.getCameraModel().timerStartedEvent.distinctUntilChanged()
            val burstShooting = fragment.getBurstShotViewModel().observeShooting().distinctUntilChanged()
            val layoutMode = fragment.getLayoutPictureViewModel().observeLayoutMode().distinctUntilChanged()
            val screenState = fragment.getCameraModel().screenState
            val function = { state: CameraModel.ScreenState -> isPreviewState(state) }
            // Converts each screen state into a boolean through `isPreviewState`, then drops
            // repeated equal results.
            val previewState = screenState.map { o -> invokeBooleanFunction(function, o) }.distinctUntilChanged()
            val capturing = fragment.getCameraController().observeCapturing().distinctUntilChanged()
            val captureCombiner = Combiner6 { given0, given1, given2, given3, given4, given5 ->
                combineSecondSix(
                    given0 as Boolean?, given1 as Boolean?, given2 as Boolean?,
                    given3 as Boolean?, given4 as Boolean?, given5 as Boolean?
                )
            }
            // `combineLatest` emits only after all six capture sources have emitted at least once,
            // and after that on every change of any of them.
            val captureState = Observable.combineLatest(
                videoRecording, timerStarted, burstShooting, layoutMode, previewState, capturing,
                Function6<Any, Any, Any, Any, Any, Any, Boolean> { o, o1, o2, o3, o4, o5 ->
                    combineSix(captureCombiner, o, o1, o2, o3, o4, o5)
                })
            val screenCombiner = Combiner6 { given0, given1, given2, given3, given4, given5 ->
                combineFirstSix(
                    given0 as Boolean?, given1 as Boolean?, given2 as Boolean?,
                    given3 as Boolean?, given4 as Boolean?, given5 as Boolean?
                )
            }
            // The capture result becomes the sixth input here, next to the GNB, preview, shared
            // state, popup and bottom menu signals. Only changes of the final boolean pass
            // through.
            val takeState = Observable.combineLatest(
                gnbOpened, previewVisible, sharedState, popupVisible, anyBottomMenuVisible, captureState,
                Function6<Any, Any, Any, Any, Any, Any, Boolean> { o, o1, o2, o3, o4, o5 ->
                    invokeBooleanFunction6(screenCombiner, o, o1, o2, o3, o4, o5)
                })
                .distinctUntilChanged()
            return d.r(takeState.asFlow())
        }

        private fun isTrue(value: Boolean): Boolean {
            return value
        }

        private fun acceptTableModeRatio(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        private fun acceptSmartBlurEvent(function: Function1<Any?, *>, o: Any?) {
            function.invoke(o)
        }

        /**
         * The emitted `Unit` is ignored; every event triggers a controller refresh.
         */
        private fun onRefreshRequested(fragment: CameraTakeFragment, unit: Unit) {
            fragment.getCameraController().refresh()
        }
    }
}
