/*
 * Runs the camera capture screen: it wires the center preview, top buttons, bottom layout and
 * confirm layer to the shared controller and view models, and drives them through the fragment
 * lifecycle. onCreate loads model preferences and registers the screen, onCreateView inflates the
 * layout, and onActivityCreated binds the views to the controller and starts observation. onStart
 * and onResume restore saved state and forward resume events, and onPause and onStop save state
 * and forward pause events. onDestroyView and onDestroy release layers and dispose subscriptions.
 * Most view and helper fields are read with !!, so they are expected to be non-null from
 * onActivityCreated until onDestroy.
 */
package com.linecorp.sodacam.android.camera.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.SodaEventCameraBeautyKuruInterface
import com.linecorp.sodacam.android.camera.controller.CameraSessionController
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.camera.view.bottomlayout.BaseCameraBottomLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayout
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayoutCallbacks
import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer
import com.linecorp.sodacam.android.purchase.SubscriptionType
import com.linecorp.sodacam.android.setting.SettingFragment
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.HashMap
import unnamed.ActivityHolder
import unnamed.AnalyticsTracker
import unnamed.AppContainerHolder
import unnamed.AppContextHolder
import unnamed.AppPreferences
import unnamed.BeautyPanelBinder
import unnamed.BurstShotTracker
import unnamed.CallbackRegistry
import unnamed.CameraNavigator
import unnamed.CameraScreen
import unnamed.CameraStopHandler
import unnamed.CameraUsageLogger
import unnamed.ColorLightTooltipController
import unnamed.HighQualityInfoPresenter
import unnamed.LayoutHolder
import unnamed.LazyValue
import unnamed.PreviewController
import unnamed.RemoteAsyncProgressHandler
import unnamed.SurfaceCreationStandBy
import unnamed.TaskScheduler
import unnamed.TopMoreLayer
import unnamed.VerticalMenuPresenter

/**
 * Acts as a CameraScreen that is added to the screen registry in onCreate and removed from it in
 * onDestroy.
 */
class CameraTakeFragment : GNBFragment(), CameraScreen {

    companion object {
        // Argument key; when false the camera UI is not initialized on activity creation.
        @JvmField
        val ARG_SHOW_TOOLTIP: String = "arg_show_tooltip"
    }

    private lateinit var rootView: View
    private var centerLayout: CenterLayout? = null
    private var bottomContainer: ViewGroup? = null
    private var bottomView: View? = null
    private var topButtonsLayer: CameraTopButtonsLayer? = null
    /**
     * The lateinit lazy holders throw UninitializedPropertyAccessException if read before
     * assignment; gridStateDelegate is read as the QualityModeViewModel.
     */
    private lateinit var cameraFilterViewModel: LazyValue<*>
    private lateinit var gridStateDelegate: LazyValue<*>
    private lateinit var cameraModeViewModel2: LazyValue<*>
    private lateinit var cameraPopupViewModel: LazyValue<*>
    private lateinit var scrollContentViewModel: LazyValue<*>
    private lateinit var beautyViewModelHolder: LazyValue<*>
    private lateinit var burstShotViewModel: LazyValue<*>
    private lateinit var cameraAngleViewModel: LazyValue<*>
    private lateinit var cameraEventViewModel2: LazyValue<*>
    private lateinit var flagSubject: BehaviorSubject<Boolean>
    private var rightLabelView: TextView? = null

    /**
     * True from onStop until the next onStart.
     */
    private var isPaused2 = false
    private var ready = false

    /**
     * Holds the one-shot device id subscription. Once disposed in onDestroy, RxJava disposes
     * anything added later immediately.
     */
    private val disposables4 = CompositeDisposable()

    /**
     * SerialDisposable disposes the previous subscription whenever a new one is set; both serial
     * holders are disposed in onDestroy.
     */
    private val bottomDisposable = SerialDisposable()

    private lateinit var centerLayoutBListener: CenterLayoutCallbacks.CenterLayoutBListener

    private val cameraSubscriptionDisposable = SerialDisposable()
    private lateinit var bottomLayoutListener: BaseCameraBottomLayout.BottomLayoutListener
    private var uiTypeDetector: UITypeDetector? = null
    private var layoutCalculator: ActivityHolder? = null
    private var cameraEventListener: PreviewController? = null
    /**
     * Posted to rootView at the end of the next onResume and then cleared, so it runs at most
     * once.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * JSON status text consumed by handleSubscribeMessage and reset to empty afterwards.
     */
    private var lastStatus: String? = null
    private var layerController: LayoutHolder? = null

    private var focusController: VerticalMenuPresenter? = null
    private var confirmController: TopMoreLayer? = null
    private var cameraSurfaceHolder: BeautyPanelBinder? = null
    private var makeupController: AppContextHolder? = null
    private var confirmLayer: CameraTakeConfirmLayer? = null
    private var burstShotLayer: HighQualityInfoPresenter? = null
    private var faceController: ColorLightTooltipController? = null
    private var bottomEventLayout: CameraBottomEventLayout? = null
    private lateinit var remoteAsyncProgressHandler: RemoteAsyncProgressHandler

    // Takes the first non-empty value once after the user agreed and the landing was not yet recorded.
    fun subscribeDetectionOnce() {
        // The landing flag is marked before subscribing, so this branch never runs again even if
        // no id ever arrives.
        if (AppPreferences.getInstance().getAgreement() && !AppPreferences.getInstance().getTalkingdataLanding()) {
            AppPreferences.getInstance().markTalkingdataLanding()

            val fragment = this
            // take(1) completes after the first non-empty value, and keeping the subscription in
            // disposables4 lets onDestroy cancel it if it is still waiting.
            disposables4.c(AnalyticsTracker.deviceIdObservable.filter { isNonEmpty(it) }.distinctUntilChanged()
                .take(1L).subscribe { updateBottomLayoutTitle(fragment, it) })

            // The request is made only after the subscription is in place, so a value it produces
            // reaches the subscriber.
            AnalyticsTracker.requestDeviceId()
        }
    }

    fun getQualityModeViewModel(): QualityModeViewModel {
        // Throws ClassCastException if the lazy value holds any other type.
        return gridStateDelegate.getValue() as QualityModeViewModel
    }

    fun isReady(): Boolean {
        return ready
    }

    /**
     * Parses lastStatus as a JSON object. When its "type" is "subscribe", it pushes
     * SubscriptionType.fromProduct(product) into the purchase subscription subject. For
     * {"type":"subscribe","product":"p"}, fromProduct("p") is emitted. If "product" is absent,
     * null is passed.
     */
    fun handleSubscribeMessage() {
        // An empty status returns at once, so each message is handled at most once.
        if (lastStatus!!.length == 0) return

        val gson = Gson()
        val map = HashMap<String, Any>()
        // Gson parses into a raw HashMap, so nested values keep Gson's default types and JSON
        // numbers become Double.
        val fromJson: HashMap<String, Any> = gson.fromJson(lastStatus, map::class.java)
        if (fromJson.containsKey("type") && fromJson["type"] == "subscribe") {
            com.linecorp.sodacam.android.purchase.PurchaseManager.getSubscriptionSubject()
                .onNext(
                    SubscriptionType.fromProduct(
                        fromJson["product"] as String?
                    )
                )
        }
        // Clearing here makes any repeat call return at the empty check above.
        lastStatus = ""
    }

    /**
     * Beauty and makeup are always switched together with the same flag.
     */
    fun setCenterLayoutEnabled(enabled: Boolean) {
        centerLayout!!.setBeautyEnabled(enabled)
        centerLayout!!.updateMakeup(enabled)
    }

    fun applySurfaceCreationStandBy(surfaceCreationStandBy: SurfaceCreationStandBy?) {
        val renderer = centerLayout!!.currentRenderView().renderer
        // A null stand-by throws at the !! before the renderer is touched.
        renderer.setSurfaceCreationStandBy(surfaceCreationStandBy!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The camera view and preview host are handed to the controller before the UI may be
        // initialized below.
        getController().setCameraView(centerLayout)

        getController().setPreviewHost(cameraEventListener)

        // When either the arguments or the key are missing, this defaults to true. The UI is
        // initialized only with user agreement, the flag set, and no existing camera controller,
        // so an existing controller is never re-initialized here.
        val showTooltip = arguments?.getBoolean(ARG_SHOW_TOOLTIP, true) ?: true
        if (AppPreferences.getInstance().getAgreement() && showTooltip && getController().getCameraController() == null) {
            getController().initializeCameraUi()
        }

        centerLayout!!.bindController(getController(), centerLayoutBListener)
        centerLayout!!.setVideoControl(getPrimaryViewModel())

        topButtonsLayer!!.setController(getController())
        val topButtonsView: View = rootView.findViewById(R.id.take_top_buttons_layout)
        getCameraTooltipViewModel().observeViewLayout(topButtonsView)
        confirmController!!.setController(getController())
        bottomEventLayout!!.setUpBottomLayout(getController())
        bottomEventLayout!!.setCallbackListener(bottomLayoutListener)
        confirmLayer!!.setController(getController())
        // Observation starts before onViewReady is signalled to the event view model.
        observeViewModels2()
        getCameraEventViewModel().onViewReady()

        val fragment = this

        // The listener is added on every onActivityCreated call and forwards back stack changes to
        // updateBackStackState.
        childFragmentManager.addOnBackStackChangedListener { updateBackStackState(fragment) }
    }

    /**
     * Returns true when the press is consumed. A child back stack is checked first. After that,
     * open UI pieces are closed in a fixed priority order, and only the first match acts. For
     * example, if both the filter and style lists are visible, one press closes only the filter
     * list.
     */
    override fun onBackPressed(): Boolean {

        if (childFragmentManager.backStackEntryCount > 0) {
            // The top entry's name is used as a fragment tag. If no fragment carries that tag, the
            // lookup gives null and the entry is simply popped.
            val topTag = childFragmentManager.getBackStackEntryAt(childFragmentManager.backStackEntryCount - 1).name
            val fragment = childFragmentManager.findFragmentByTag(topTag)
            if (fragment is SettingFragment) {
                // A child that handles back itself ends processing here. Otherwise the entry is
                // popped below.
                if (fragment.onBackPressed()) return true
            }
            if (fragment is GNBFragment) {
                if (fragment.onBackPressed()) return true
            }

            childFragmentManager.popBackStack()
            return true
        }

        if (bottomContainer!!.visibility == View.VISIBLE) {
            bottomContainer!!.visibility = View.GONE
            return true
        } else if (confirmLayer!!.isShowing()) {
            confirmLayer!!.hide()
            return true
        } else if (dismissCameraPopup()) {
            return true
        } else if (remoteAsyncProgressHandler.isInProgress()) {
            // The remote request is cancelled before its progress indicator is dismissed.
            getCameraController().panelState.getRemoteRequest().cancel()
            remoteAsyncProgressHandler.dismiss()
            return true
        } else if (getCameraModel().moreLayerVisible.j()!!.first) {
            getCameraModel().setMoreLayerVisible(false, true)
            return true
        } else if (getQualityModeViewModel().isQualityLayerVisible()) {
            getQualityModeViewModel().setQualityLayerVisible(false)
            return true
        } else if (getCameraModel().isVideoRecording.j()!!) {
            getController().stopVideoRecording()
            return true
        } else if (getCameraModel().takeTimerCount > 0) {
            getController().cancelTimer()
            return true
        } else if (getBurstShotViewModel().isShooting()) {
            getBurstShotViewModel().stop()
            return true
        } else if (getCameraFilterViewModel().isFilterListVisible()) {
            getCameraFilterViewModel().setFilterListVisible(false)
            getController().panelState.setFilterListVisible(false)
            getCameraEventViewModel().onFilterListClosed()
            return true
        } else if (styleViewModel.isStyleListVisible()) {
            styleViewModel.setStyleListVisible(false)
            getCameraController().panelState.setStyleListVisible(false)
            getCameraEventViewModel().onStyleListClosed()
            return true
        } else if (beautyViewModel.isBeautyListVisible()) {
            // The beauty list closes in two steps: the inner depth list first, then the list
            // itself on a later press.
            if (beautyViewModel.is2DepthListVisibleValue()) {
                beautyViewModel.close2Depth()
            } else {
                beautyViewModel.changeBeautyListVisibility(false)
                getCameraController().panelState.setBeautyListVisible(false)
            }
            return true
        } else if (getLayoutPictureViewModel().isLayoutMode() && getLayoutPictureViewModel().hasTakenPictures()) {
            getLayoutPictureViewModel().clearTakenPictures()
            return true
        } else if (getLayoutPictureViewModel().isLayoutListVisible()) {
            getLayoutPictureViewModel().closeLayoutList()
            return true
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val cameraSessionController = CameraSessionController.from(requireActivity())
        // from may give null, so the session callback is optional.
        cameraSessionController?.onCreate()

        val activity = requireActivity()
        getCameraModel().loadPreference()
        getCameraController().onFragmentCreate()

        setupBannerListener()

        layerController = LayoutHolder(activity)

        getCameraModeViewModel().setCameraMode(CameraMode.PHOTO)
        AppContextHolder.Companion.apply {
            makeupController = AppContextHolder(requireActivity())
        }
        uiTypeDetector = UITypeDetector(requireActivity())
        layoutCalculator = ActivityHolder(requireActivity())
        val fragment = this
        // The launch info logging is posted to TaskScheduler instead of running inside onCreate.
        TaskScheduler.getInstance().post { logLaunchUserInfo(fragment) }

        // Event camera mode turns off the feature switch and state and limits both beauty view
        // models to the same key list.
        if (isEventCameraMode()) {
            getCameraController().apply {
                getFeatureSwitch().isEnabled = false
                featureState.isEnabled = false
                getFaceBeautyViewModel().setAvailableKeyNames(SodaEventCameraBeautyKuruInterface.ENABLED_BEAUTY_KEYNAMES)
                getSubBeautyViewModel().setAvailableKeyNames(SodaEventCameraBeautyKuruInterface.ENABLED_BEAUTY_KEYNAMES)
            }
        }

        AppContainerHolder.getScreenRegistry().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SodaApplication.trace("CameraTakeFragment.onCreateView-start")
        // attachToRoot is false because the fragment framework attaches the returned view.
        rootView = inflater.inflate(R.layout.camera_take_fragment, container, false)
        return rootView
    }

    override fun onDestroy() {
        CameraSessionController.from(requireActivity())?.onDestroy()
        AppContainerHolder.getScreenRegistry().unregister(this)

        getCameraFilterViewModel().clear()
        centerLayout!!.release()
        confirmLayer!!.release()
        // The composite is disposed only if it is not already disposed.
        if (disposables4.isDisposed.not()) {
            disposables4.dispose()
        }
        bottomDisposable.dispose()
        cameraSubscriptionDisposable.dispose()
        getContentSoundViewModel().release()

        super.onDestroy()
    }

    override fun onDestroyView() {
        // The usage log is flushed only in the normal run mode.
        if (getCameraModel().getCameraRunMode().runMode.isNormal())
            CameraUsageLogger.flush()

        bottomEventLayout?.clear()
        topButtonsLayer?.release()
        getController().onViewDestroyed()
        // Clears the global listener so the registry no longer reaches this view after
        // destruction.
        CallbackRegistry.getInstance().setListener(null)
        layerController!!.setListener(null)
        confirmController!!.release()
        focusController!!.release()

        burstShotLayer?.release()
        faceController?.release()
        // The navigator is reset only when this is the main camera.
        if (getCameraModel().getCameraRunMode().runMode.isMainCamera()) {
            CameraNavigator.reset()
        }
        cameraSurfaceHolder?.release()
        super.onDestroyView()
    }

    /**
     * Stops burst shooting and marks the model paused. It ends the analytics page "confirm" or
     * "camera" to match the page started in onResume.
     */
    override fun onPause() {
        super.onPause()
        getBurstShotViewModel().stop()
        getCameraModel().onPause = true
        getController().onPause()

        if (confirmLayer!!.isShowing()) {
            confirmLayer!!.onPause()
            AnalyticsTracker.onPageEnd(requireActivity(), "confirm")
        } else {
            AnalyticsTracker.onPageEnd(requireActivity(), "camera")
        }

        // Only the normal camera saves GNB, shot, ratio, quality and resolution state. onStart
        // checks hasSavedGnbState to decide whether to restore it.
        if (getCameraModel().isNormalCamera()) {
            BurstShotTracker.saveGnbState(getGnbViewModel().isExpanded())
            BurstShotTracker.saveShotState(getCameraController().getShotState())
            BurstShotTracker.saveCameraRatio(cameraRatioViewModel.getCurrentRatio())
            BurstShotTracker.saveQualityMode(getQualityModeViewModel().getSelectedQuality())
            BurstShotTracker.saveResolution(getQualityModeViewModel().getSelectedResolution())
        }
        getCameraController().saveState()
        resetCenterLayout()
    }

    override fun onResume() {
        super.onResume()
        SodaApplication.trace("CameraTakeFragment.onResume-start")

        centerLayout!!.onResume()
        getController().onResume()
        resetCameraState()

        // The paused flag is cleared only after the center layout and controller have resumed.
        getCameraModel().onPause = false

        if (confirmLayer!!.isShowing()) {
            AnalyticsTracker.onPageStart(requireActivity(), "confirm")
            confirmLayer!!.onResume()
        } else {
            AnalyticsTracker.onPageStart(requireActivity(), "camera")
            refreshFilterState()
        }

        // A screen left waiting to move to confirm is put back to preview on return, and the
        // confirm view model is reset.
        if (getCameraModel().screenState.j() == CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_CONFIRM) {
            getCameraModel().screenState.onNext(CameraModel.ScreenState.PREVIEW)
            getConfirmLayerViewModel().reset()
        }

        SodaApplication.trace("CameraTakeFragment.onResume-end")

        pendingRunnable?.let { runnable ->
            rootView.post(runnable)
            pendingRunnable = null
        }
    }

    override fun onStart() {
        super.onStart()
        isPaused2 = false
        saveSelectedStyleAndFilter()
        getContentSoundViewModel().onStart()
        // Pending state is applied only when the GNB is expanded or saved GNB state exists.
        // Renderer state is skipped for the preview camera.
        if (getGnbViewModel().isExpanded() || BurstShotTracker.hasSavedGnbState()) {
            applyPendingState()
            if (getCameraModel().isPreviewCamera().not()) {
                applyRendererState()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        isPaused2 = true
        getController().onStop()
        centerLayout!!.onStop()
        confirmController!!.onStop()
        CameraStopHandler.handleStop()
        // Turning off keepScreenOn lets the display sleep while the screen is stopped.
        rootView.keepScreenOn = false
        getContentSoundViewModel().onStop()
    }
}
