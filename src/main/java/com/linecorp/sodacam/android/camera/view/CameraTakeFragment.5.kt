/*
 * Drives the camera capture screen: it keeps references to its bottom, center, confirm and
 * nickname layers and reads activity-scoped view models for VIP content, beauty and style.
 * Burst-shot and tooltip streams are subscribed in subscribeViewModels, and their subscriptions
 * are collected in one composite disposable. The current style item's values are pushed into the
 * center layout's renderer. Companion helpers take the fragment as an argument and either update
 * views or compute boolean gates such as whether taking a picture is blocked. The layer fields are
 * nullable but most helpers force-unwrap them, so the fields must be assigned before any helper
 * runs.
 */
package com.linecorp.sodacam.android.camera.view

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.controller.CameraEventViewModel
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayout
import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.fendezo.soda.android.R
import com.fendezo.workbag.lifecycle.FragmentVisibleLifecycleOwnerDelegate
import com.fendezo.workbag.lifecycle.VisibleLifecycleOwner
import io.reactivex.disposables.CompositeDisposable
import kotlin.Pair
import unnamed.CameraScreen
import unnamed.ConfirmImageData
import unnamed.DensityUtils
import unnamed.NicknameLayer
import unnamed.RxUtils
import unnamed.StyleItem3

class CameraTakeFragment : GNBFragment(), CameraScreen {

    private lateinit var rootView: View

    /**
     * These view models are scoped to the activity, so other fragments of the same activity see
     * the same instances, and the instances outlive this fragment's view.
     */
    private val vipContentViewModel: VipContentViewModel by activityViewModels()
    private val beautyViewModel: BeautyViewModel by activityViewModels()
    private val styleViewModel: StyleViewModel by activityViewModels()

    /**
     * Every subscription made in subscribeViewModels is added here, so disposing this container
     * ends all of them together.
     */
    private val disposables4: CompositeDisposable = CompositeDisposable()
    private val visibleLifecycleOwner: VisibleLifecycleOwner by FragmentVisibleLifecycleOwnerDelegate()

    /**
     * These stay null until assigned. Callers that use !! on them throw a NullPointerException if
     * they run before assignment.
     */
    private var bottomLayer: View? = null
    private var bottomMarginView: View? = null
    private var bottomEventLayout: CameraBottomEventLayout? = null
    private var centerLayout: CenterLayout? = null
    private var confirmLayer: CameraTakeConfirmLayer? = null
    private var nicknameLayer: NicknameLayer? = null
    private var pendingRunnable: Runnable? = null

    private fun subscribeViewModels() {
        // Each burst-shot trigger value is passed to startBurstShot together with this fragment.
        val observable = getBurstShotViewModel().burstShotTrigger().subscribe { startBurstShot(this, it) }
        disposables4.c(observable)

        // Repeated equal values are dropped before the isFalse filter, so hideCountdownView runs
        // at most once per change of the burst-shooting state.
        val disposable = getBurstShotViewModel().isBurstShooting().distinctUntilChanged()
            .filter { isFalse(it) }
            .subscribe { hideCountdownView(this, it) }
        disposables4.c(disposable)

        val behaviorSubjectObservableTransformer = getHighQualityTooltipViewModel().tooltipEvent()
            .subscribe { applyTooltipTopMargin(this, it) }

        RxUtils.addTo(behaviorSubjectObservableTransformer, disposables4)
    }

    private fun applyStickerSettings(item: StyleItem3) {
        // The quality mode is read once per call, but the front-camera flag is queried again for
        // every value below.
        val operationMode = getCameraController().qualityModeViewModel.currentMode()
        val type = item.contentType()
        if (type == SodaStickerContentType.SODA_STYLE) {
            val sticker = item.sticker()
            if (sticker != null && sticker.hasSliderSetting()) {
                // In the slider branch, the renderer matrix follows slider order. For example,
                // sliders FILTER, ETC and an unknown type give [filterValue, etcValue, 0f]. CUSTOM
                // reuses freeValue, and null slider settings give an empty array.
                centerLayout!!
                    .setRendererMatrix(item.sliderSettings()
                        ?.sliders?.map { slider ->
                            when (slider.type) {
                                "FILTER" -> item.filterValue(operationMode, getCameraController().isFrontCameraActive())
                                "FREE" -> item.freeValue(operationMode, getCameraController().isFrontCameraActive())
                                "CUSTOM" -> item.freeValue(operationMode, getCameraController().isFrontCameraActive())
                                "EFFECT" -> item.effectValue(operationMode, getCameraController().isFrontCameraActive())
                                "ETC" -> item.etcValue(operationMode, getCameraController().isFrontCameraActive())
                                "MAKEUP" -> item.makeupValue(operationMode, getCameraController().isFrontCameraActive())
                                "KIRAKIRA" -> item.kirakiraValue(operationMode, getCameraController().isFrontCameraActive())
                                else -> 0f
                            }
                        }?.toFloatArray() ?: floatArrayOf()
                    )
            } else {
                // Without a sticker or its slider setting, the five values are set one by one:
                // filter goes to contrast, makeup to value, kirakira to warmth, effect to
                // brightness and free to saturation.
                centerLayout!!.setRendererContrast(item.filterValue(operationMode, getCameraController().isFrontCameraActive()))
                centerLayout!!.setRendererValue(item.makeupValue(operationMode, getCameraController().isFrontCameraActive()))
                centerLayout!!.setRendererWarmth(item.kirakiraValue(operationMode, getCameraController().isFrontCameraActive()))
                centerLayout!!.setRendererBrightness(item.effectValue(operationMode, getCameraController().isFrontCameraActive()))
                centerLayout!!.setRendererSaturation(item.freeValue(operationMode, getCameraController().isFrontCameraActive()))
            }
        } else if (type == SodaStickerContentType.UGC_POST) {
            // A UGC post sets only contrast and value. Content types other than SODA_STYLE and
            // UGC_POST leave the renderer unchanged.
            centerLayout!!.setRendererContrast(item.filterValue(operationMode, getCameraController().isFrontCameraActive()))
            centerLayout!!.setRendererValue(item.makeupValue(operationMode, getCameraController().isFrontCameraActive()))
        }
    }

    private fun updateStyleInfo(isShowStyleName: Boolean) {
        // The bottom layout is refreshed only if it exists, but the center layout is required and
        // throws if it is null.
        bottomEventLayout?.refreshStyle()

        centerLayout!!.setStyleItem(styleViewModel.styleState().currentItem())
        if (isShowStyleName) {
            centerLayout!!.showStyleInfo()
        }
    }

    companion object {

        private fun returnToPreview(fragment: CameraTakeFragment, unit: Unit): Unit {
            fragment.rootView.findViewById<View>(R.id.take_bottom_btn_layout).visibility = View.VISIBLE
            // Hiding happens only while the confirm layer is showing, so calling this from the
            // preview state leaves the layer alone.
            if (fragment.confirmLayer!!.isShowing()) {
                fragment.confirmLayer!!.hide()
            }
            // Keeping the screen on is restored here together with the bottom buttons whenever the
            // preview returns.
            fragment.rootView.keepScreenOn = true
            fragment.nicknameLayer!!.refresh()
            return Unit
        }

        private fun isPreviewState(it: CameraModel.ScreenState): Boolean {
            return it.isPreview()
        }

        private fun updateBottomMargin(fragment: CameraTakeFragment, visible: Boolean): Unit {
            // The margin is 52dp when visible and 0 otherwise. If the view is missing or its
            // params are not margin params, nothing changes.
            val margin = if (visible) DensityUtils.dpToPx(52.0f) else 0
            val params = fragment.bottomMarginView?.layoutParams as? ViewGroup.MarginLayoutParams
            // Only the params object is mutated and no new layout is requested, so the margin
            // appears at the next layout pass.
            params?.bottomMargin = margin
            return Unit
        }

        private fun isVerticalMenuVisible(
            isRecording: Boolean,
            isTimer: Boolean,
            onBurstShot: Boolean,
            isTaking: Boolean,
            screenState: CameraModel.ScreenState,
            cameraMode: CameraMode,
            moreLayerVisible: Pair<Boolean, *>,
            beautyListVisible: Boolean,
            is2DepthVisible: Boolean
        ): Boolean {
            // The menu shows only when no recording, timer, burst shot or capture is active, the
            // screen is in preview or waiting to confirm, and the more layer's first flag is
            // false.
            return !isRecording && !isTimer && !onBurstShot && !isTaking &&
                (screenState.isPreview() || screenState.isWaitingToConfirm()) &&
                !moreLayerVisible.first
        }

        private fun refreshBottomLayout(fragment: CameraTakeFragment, pair: Pair<Boolean, Float>): Unit {
            // The pair holds the visibility flag first and the float value second, and both are
            // forwarded unchanged.
            val (isVisible, value) = pair
            fragment.bottomEventLayout?.updateBottomState(isVisible, value)
            return Unit
        }

        // True when the value changed from true to false.
        private fun isTurnedOff(prevCurr: List<Boolean>): Boolean {
            // The list must hold at least two items, or indexing throws. For example, [true,
            // false] gives true, while [false, false] and [false, true] give false.
            val previous = prevCurr[0]
            val current = prevCurr[1]
            return previous && !current
        }

        private fun showCapturedImage(fragment: CameraTakeFragment, event: CameraEventViewModel.CaptureEvent): Unit {
            // The bitmap is drawn using the bottom layout height and the gallery-mode flag. The
            // confirm layer is notified through the callback once the preview image is set.
            val view = fragment.centerLayout!!.cameraRenderView
            view.setImageBitmap(
                event.bitmap,
                fragment.bottomEventLayout!!.bottomLayoutHeight(),
                fragment.getCameraController().isGalleryModeEnabled()
            ) { fragment.confirmLayer!!.onPreviewImageSet() }
            // The confirm view model receives the same bitmap plus its metadata, its flip flag,
            // the root height and the same layout values, so both views describe one capture.
            fragment.getConfirmLayerViewModel().setImageData(
                ConfirmImageData(
                    event.bitmap,
                    event.metadata,
                    event.isFlipped,
                    fragment.rootView.height,
                    fragment.bottomEventLayout!!.bottomLayoutHeight(),
                    fragment.getCameraController().isGalleryModeEnabled()
                )
            )
            return Unit
        }

        private fun isTakeBlocked(
            isRecording: Boolean,
            isTimer: Boolean,
            onBurstShot: Boolean,
            isTaking: Boolean,
            isPreview: Boolean,
            onTaking: Boolean
        ): Boolean {
            // Any single true activity flag, or a non-preview state, blocks taking a picture. For
            // example, isPreview=false with every other flag false still returns true.
            return isRecording || isTimer || onBurstShot || isTaking || !isPreview || onTaking
        }

        private fun updateScreenState(fragment: CameraTakeFragment, state: CameraModel.ScreenState?): Unit {
            // A null state throws here instead of being passed on.
            fragment.cameraActivityViewModel.screenStateController().setScreenState(state!!)
            return Unit
        }

        private fun updateVerticalMenuVisible(fragment: CameraTakeFragment, visible: Boolean): Unit {
            fragment.getCameraModel().getCameraVerticalMenuVisible().onNext(visible)
            // The makeup menu needs the camera menu to be visible, the beauty list to be showing,
            // the MAKEUP tab to be selected and the second-depth list to be visible. If any one is
            // false, it emits false.
            fragment.getCameraModel().getMakeupVerticalMenuVisible()
                .onNext(
                    visible && fragment.cameraActivityViewModel.isBeautyListVisible() &&
                        fragment.beautyViewModel.getSelectedBeautyTab() == BeautyViewModel.Tab.MAKEUP &&
                        fragment.beautyViewModel.is2DepthListVisibleValue()
                )
            return Unit
        }

        private fun mergeToUnit(unit: Unit, value: Boolean): Unit {
            return Unit
        }

        private fun combineToUnit(mode: QualityMode, aspectRatioType: AspectRatioType, value: Boolean): Unit {
            return Unit
        }

        private fun requestRefresh(fragment: CameraTakeFragment, list: List<Boolean>): Unit {
            // One refresh signal is emitted whatever the list holds.
            fragment.cameraActivityViewModel.refreshSubject().onNext(Unit)
            return Unit
        }

        private fun isIdlePreview(
            isCamera: Boolean,
            isPreviewReady: Boolean,
            isSplashVisible: Boolean,
            isBannerVisible: Boolean,
            bottomVisible: Boolean,
            isRecording: Boolean
        ): Boolean {
            // Idle preview requires camera mode, a ready preview, no splash, no banner, no visible
            // bottom layer and no recording, all at once.
            return isCamera && isPreviewReady && !isSplashVisible && !isBannerVisible && !bottomVisible && !isRecording
        }

        private fun firstAsBoolean(pair: Pair<Boolean, *>): Boolean {
            return pair.first
        }

        private fun ignoreBoolean(value: Boolean): Unit {
            return Unit
        }
    }
}
