/*
 * Drives the camera screen's bottom controls: shutter taps and long presses, the wide-angle toggle
 * and a camera-icon banner. Each action is routed through activity-scoped view models and the
 * CameraTakeController. A shutter tap runs 100 ms later on the main thread, checks the required
 * and optional permissions, closes popups, and then either asks for feed content or takes a
 * picture and sends click logs. A long press starts recording unless the mode is photo-only,
 * recording is already running or feed content is not ready. Every view model comes from
 * ViewModelProvider(activity), so these instances are the ones other components of the same
 * activity see.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.beauty.Beauty2DepthInfo
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.controller.CameraAngleViewModel
import com.linecorp.sodacam.android.camera.controller.CameraEventViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentStatus
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.model.LutFilterResType
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.san.guidepopup.SanGuidePopupViewModel
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import kotlin.Pair
import unnamed.AnalyticsLogger
import unnamed.CameraIconBannerHandler
import unnamed.CameraIconBannerListener
import unnamed.CameraNavigator
import unnamed.AppConfigHolder
import unnamed.ClickLogCodes
import unnamed.MainThreadRunner
import unnamed.PermissionManager
import unnamed.ViewAnimator

/**
 * Abstract base for a camera bottom bar; it holds the activity, which scopes its view models and
 * runs permission prompts, and the controller that performs capture and reports camera state.
 */
abstract class BaseCameraBottomLayout(private val activity: FragmentActivity, val controller: CameraTakeController) {

    companion object

    /**
     * Collects the subscriptions created by the PermissionManager checks in takePictureIfAllowed.
     */
    private var disposables = CompositeDisposable()

    /**
     * Assigned only in initCameraIconBanner, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraIconBannerHandler: CameraIconBannerHandler

    /**
     * Callbacks for a bottom layout's owner about dismissal, visibility and selection changes.
     */
    interface BottomLayoutListener {
        fun onDismiss()
        fun onDismiss2()
        fun onVisibilityChanged( isVisible: Boolean )
        fun onSelectionChanged( isSelected: Boolean )
    }

    private var eventListener: BottomLayoutListener? = null
    protected lateinit var contentGroup: Group
    private lateinit var filterAdjustButton: TextView
    private lateinit var filterCategoryRecyclerViewContainer: ViewGroup
    protected lateinit var filterCategoryRecyclerView: RecyclerView
    protected lateinit var categoryTooltip: TextView
    private lateinit var contentFavoriteGroup: View
    private lateinit var cameraIconForeground: ImageView
    private lateinit var frameContainer: FrameLayout

    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null

    /**
     * Must be assigned before either shutter handler runs, because both read cameraRunMode from
     * it.
     */
    private lateinit var cameraModel: CameraModel

    /**
     * Taken from the activity's ViewModelStore, so state such as the selected filter is shared
     * with other views of the same activity.
     */
    private val cameraFilterViewModel = ViewModelProvider(activity).get(CameraFilterViewModel::class.java)
    private val scrollContentViewModel = ViewModelProvider(activity).get(ScrollContentViewModel::class.java)
    /**
     * Lazy, so this view model is created only on its first access rather than when the layout is
     * built.
     */
    private val sanGuidePopupViewModel by lazy { ViewModelProvider(activity).get(SanGuidePopupViewModel::class.java) }
    private val cameraEventViewModel = ViewModelProvider(activity).get(CameraEventViewModel::class.java)
    private val cameraAngleViewModel = ViewModelProvider(activity).get(CameraAngleViewModel::class.java
    )
    private val styleViewModel: StyleViewModel = ViewModelProvider(activity).get(StyleViewModel::class.java)

    private val cameraModeViewModel : CameraModeViewModel
       = ViewModelProvider(activity).get(CameraModeViewModel::class.java)

    /**
     * The capture attempt is posted to the main thread with a 100 ms delay instead of running
     * inside the click callback.
     */
    private fun onShutterClick(view: View) {
        MainThreadRunner.withDelay(100L).execute { takePictureIfAllowed() }
    }

    private fun printErrorIfAny(e: Throwable?) {
        e?.printStackTrace()
    }

    private fun onWideAngleClick(view: View) {
        MainThreadRunner.execute { toggleWideAngle() }
    }

    private fun setFavoriteGroupVisible(visible: Boolean) {
        contentFavoriteGroup.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun isSelectedFilterFavorite(first: Boolean, second: Boolean): Boolean {
        return cameraFilterViewModel.selectedSodaFilterModel.isFavorite
    }

    /**
     * The required permission must be granted; the optional one is checked only when the
     * controller needs it. In a feed camera whose content is not READY or not selected, nothing is
     * captured. If the status is INITIAL, content is requested and the method returns; any other
     * non-ready status, such as READY with nothing selected, does nothing.
     */
    private fun takePictureIfAllowed() {
        // The optional permission is only asked for when the controller needs it
        if (PermissionManager.checkPermission(activity, RxPermissions(activity), disposables)
            && (!controller.isOptionalPermissionRequired()
                    || PermissionManager.checkOptionalPermission(activity, RxPermissions(activity), disposables).isGranted)) {
            // Popups are closed before any branch runs, including when no capture follows.
            dismissPopups(true)
            if (cameraModel.cameraRunMode.runMode.isFeedCamera()
                && (scrollContentViewModel.contentStatus() != ScrollContentStatus.READY || !scrollContentViewModel.isContentSelected())) {
                if (scrollContentViewModel.contentStatus() == ScrollContentStatus.INITIAL) {
                    scrollContentViewModel.contentRequestSubject().onNext(true)
                    return
                }
            } else {
                // Records that this capture came from the button before takePicture runs.
                SaveNClicksSender.setTakeSource("button")
                takePicture()
                // Every mode other than PHOTO is logged as a video shutter.
                if (cameraModeViewModel.currentMode() == CameraMode.PHOTO) {
                    ClickLogCodes.send(ClickLogCodes.PHOTO_SHUTTER)
                } else {
                    ClickLogCodes.send(ClickLogCodes.VIDEO_SHUTTER)
                }
                // The shutter logs are cumulative: a photo taken with an OR filter and a style
                // sends PHOTO_SHUTTER, OR_FILTER_SHUTTER and STYLE_SHUTTER.
                if (cameraFilterViewModel.selectedSodaFilterModel.lutFilterModel.lutFilterResType
                    == LutFilterResType.FILTER_TYPE_OR_FILTER) {
                    ClickLogCodes.send(ClickLogCodes.OR_FILTER_SHUTTER)
                }
                if (!styleViewModel.currentStyleState().styleItem().isNone()) {
                    ClickLogCodes.send(ClickLogCodes.STYLE_SHUTTER)
                }
            }
        }
    }

    private fun showBeautyTooltip(pair: Pair<BeautyViewModel.Tab, Beauty2DepthInfo>) {
        // The pair is destructured; only the tab and the info's type choose the tooltip.
        val (tab, info) = pair
        vipTooltipLayer.showTooltip(VipTooltipLayer.beautyTooltipType(tab, info.type))
    }

    /**
     * The toggle is logged and emitted only when the cameraInfoHolder, its session state and an
     * opened camera status are all present; otherwise the call does nothing.
     */
    private fun toggleWideAngle() {
        val cameraInfo = controller.cameraInfoHolder()
        if (cameraInfo != null) {
            val sessionState = cameraInfo.sessionState()
            if (sessionState != null) {
                val status = sessionState.cameraStatus()
                if (status != null && status.isOpened) {
                    // The label depends on the lens: the front lens gives "frontWidecamera" and
                    // the back lens "backWidecamera".
                    val cameraLabel = if (controller.isFrontCamera()) {
                        "frontWidecamera"
                    } else {
                        "backWidecamera"
                    }
                    // The log reports the angle that was active before the toggle
                    val angleLabel = if (controller.cameraInfoHolder()?.sessionState()?.isNormalAngle() == true) {
                        "Normal"
                    } else {
                        "Wide"
                    }
                    // For a normal-angle session the log value starts "CT:Normal," followed by
                    // cameraLogInfo().
                    val logInfo = "CT:" + angleLabel + "," + cameraLogInfo()
                    // The feed camera activity logs under the "studiocamera" category, and every
                    // other activity under "camera".
                    if (activity is FeedCameraActivity) {
                        AnalyticsLogger.send("studiocamera", "preview", cameraLabel, logInfo)
                    } else {
                        AnalyticsLogger.send("camera", "preview", cameraLabel, logInfo)
                    }
                    // Only an event is emitted; subscribers of angleToggleEvent perform the actual
                    // angle switch.
                    cameraAngleViewModel.angleToggleEvent().onNext(Unit)
                }
            }
        }
    }

    /**
     * Always returns true, so the long press is consumed in every case, including when nothing is
     * done.
     */
    private fun onShutterLongClick(view: View): Boolean {
        if (cameraModel.cameraRunMode.supported == CameraModel.CameraRunMode.Supported.PHOTO_ONLY) {
            return true
        }
        if (shutterBtn.isRecording()) {
            return true
        }
        // Pending actions are cancelled and popups closed only after the photo-only and
        // already-recording checks pass.
        cancelPendingActions()
        dismissPopups(true)
        // The same feed-content gate as in takePictureIfAllowed, except that it returns even when
        // content was just requested.
        if (cameraModel.cameraRunMode.runMode.isFeedCamera()
            && (scrollContentViewModel.contentStatus() != ScrollContentStatus.READY || !scrollContentViewModel.isContentSelected())) {
            if (scrollContentViewModel.contentStatus() == ScrollContentStatus.INITIAL) {
                scrollContentViewModel.contentRequestSubject().onNext(true)
            }
            return true
        }
        // Recording starts only when the current mode is not VIDEO, and only then is VIDEO_SHUTTER
        // logged.
        if (cameraModeViewModel.currentMode() != CameraMode.VIDEO) {
            SaveNClicksSender.setTakeSource("button")
            startRecording()
            ClickLogCodes.send(ClickLogCodes.VIDEO_SHUTTER)
        }
        return true
    }

    private fun onReloadRequested() {
        reloadLayout()
    }

    // Maps an intensity type to its log key and short code
    private fun getIntensityLogKeys(type: String): androidx.core.util.Pair<String, String> {
        val key: String
        val code: String
        // "FREE" and "CUSTOM" share one key and code, and any unlisted type yields an empty key
        // and code.
        when (type) {
            "MAKEUP" -> {
                key = "makeupIntensity"
                code = "SMS"
            }
            "FREE", "CUSTOM" -> {
                key = "freeIntensity"
                code = "SFRS"
            }
            "KIRAKIRA" -> {
                key = "kirakiraIntensity"
                code = "SKS"
            }
            "EFFECT" -> {
                key = "effectIntensity"
                code = "SES"
            }
            "FILTER" -> {
                key = "filterIntensity"
                code = "SFS"
            }
            else -> {
                key = ""
                code = ""
            }
        }
        // Returns an androidx.core.util.Pair, not the kotlin.Pair imported by this file.
        return androidx.core.util.Pair(key, code)
    }

    private fun onVisibilityUpdateRequested(value: Boolean) {
        // The argument is ignored; updateVisibility always receives false.
        updateVisibility(false)
    }

    private fun initCameraIconBanner() {
        cameraIconContainer.setOnClickListener { onCameraIconClick(it) }
        // The banner delay comes from the app configuration and is passed unchanged to the
        // handler.
        val bannerDelay = AppConfigHolder.getConfig().config.bannerDelay
        // The listener is an anonymous object that reads this layout's state each time the handler
        // calls it.
        cameraIconBannerHandler = CameraIconBannerHandler(activity,cameraIconContainer, bannerDelay, object:
            CameraIconBannerListener{
            override fun onShow() {
                // The container is shown only when isIconBannerEnabled() is true, but the banner
                // is tracked as shown in either case.
                if (isIconBannerEnabled()) {
                    ViewAnimator.animateVisibility(cameraIconContainer, View.VISIBLE, false, 0)
                    cameraBottomViewModel.setOverlayVisible(true)
                }
                val bannerTracker = CameraNavigator.bannerTracker
                bannerTracker.trackBanner(true, cameraIconBannerHandler.currentBanner())
            }

            // Hiding is unconditional: the container goes to GONE and the overlay is cleared even
            // if onShow did not show it.
            override fun onHide() {
                ViewAnimator.animateVisibility(cameraIconContainer, View.GONE, false, 0)
                cameraBottomViewModel.setOverlayVisible(false)
            }

        })
    }

    private fun printError(t: Throwable) {
        t.printStackTrace()
    }

    /**
     * The argument is ignored; the result comes only from cameraFilterViewModel.
     */
    private fun isFavoriteAvailable(value: Boolean): Boolean {
        return cameraFilterViewModel.isFavoriteAvailable()
    }

}
