/*
 * Holds the mutable state of one camera session: orientation, flash, timer, blur, screen state and
 * the mode the camera was launched in, with reactive subjects that observers can subscribe to.
 * CameraRunMode turns the launching Intent into a RunMode and a set of supported capture kinds.
 * The is*Camera checks combine their own setter flags with that mode. The flash value is written
 * to CameraPrefs on every assignment and read back by loadPreference. Blur availability and blur
 * on/off are linked, so that turning availability off and back on restores a blur that was on.
 */
package com.linecorp.sodacam.android.camera.model

import android.content.Intent
import android.location.Location
import android.provider.MediaStore
import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.b612.android.base.util.HandyProfiler
import com.linecorp.sodacam.android.camera.utils.ExifInfo
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.GalleryCameraParam
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.getGalleryCameraParam
import io.reactivex.subjects.PublishSubject
import unnamed.AnalyticsLogger
import unnamed.CameraLogger
import unnamed.CameraPrefs
import unnamed.Logger2
import io.reactivex.Observable as ObservableStream
import unnamed.ValueSubject
import unnamed.nnValue

@StabilityInferred(parameters = 0)
class CameraModel(val cameraRunMode: CameraRunMode) {
    @JvmField var takenAngle: Int = 0
    @JvmField var capturePreviewFrame: Boolean = false
    var deviceOrientation: Int = 0
    @JvmField var uiOrientation: Int = 0
    var exifOrientation: Int = 0
    var exposure: Float = 0.0F
    private var isTempBlur = false
    @JvmField var isFirstCameraOpened = false

    val isTimerMode: Boolean
        get() = takeTimerCount > 0

    @JvmField var location: Location? = null
    @JvmField var videoTime = 0L

    @JvmField var supported = Supported.BOTH

    /**
     * A saved TORCH is mapped to ON and every other value passes through unchanged. Because the
     * assignment goes through the flashType setter, the mapped value is also written back to
     * CameraPrefs.
     */
    fun loadPreference() {
        var savedFlash = CameraPrefs.getInstance().flashType
        when (savedFlash) {
            FlashType.TORCH -> savedFlash = FlashType.ON
            else -> {}
        }
        flashType = savedFlash
    }

    var takenFileName = ""

    @JvmField var brightSeekbarTracking = false
    @JvmField var faceNum: Int = 0
    @JvmField var existMale = false
    @JvmField var fps: Float = 0.toFloat()

    var renderTime: Float = 0.toFloat()

    @JvmField var lockSwipe = false
    @JvmField var swipeToLeft = true

    @JvmField var showLoadingAnimation = false
    @JvmField var takeAfterAutoFocus = false

    // greater than 0 while in timer mode
    @JvmField var takeTimerCount = 0
    @JvmField var veryShortVideo = false
    @JvmField var onPause = false


    @JvmField var moreLayerVisible = ValueSubject.createDefault(Pair(false, false))
    @JvmField var moreGridVisible = ValueSubject.createDefault(false)
    var anyBottomMenuVisible = ValueSubject.createDefault(false)


    val cameraVerticalMenuVisible = ValueSubject.createDefault(false)
    var makeupVerticalMenuVisible = ValueSubject.createDefault(false)

    /**
     * Every assignment is persisted, even in event mode. The getter reports OFF whenever
     * cameraRunMode.runMode is EVENT_CAMERA, whatever is stored. It ignores the flag set by
     * setEventCamera.
     */
    var flashType = FlashType.OFF
        set(value) {
            CameraPrefs.getInstance().setFlashType(value)
            field = value
        }
        get() = if (cameraRunMode.runMode.isEventCamera) FlashType.OFF else field
    @JvmField var observeIsSwitchCameraAction = ValueSubject.createDefault(false)
    /**
     * Each assignment is forwarded to observeIsSwitchCameraAction after the field is updated, so
     * subscribers read a consistent field.
     */
    var isSwitchCameraAction = false
        set(value) {
            field = value
            observeIsSwitchCameraAction.onNext(value)
        }

    @JvmField var isVideoRecording = ValueSubject.createDefault(false)
    @JvmField var timerStartedEvent = ValueSubject.createDefault(false)
    @JvmField var onTimerToConfirm = ValueSubject.createDefault(false)
    @JvmField var onVideoTimerToRecordEnd = ValueSubject.createDefault(false)

    private var isEventCamera = false
    fun setEventCamera(eventCamera: Boolean) {
        isEventCamera = eventCamera
    }
    /**
     * True if either the local flag set by setEventCamera or the run mode marks an event camera.
     * The feed and preview checks below follow the same either-source rule.
     */
    fun isEventCamera(): Boolean {
        return isEventCamera || cameraRunMode.runMode.isEventCamera
    }

    private var isFeedCamera = false
    fun setFeedCamera(feedCamera: Boolean) {
        isFeedCamera = feedCamera
    }
    fun isFeedCamera(): Boolean {
        return isFeedCamera || cameraRunMode.runMode.isFeedCamera
    }
    /**
     * A preview camera still counts as normal here, because only the feed and event checks are
     * excluded.
     */
    fun isNormalCamera(): Boolean {
        return !isFeedCamera() && !isEventCamera()
    }

    private var isPreviewCamera = false
    fun setPreviewCamera(previewCamera: Boolean) {
        isPreviewCamera = previewCamera
    }
    fun isPreviewCamera(): Boolean {
        return isPreviewCamera || cameraRunMode.runMode.isPreviewCamera()
    }

    /**
     * Emits (visible, animated): the first value is what readers of moreLayerVisible take as the
     * layer's visibility.
     */
    fun setMoreLayerVisible(visible: Boolean, animated: Boolean) {
        moreLayerVisible.onNext(Pair(visible, animated))
    }

    /**
     * Kept private so that only setUsableBlur changes it. Outside code reads it through
     * isUsableBlur or observes it through observeIsUsableBlur.
     */
    private val _isUsableBlur = ValueSubject.createDefault(false)
    val isUsableBlur: Boolean get() = _isUsableBlur.nnValue
    var observeIsUsableBlur: ObservableStream<Boolean> = _isUsableBlur

    private val _isBlurOn = ValueSubject.createDefault(false)
    val isBlurOn: Boolean get() = _isBlurOn.nnValue
    @JvmField var observeIsBlurOn: ObservableStream<Boolean> = _isBlurOn

    @JvmField val blurButtonClickEvent: PublishSubject<Any> = PublishSubject.create()

    @JvmField var exifInfo = ExifInfo()
    @JvmField var screenState = ValueSubject.createDefault(ScreenState.PREVIEW)
    /**
     * Starts as true, so the black screen is treated as showing until setBlackScreenShowing(false)
     * is called.
     */
    private val _isBlackScreenShowing: ValueSubject<Boolean> = ValueSubject.createDefault(true)
    val observeBlackScreenShowing: ObservableStream<Boolean> get() = _isBlackScreenShowing
    val isBlackScreenShowing: Boolean get() = _isBlackScreenShowing.nnValue

    @JvmField var profiler = HandyProfiler(Logger2("profile"))


    @StabilityInferred(parameters = 0)
    class CameraRunMode {
        @JvmField var runMode: RunMode =
            RunMode.NORMAL

        @JvmField var supported = Supported.BOTH

        // Returns true when galleryCameraParam differs from its empty default. In
        // detectCameraMode, only the event-camera branch replaces that default.
        fun isFromPicker(): Boolean {
            return !galleryCameraParam.isEmpty
        }

        @JvmField var galleryCameraParam: GalleryCameraParam = GalleryCameraParam.default

        // The isEventCamera argument takes precedence and forces EVENT_CAMERA with photos only.
        // With no action, only the scheme-type extra is checked, and runMode and supported are
        // left unchanged if it matches neither value. Note that "eventcamera" maps to FEED_CAMERA
        // here. Otherwise the MediaStore action decides both fields; for example,
        // ACTION_VIDEO_CAPTURE gives OTHER_APP_FOR_CAPTURE with VIDEO_ONLY, and an unknown action
        // resets to NORMAL and BOTH.
        fun detectCameraMode(intent: Intent, isEventCamera: Boolean) {
            val action = intent.action
            if (isEventCamera) {
                runMode = RunMode.EVENT_CAMERA
                supported = Supported.PHOTO_ONLY
                galleryCameraParam = intent.getGalleryCameraParam()
                return
            }
            if (TextUtils.isEmpty(action)) {
                val type = intent.getStringExtra(CameraTakeFragment.KEY_SCHEME_TYPE)
                if (type == "eventcamera") {
                    runMode = RunMode.FEED_CAMERA
                } else if (type == "previewcamera") {
                    runMode = RunMode.PREVIEW_CAMERA
                }
            } else {
                when (action) {
                    MediaStore.ACTION_IMAGE_CAPTURE -> {
                        runMode =
                            RunMode.OTHER_APP_FOR_CAPTURE
                        supported = Supported.PHOTO_ONLY
                    }
                    MediaStore.ACTION_VIDEO_CAPTURE -> {
                        runMode =
                            RunMode.OTHER_APP_FOR_CAPTURE
                        supported = Supported.VIDEO_ONLY
                    }
                    MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA -> {
                        runMode =
                            RunMode.OTHER_APP_FOR_CAMERA
                        supported = Supported.PHOTO_ONLY
                    }
                    MediaStore.INTENT_ACTION_VIDEO_CAMERA -> {
                        runMode =
                            RunMode.OTHER_APP_FOR_CAMERA
                        supported = Supported.VIDEO_ONLY
                    }
                    else -> {
                        runMode =
                            RunMode.NORMAL
                        supported = Supported.BOTH
                    }
                }
                // Only the action branch logs the launch event, and only for the four recognised
                // MediaStore actions. Launches chosen by the scheme type or the event flag are
                // never logged here.
                if (this.runMode != RunMode.NORMAL) {
                    // cat.app.launch.camera
                    AnalyticsLogger.logEvent("app", "launch", "camera")
                }
            }
        }

        enum class RunMode {
            NORMAL, // 메인 카메라
            PREVIEW_CAMERA,
            FEED_CAMERA,
            EVENT_CAMERA,
            OTHER_APP_FOR_CAPTURE, // android.media.action.IMAGE_CAPTURE, android.media.action.VIDEO_CAPTURE
            OTHER_APP_FOR_CAMERA, // android.media.action.STILL_IMAGE_CAMERA, android.media.action.VIDEO_CAMERA
            ;

            /**
             * Broader than isMainCamera: PREVIEW_CAMERA also counts as normal.
             */
            fun isNormal(): Boolean {
                return this == NORMAL || this == PREVIEW_CAMERA
            }

            fun isMainCamera(): Boolean {
                return this == NORMAL
            }

            fun isPreviewCamera(): Boolean {
                return this == PREVIEW_CAMERA
            }

            fun isOtherAppForCapture(): Boolean {
                return this == OTHER_APP_FOR_CAPTURE
            }

            fun isOtherAppForCamera(): Boolean {
                return this == OTHER_APP_FOR_CAMERA
            }

            val isFeedCamera: Boolean get() = this == FEED_CAMERA

            /**
             * True for EVENT_CAMERA, OTHER_APP_FOR_CAMERA and OTHER_APP_FOR_CAPTURE, and false for
             * NORMAL, PREVIEW_CAMERA and FEED_CAMERA.
             */
            val isInstantMode: Boolean get() = isEventCamera || isOtherAppForCamera() || isOtherAppForCapture()

            val isEventCamera: Boolean get() = this == EVENT_CAMERA

        }

        // This nested enum is a separate type from CameraModel.Supported below, despite having the
        // same constants. CameraRunMode.supported uses this one, while CameraModel.supported uses
        // the outer one.
        enum class Supported {
            PHOTO_ONLY,
            VIDEO_ONLY,
            BOTH
        }
    }

    enum class Supported {
        PHOTO_ONLY,
        VIDEO_ONLY,
        BOTH
    }

    /**
     * WAITING_UNTIL_MOVE_TO_CONFIRM and WAITING_UNTIL_MOVE_TO_PREVIEW mark the transitions between
     * PREVIEW and CONFIRM.
     */
    enum class ScreenState {
        PREVIEW,
        WAITING_UNTIL_MOVE_TO_CONFIRM,
        CONFIRM,
        WAITING_UNTIL_MOVE_TO_PREVIEW;

        fun isConfirm(): Boolean {
            return this == CONFIRM
        }

        fun isPreview(): Boolean {
            return this == PREVIEW
        }

        fun isWaitingToConfirm(): Boolean {
            return this == WAITING_UNTIL_MOVE_TO_CONFIRM
        }
    }

    /**
     * Reads screenState's current value. Both waiting states return false.
     */
    fun isConfirmScreen(): Boolean {
        return screenState.value == ScreenState.CONFIRM
    }

    fun setBlackScreenShowing(isShowing: Boolean) {
        _isBlackScreenShowing.onNext(isShowing)
    }

    /**
     * Availability is emitted before any blur change. Example: blur is on and value is false, so
     * isTempBlur becomes true and blur is toggled off. A later call with true clears isTempBlur
     * and toggles blur back on. If blur was already off when availability was removed, isTempBlur
     * is false and nothing is restored.
     */
    fun setUsableBlur(value: Boolean) {
        _isUsableBlur.onNext(value)

        if(!value) {
            isTempBlur = isBlurOn

            if (isBlurOn) {
                toggleBlur()
            }
        } else {
            if (isTempBlur) {
                isTempBlur = false
                toggleBlur()
            }
        }
    }

    /**
     * Flips the current value without checking isUsableBlur. The change is logged only when
     * neither feed nor event mode applies.
     */
    fun toggleBlur() {
        val toggledBlur = !_isBlurOn.nnValue
        _isBlurOn.onNext(toggledBlur)
        if (isNormalCamera()) {
            CameraLogger.instance.logBlur(toggledBlur)
        }
    }

    companion object {
        /**
         * Lives in the companion object, so one value is shared by every CameraModel instance in
         * the process.
         */
        var timerType = TimerType.OFF
    }
}
