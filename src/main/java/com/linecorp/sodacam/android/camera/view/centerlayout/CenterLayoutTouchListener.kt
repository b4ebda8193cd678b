/*
 * Routes every touch on the camera center layout. Each event first goes to a GestureDetector whose
 * listener handles double tap (switch camera), long press (start recording in touch-take mode) and
 * single tap (close an open panel, tap a layout cell, take a touch shot, or focus). onTouch then
 * tracks one gesture across DOWN, POINTER_DOWN, MOVE, UP and CANCEL to drive the brightness
 * slider, two-finger zoom, blur touches on the render view, horizontal swipes and stopping a
 * recording. The touch mediator gets first chance at single-finger events, and when it claims one,
 * the slider and blur handling are skipped. Per-gesture flags are reset on ACTION_DOWN, and the
 * view models are resolved lazily from the activity.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

import android.graphics.Point
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.kuru.AppKuruTouchMediator
import com.linecorp.sodacam.android.renderer.CameraRenderer
import com.linecorp.sodacam.android.style.StyleViewModel
import unnamed.AnalyticsLogger
import unnamed.CameraPrefs
import unnamed.ConfigSource
import unnamed.DensityUtils
import android.view.GestureDetector as GestureHelper
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Installed as a View.OnTouchListener; onTouch returns true for every event, so the view never
 * receives the touches itself.
 */
class CenterLayoutTouchListener(
    private val activity: FragmentActivity,
    private val cameraModel: CameraModel,
    private val cameraController: CameraTakeController,
    private val takeLayer: CameraCenterLayout,
    private val previewTapListener: PreviewTapListener,
    configSource: ConfigSource?
) : View.OnTouchListener {
    /**
     * Offered single-finger events before the slider and blur logic. While its isHandling flag is
     * set, double tap, long press and the panel and focus handling of a single tap do nothing.
     */
    private val touchMediator = AppKuruTouchMediator()

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            // A double tap never switches the camera in touch-take mode unless layout mode is on,
            // during recording, on the confirm screen, while a timer counts down, while the
            // mediator is handling a touch, or during a burst.
            if (isPictureModeAllowed() && !layoutPictureViewModel.isLayoutModeEnabled()) return false
            if (cameraModel.isVideoRecording.value!!) return false
            if (cameraModel.isConfirmScreen()) return false
            if (cameraModel.takeTimerCount > 0) return false
            if (touchMediator.isHandling) return false
            if (burstShotViewModel.isBursting) return false

            val point = toNormalizedPoint(e.x, e.y)
            val inLayout = layoutPictureViewModel.hasLayoutAt(point.x, point.y)
            // In layout mode, a double tap on a layout cell counts as a cell tap, and one outside
            // the layout area is consumed. Only a tap inside the area but not on a cell goes on to
            // switch the camera.
            if (layoutPictureViewModel.isLayoutModeEnabled()) {
                if (inLayout) {
                    layoutPictureViewModel.onLayoutTapped(point.x, point.y)
                    return true
                }
                if (!layoutPictureViewModel.containsPoint(point.x, point.y)) {
                    return true
                }
            }

            AnalyticsLogger.sendClickWithLabel("camera", "preview", "switchDoubleTab", gctLabel)
            // The flag is set before switchCamera is called, so further double taps do nothing
            // while it stays set.
            if (!cameraModel.isSwitchCameraAction) {
                cameraModel.isSwitchCameraAction = true
                cameraController.switchCamera()
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
            if (aspectRatioType == AspectRatioType.ONE_TO_ONE && takeLayer.isTouchOutsideOneToOne(e)) return
            if (touchMediator.isHandling) return
            if (cameraModel.takeTimerCount > 0) return
            if (burstShotViewModel.isBursting) return
            if (layoutPictureViewModel.isLayoutModeEnabled()) return

            // Only in touch-take mode can a long press start video recording, and only when the
            // camera mode is not already VIDEO.
            if (isPictureModeAllowed()) {
                if (cameraModel.showLoadingAnimation) return
                if (cameraController.isTaking()) return
                if (!scrollContentViewModel.isLoading()) {
                    return
                }

                if (cameraModeViewModel.getCurrentMode() != CameraMode.VIDEO) {
                    cameraController.startVideoRecording()
                }
            }

            // The flag is set even outside touch-take mode. On ACTION_UP in touch-take mode, it
            // lets the release stop a recording regardless of the current mode.
            isLongPressed = true
        }

        // The checks run in priority order, and the first match consumes the tap: close the
        // quality filter list, close the more layer, ignore during a timer or burst, close the
        // filter, beauty or style panel (only when not recording), handle layout taps, take a
        // touch shot, check the color light rectangle, and finally focus.
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            // The UI controller is notified of every tap before any filtering, including taps
            // outside the square area.
            cameraController.cameraUiController.onPreviewTap()
            if (aspectRatioType == AspectRatioType.ONE_TO_ONE && takeLayer.isTouchOutsideOneToOne(event)) return true

            if (cameraController.qualityModeViewModel.isFilterListOpen) {
                cameraController.qualityModeViewModel.setFilterListOpen(false)
                return true
            }
            if (cameraModel.moreLayerVisible.value!!.first) {
                // The first element of the pair is the visibility that is read just above, so this
                // publishes the more layer as hidden.
                cameraModel.moreLayerVisible.onNext(Pair(false, true))
                return true
            }
            if (cameraController.cameraModel.takeTimerCount > 0) return true
            if (burstShotViewModel.isBursting) return true

            val point = toNormalizedPoint(event.x, event.y)
            val inLayout = layoutPictureViewModel.hasLayoutAt(point.x, point.y)

            if (!cameraModel.isVideoRecording.value!!) {
                if (touchMediator.isHandling) return true

                if (cameraModel.screenState.value!!.isPreview() && filterViewModel.isFilterListVisible()) {
                    filterViewModel.setFilterListVisible(false)
                    cameraController.cameraActivityViewModel.setFilterVisible(false)
                    cameraController.cameraUiController.onFilterListClosed()
                    return true
                }

                // Resolved on each tap with the default factory, so it returns the activity's
                // existing BeautyViewModel when one is already stored.
                val beautyViewModel = ViewModelProvider(activity).get(BeautyViewModel::class.java)
                if (beautyViewModel.isBeautyListVisible()) {
                    cameraController.cameraActivityViewModel.setBeautyListVisible(false)
                    beautyViewModel.changeBeautyListVisibility(false)
                    beautyViewModel.is2DepthListVisible().onNext(false)
                    return true
                }

                if (cameraModel.screenState.value!!.isPreview() && styleViewModel.isVisible()) {
                    styleViewModel.setVisibility(false)
                    cameraController.cameraActivityViewModel.setStyleListVisible(false)
                    cameraController.cameraUiController.onStyleListClosed()
                    return true
                }

            }

            // In layout mode, a tap on neither a cell nor the layout area only drops the pending
            // cell selection.
            if (layoutPictureViewModel.isLayoutModeEnabled() && !inLayout && !layoutPictureViewModel.containsPoint(point.x, point.y)) {
                layoutPictureViewModel.clearPendingIndex()
                return true
            }

            // Cell taps are honored on both the CONFIRM and PREVIEW screens, so a cell can be
            // reselected after a shot.
            if (inLayout && (cameraModel.screenState.value == CameraModel.ScreenState.CONFIRM ||
                            cameraModel.screenState.value == CameraModel.ScreenState.PREVIEW)) {
                layoutPictureViewModel.onLayoutTapped(point.x, point.y)
                return true
            }

            // In touch-take mode on the preview, the tap is passed on in raw view coordinates
            // instead of triggering focus.
            if (!layoutPictureViewModel.isLayoutModeEnabled() && isPictureModeAllowed() && cameraModel.screenState.value == CameraModel.ScreenState.PREVIEW) {
                if (!scrollContentViewModel.isLoading()) return true

                previewTapListener.onPreviewTap(event.x, event.y)
                return true
            }
            // With color light enabled, a tap outside the renderer's rectangle is consumed without
            // focusing.
            if (cameraController.colorLightViewModel.isEnabled) {
                if (!(takeLayer.cameraRenderView.renderer as CameraRenderer).isTouchInsideRect(
                        event
                    )
                ) {
                    return true
                }
            }

            layoutPictureViewModel.clearPendingIndex()

            focusAt(event)
            return true
        }
    }

    /**
     * Absolute slider distances from the down point, measured in whole pixels.
     */
    private var deltaXInt = 0
    private var deltaYInt = 0
    /**
     * Finger position at ACTION_UP, compared with downX and downY to detect swipes.
     */
    private var moveX = 0f
    private var moveY = 0f
    private var downX = 0f
    private var downY = 0f
    /**
     * Set once a vertical slider drag begins and kept until UP or CANCEL, so the drag continues
     * even if the finger later moves sideways.
     */
    private var isSliderDragging = false
    private var isLongPressed = false
    /**
     * Set through setAspectRatioType. The square check is applied only for ONE_TO_ONE, and null
     * means no restriction.
     */
    private var aspectRatioType: AspectRatioType?= null
    private val gestureHelper = GestureHelper(activity, gestureListener)

    /**
     * Distance between the two fingers at the previous pinch event; each move sends the difference
     * from it as the zoom delta.
     */
    private var lastPinchDistance = 0f
    /**
     * Only indices 0 and 1 are written and read by getPinchDistance.
     */
    private val pointerXs = FloatArray(3)
    private val pointerYs = FloatArray(3)
    /**
     * Set when a second finger lands while the camera is open. It is cleared at DOWN, UP and
     * CANCEL; ACTION_POINTER_UP is not handled, so lifting one of two fingers keeps it set until
     * the final UP.
     */
    private var isMultiTouch = false

    /**
     * Slider progress captured at ACTION_DOWN. Drag offsets are added to this value, not to the
     * current progress, so the result depends only on the total travel.
     */
    private var progressAtDown = 0f
    /**
     * Decided once at ACTION_DOWN and used by MOVE and UP for the rest of the gesture.
     */
    private var isSliderTouched = false

    /**
     * The factory matters only if the activity does not yet hold a CameraFilterViewModel;
     * otherwise ViewModelProvider returns the stored instance.
     */
    private val filterViewModel by lazy {
        ViewModelProvider(
            activity,
            CameraFilterViewModel.Factory(cameraModel.cameraRunMode)
        ).get(CameraFilterViewModel::class.java)
    }
    private val styleViewModel by lazy {
        ViewModelProvider(
            activity,
            StyleViewModel.Factory(false, cameraModel.isPreviewCamera())
        ).get(StyleViewModel::class.java)
    }
    private val scrollContentViewModel by lazy {
        ViewModelProvider(activity).get(ScrollContentViewModel::class.java)
    }
    private val layoutPictureViewModel by lazy {
        ViewModelProvider(activity).get(LayoutPictureViewModel::class.java)
    }
    private val burstShotViewModel by lazy {
        ViewModelProvider(activity).get(BurstShotViewModel::class.java)
    }
    private val cameraModeViewModel by lazy {
        ViewModelProvider(activity).get(CameraModeViewModel::class.java)
    }

    /**
     * Label that separates preview-camera and main-camera events in analytics.
     */
    private val gctLabel: String
        get() = if (cameraModel.isPreviewCamera()) "GCT:preview" else "GCT:main"

    init {
        // Decides whether the mediator may take an event. It refuses when the renderer cannot
        // accept the touch, during recording, while a timer runs, or when the touch lands on a
        // layout cell.
        touchMediator.init({ motionEvent: MotionEvent ->
            if (!takeLayer.cameraRenderView.renderer.canTouchEvent(motionEvent)) {
                return@init false
            }

            if (cameraModel.isVideoRecording.value!!) return@init false
            if (cameraModel.takeTimerCount > 0) return@init false

            val point = toNormalizedPoint(motionEvent.x, motionEvent.y)
            !layoutPictureViewModel.hasLayoutAt(point.x, point.y)
        }, takeLayer.cameraRenderView)
    }

    /**
     * Euclidean distance between the first two pointers. Example: (100,100) and (400,500) give dx
     * 300 and dy 400, so the distance is 500.
     */
    private fun getPinchDistance(event: MotionEvent): Float {
        for (i in 0 until min(event.pointerCount.toDouble(), 2.0).toInt()) {
            pointerXs[i] = event.getX(i)
            pointerYs[i] = event.getY(i)
        }
        val x = pointerXs[0] - pointerXs[1]
        val y = pointerYs[0] - pointerYs[1]
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * Converts view pixels to a fraction of the preview rectangle, with 0..1 inside it. Example: a
     * rect with left 0, top 100 and size 1000x1000 maps the touch (500,600) to (0.5,0.5). Touches
     * outside the rect give values below 0 or above 1.
     */
    private fun toNormalizedPoint(x: Float, y: Float): PointF {
        val previewRect = takeLayer.getPreviewRect()
        return PointF(
            (x - previewRect.left) / previewRect.width(),
            (y - previewRect.top) / previewRect.height()
        )
    }

    /**
     * True when the touch-take preference is on, except that it is always false in event-camera
     * run modes.
     */
    private fun isPictureModeAllowed(): Boolean {
        if (cameraController.cameraModel.cameraRunMode.runMode.isEventCamera) return false
        return CameraPrefs.getInstance().isTouchTakeMode
    }

    /**
     * Ends slider tracking, except in layout mode when the point is on neither a cell nor the
     * layout area.
     */
    private fun hideSliderIfNeeded(inLayout: Boolean, point: PointF) {
        if (layoutPictureViewModel.isLayoutModeEnabled() && !inLayout &&
            !layoutPictureViewModel.containsPoint(point.x, point.y)
        ) return
        takeLayer.brightnessSeekBar.endTracking()
    }

    /**
     * Skipped on the confirm screen. Focus uses raw view pixels truncated to Int, and the
     * analytics category depends on whether the host is FeedCameraActivity.
     */
    private fun focusAt(event: MotionEvent) {
        if (cameraModel.isConfirmScreen()) return
        cameraController.focusAt(
            Point(
                event.x.toInt(),
                event.y.toInt()
            ), true
        )

        if (activity is FeedCameraActivity) {
            AnalyticsLogger.sendClick("studiocamera", "preview", "focusTab")
        } else {
            AnalyticsLogger.sendClick("camera", "preview", "focusTab")
        }
    }

    /**
     * Handles only exactly two pointers. A positive diff means the fingers spread: if the last
     * distance was 300 and the new one is 330, 30 is sent as the pinch value. The layout check
     * uses pointer 0's position.
     */
    private fun handlePinchZoom(event: MotionEvent) {
        if (cameraModel.isConfirmScreen()) return
        if (event.pointerCount != 2) return
        val distance = getPinchDistance(event)
        val diff = distance - lastPinchDistance
        lastPinchDistance = distance
        val point = toNormalizedPoint(event.x, event.y)
        val inLayout = layoutPictureViewModel.hasLayoutAt(point.x, point.y)
        dispatchZoomEvent(inLayout, event, point, false, diff, false)
    }

    /**
     * Shared by zoom start, move and end. It applies the same layout-area and color-light
     * rectangle filters as a single tap before passing the phase flags and delta to the
     * controller.
     */
    private fun dispatchZoomEvent(
        inLayout: Boolean,
        event: MotionEvent,
        point: PointF, startZoom: Boolean,
        pinchValue: Float,
        endZoom: Boolean
    ) {
        if (layoutPictureViewModel.isLayoutModeEnabled() && !inLayout &&
            !layoutPictureViewModel.containsPoint(point.x, point.y)
        ) return

        if (cameraController.colorLightViewModel.isEnabled) {
            if (!(takeLayer.cameraRenderView.renderer as CameraRenderer).isTouchInsideRect(
                    event
                )
            ) {
                return
            }
        }

        cameraController.setFocusParams(startZoom, pinchValue, endZoom)
    }

    /**
     * The gesture detector is fed before any other handling, so taps and long presses are still
     * detected during a burst.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Read before the gesture detector runs, so the UP handling below sees the visibility as
        // it was before a single tap could hide the more layer.
        val atMoreLayer = cameraModel.moreLayerVisible.value!!.first
        val action = event.actionMasked
        gestureHelper.onTouchEvent(event)
        // During a burst, all of the handling below is skipped, including the end-of-zoom
        // dispatch.
        if (burstShotViewModel.isBursting) {
            return true
        }

        val point = toNormalizedPoint(event.x, event.y)
        val inLayout = layoutPictureViewModel.hasLayoutAt(point.x, point.y)

        // Snapshot taken before this event changes the flag. It routes MOVE events to pinch zoom
        // and detects the end of a pinch at the bottom.
        val wasMultiTouch = isMultiTouch
        val pictureModeEnabled =
            !layoutPictureViewModel.isLayoutModeEnabled() && isPictureModeAllowed()
        val isBlurOn = cameraController.cameraModel.isBlurOn &&
                takeLayer.cameraRenderView.getCurrentFaceNum() == 0
        val isNoFace = takeLayer.cameraRenderView.getCurrentFaceNum() == 0

        when (action) {
            // A new gesture resets every flag. The mediator is reset and then offered the event.
            // The slider is taken only when it is visible, touch-take mode is off and the touch is
            // not on a cell.
            MotionEvent.ACTION_DOWN -> {
                isLongPressed = false
                isMultiTouch = false
                isSliderTouched = false
                isSliderDragging = false
                downX = event.x
                downY = event.y
                touchMediator.reset()
                if (!touchMediator.onTouch(event)) {
                    isSliderTouched = takeLayer.brightnessSeekBar.visibility == View.VISIBLE &&
                            !pictureModeEnabled && !inLayout
                    if (isSliderTouched) {
                        progressAtDown = takeLayer.brightnessSeekBar.progress.toFloat()
                        // Tracking starts only when layout mode is off or the point lies inside
                        // the layout area.
                        if (!layoutPictureViewModel.isLayoutModeEnabled() ||
                            layoutPictureViewModel.containsPoint(point.x, point.y)
                        ) {
                            takeLayer.brightnessSeekBar.startTracking()
                        }
                    } else if (isBlurOn && isNoFace && cameraModel.takeTimerCount <= 0 && !atMoreLayer) {
                        takeLayer.cameraRenderView.onTouchDown(event)
                    }
                }
            }

            // The pinch baseline is set and a zero-delta zoom start is sent only when exactly two
            // pointers are down. When the camera is not open, multitouch stays off.
            MotionEvent.ACTION_POINTER_DOWN -> {
                touchMediator.onTouch(event)
                if (event.pointerCount >= 2 &&
                    cameraController.isCameraOpened()
                ) {
                    isMultiTouch = true
                    if (event.pointerCount == 2) {
                        lastPinchDistance = getPinchDistance(event)
                        dispatchZoomEvent(inLayout, event, point, true, 0f, false)
                    }
                } else {
                    isMultiTouch = false
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // During a pinch, the mediator is not offered moves.
                if (wasMultiTouch) {
                    handlePinchZoom(event)
                } else if (!touchMediator.onTouch(event)) {
                    if (isSliderTouched) {
                        // Distances are measured from the down point, not from the previous move,
                        // so the direction test covers the whole gesture so far.
                        deltaXInt = abs((downX - event.x).toDouble()).toInt()
                        deltaYInt = abs((downY - event.y).toDouble()).toInt()
                        // Start dragging the slider once the move is mostly vertical
                        if (isSliderDragging || deltaYInt > deltaXInt * 3) {
                            // Each progress step needs sliderStep pixels of vertical travel. A 400
                            // px tall bar gives (400 / 40) * 2 = 20, so moving 100 px up adds 100
                            // / 20 = 5 to progressAtDown, and moving down subtracts. Both operands
                            // are Int, so partial steps are dropped, and the result is clamped to
                            // 0..40.
                            val sliderStep =
                                (takeLayer.brightnessSeekBar.height / 40) * 2

                            val change: Int = (downY - event.y).toInt()
                            val newProgress = min(
                                max(
                                    (progressAtDown + change / sliderStep).toInt().toDouble(), 0.0
                                ), 40.0
                            ).toInt()
                            takeLayer.brightnessSeekBar.setProgress(newProgress, true)
                            // Once set, later moves skip the direction test.
                            isSliderDragging = true
                        }
                    } else if (isBlurOn && isNoFace && cameraModel.takeTimerCount <= 0 && !atMoreLayer) {
                        takeLayer.cameraRenderView.onTouchMove(event)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                // When the mediator consumes the release, it is logged as a style tap trigger with
                // the style id. Slider, recording and swipe handling are skipped.
                if (touchMediator.onTouch(event)) {
                    val styleId = styleViewModel.currentStyleItem.id
                    if (activity is FeedCameraActivity) {
                        AnalyticsLogger.sendClickWithLabel(
                            "studiocamera", "style", "tapTriggerStyle",
                            styleId.toString() + "," + activity.paramsText
                        )
                    } else {
                        AnalyticsLogger.sendClickWithLabel(
                            "camera", "style", "tapTriggerStyle",
                            styleId.toString() + "," + gctLabel
                        )
                    }
                } else {
                    if (takeLayer.brightnessSeekBar.visibility == View.VISIBLE) {
                        hideSliderIfNeeded(inLayout, point)
                    }

                    // In touch-take mode, the release stops a recording when the mode is PHOTO or
                    // when this gesture was a long press.
                    if (pictureModeEnabled) {
                        SaveNClicksSender.trackingKey = "touch"
                        if (cameraModel.isVideoRecording.value!!) {
                            if (cameraModeViewModel.getCurrentMode() == CameraMode.PHOTO ||
                                isLongPressed
                            ) {
                                cameraController.stopVideoRecording()
                            }
                        }
                    }
                    // Releasing a slider drag only clears the drag flag, so it is never taken as a
                    // swipe.
                    if (isSliderDragging) {
                        isSliderDragging = false
                    } else {
                        // With the slider touched, a swipe needs dx greater than twice dy.
                        // Example: dx 60 and dy 40 is not a swipe (60 is not greater than 80), but
                        // without the slider it is, provided 60 px exceeds the threshold.
                        val xToYTolerance = if (isSliderTouched) 2 else 1
                        if (atMoreLayer) {
                            cameraModel.moreLayerVisible.onNext(Pair(false, true))
                            isMultiTouch = false
                        }
                        if (cameraController.qualityModeViewModel.isFilterListOpen) cameraController.qualityModeViewModel.setFilterListOpen(false)
                        moveX = event.x
                        moveY = event.y
                        val dx = abs((moveX - downX).toDouble()).toFloat()
                        val dy = abs((moveY - downY).toDouble()).toFloat()

                        // Swipes and blur releases are handled only for single-finger gestures;
                        // isMultiTouch is still set here after a pinch.
                        if (!isMultiTouch) {
                            if (dx > SWIPE_THRESHOLD_PX && dx > dy * xToYTolerance) {
                                if (moveX > downX) {
                                    cameraController.cameraUiController.onSwipeRight()
                                } else {
                                    cameraController.cameraUiController.onSwipeLeft()
                                }
                            } else if (isBlurOn && isNoFace) {
                                if (cameraModel.takeTimerCount <= 0 && !atMoreLayer) {
                                    takeLayer.cameraRenderView.onTouchUp()
                                    if (isSliderTouched) {
                                        hideSliderIfNeeded(inLayout, point)
                                    }
                                }
                            } else if (!pictureModeEnabled) {
                                if (!inLayout) {
                                    hideSliderIfNeeded(false, point)
                                }
                            }
                        }
                        isMultiTouch = false
                    }
                }
            }

            // Clearing the flags here makes the check below send the zoom end when a pinch is
            // cancelled.
            MotionEvent.ACTION_CANCEL -> {
                touchMediator.onTouch(event)
                isMultiTouch = false
                isSliderDragging = false
            }
        }

        // Whenever this event cleared isMultiTouch, for example at UP or CANCEL after a pinch, a
        // zoom end with zero delta is sent once.
        if (wasMultiTouch && !isMultiTouch) {
            dispatchZoomEvent(inLayout, event, point, false, 0f, true)
        }
        return true
    }

    /**
     * Called from outside to enable or disable the square-area check used by long press and single
     * tap.
     */
    fun setAspectRatioType(aspectRatioType: AspectRatioType?) {
        this.aspectRatioType = aspectRatioType
    }

    companion object {
        /**
         * 20 dp converted to pixels once, when the class is first loaded.
         */
        private val SWIPE_THRESHOLD_PX =
            DensityUtils.dpToPx(20f)
    }

    /**
     * Receives the raw view coordinates of a single tap taken as a touch shot on the preview.
     */
    interface PreviewTapListener {
        fun onPreviewTap(x: Float, y: Float)
    }
}
