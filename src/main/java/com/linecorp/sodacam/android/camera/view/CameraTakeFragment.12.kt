/*
 * Runs the camera capture screen under the GNB menu. Once camera permission is granted it decides
 * which lens and aspect ratio to open, it decides whether a hardware volume key may take a shot,
 * and it keeps popups, the guide view, unlock labels and timer results in step with the shared
 * camera model and view models. Most state lives outside the fragment, in lazily resolved view
 * models and the camera controller; the fragment itself holds view references and a few flags. The
 * isTakeEnabled flag is set by tryHandleVolumeKey and cleared by consumeStartFlag, so each take
 * request is used once. Methods that dereference centerLayout, confirmLayer or bottomEventLayout
 * with !! need those views bound first.
 */
package com.linecorp.sodacam.android.camera.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.PreviewCameraActivity
import com.linecorp.sodacam.android.camera.controller.CameraController
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import com.linecorp.sodacam.android.camera.view.banner.CameraPopupFragment
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayout
import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer
import com.linecorp.sodacam.android.camera.viewmodel.GNBMenuType
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.san.guidepopup.SanGuidePopupViewModel
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition
import com.linecorp.sodacam.android.san.unlock.remainingUnlockCount
import com.linecorp.sodacam.android.scheme.GoSchemeChecker
import com.linecorp.sodacam.android.scheme.GoSchemeType
import com.linecorp.sodacam.android.scheme.SchemeCameraPosition
import com.linecorp.sodacam.android.scheme.SchemeHandler
import com.fendezo.common.san.feature.unlock.UnlockContent
import com.fendezo.workbag.lifecycle.FragmentVisibleLifecycleOwnerDelegate
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import unnamed.ActivityHolder
import unnamed.AppContainerHolder
import unnamed.AppFlavor
import unnamed.AppPreferences
import unnamed.BannerPopupPresenter
import unnamed.BurstShotTracker
import unnamed.CameraPopupCoordinator
import unnamed.CameraScreen
import unnamed.CameraSettings
import unnamed.DelayedRunner
import unnamed.LazyValue
import unnamed.MainThreadRunner
import unnamed.PopupBlocker
import unnamed.ResourceStrings
import unnamed.StringUtils
import unnamed.ViewUtils2

/**
 * [카메라촬영] 화면에서 사용하는 카메라 view
 */
class CameraTakeFragment : GNBFragment(), CameraScreen {
    private var bottomBarView: View? = null
    private var centerLayout: CenterLayout? = null
    private var layoutCalculator: ActivityHolder? = null
    private lateinit var rootView: View
    private var guideView: View? = null
    private var rightLabelView: TextView? = null
    private var bottomContainer: ViewGroup? = null
    /**
     * Set when a volume-key take request is accepted and reset by consumeStartFlag. While it stays
     * true in video mode, further volume-key requests are accepted without posting handleVolumeKey
     * again.
     */
    private var isTakeEnabled = false
    private var bottomEventLayout: CameraBottomEventLayout? = null
    private var blackScreenVisible = false
    private var confirmLayer: CameraTakeConfirmLayer? = null
    private val cameraPopupViewModelLazy: LazyValue
    private val cameraRatioViewModelLazy: LazyValue
    private val styleViewModelLazy: LazyValue
    private val cameraFilterViewModelLazy: LazyValue
    private val layoutPictureViewModelLazy: LazyValue
    private val scrollContentViewModelLazy: LazyValue
    private val qualityModeViewModelLazy: LazyValue
    private val cameraPopupCoordinatorLazy: LazyValue
    private val cameraTooltipViewModelLazy: LazyValue
    /**
     * Seeded with 0, so a new subscriber receives a count immediately; resetPopupState pushes 0
     * again.
     */
    private val burstCountSubject = BehaviorSubject.createDefault(0)
    private val disposables = CompositeDisposable()
    /**
     * The fragment counts as visible only while it is attached and not hidden, so hiding it
     * through a fragment transaction ends the visible state.
     */
    private val visibleLifecycleOwnerDelegate = FragmentVisibleLifecycleOwnerDelegate { isAdded && !isHidden }

    private val confirmListener: CameraTakeConfirmLayer.Listener

    private var deferredRunnable: Runnable? = null

    private val topButtonsListener: CameraTopButtonsLayer.Listener

    /**
     * Returns deferredRunnable as it stands, so callers must handle null.
     */
    fun getCloseAction(): Runnable? {
        return deferredRunnable
    }

    override fun getGnbMenuType(): GNBMenuType {
        // Picks the menu type from the host activity's concrete class. Any other host, including a
        // null activity before attach, falls back to CAMERA.
        return when (activity) {
            is PreviewCameraActivity -> {
                GNBMenuType.PREVIEW_CAMERA_ACTIVITY
            }

            is FeedCameraActivity -> {
                GNBMenuType.FEED_CAMERA
            }

            else -> {
                GNBMenuType.CAMERA
            }
        }
    }

    fun getRootHeight(): Int {
        // Uses the bottom bar's layout height first, then the layout calculator's height, and
        // returns 0 when neither the view nor the calculator exists.
        return bottomBarView?.layoutParams?.height ?: layoutCalculator?.getLayoutHeight() ?: 0
    }

    override fun getStateObservable(): Observable<*> {
        return combinedUpdates
    }

    override fun getSanGuidePosition(): SanGuidePopupViewModel.Position? {
        // Only a normal camera whose menu type allows the SAN popup gets the GNB camera position;
        // every other case yields null.
        return if (getGnbMenuType().showSanPopup && getCameraModel().isNormalCamera()) {
            SanGuidePopupViewModel.Position.GNB_CAMERA
        } else null
    }

    override fun onUnlockRequested(
        obj: CameraScreen,
        unlockContent: UnlockContent,
        contentId: String
    ) {
    }

    override fun onUnlockCompleted(
        obj: CameraScreen,
        unlockContent: UnlockContent,
        contentId: String
    ) {
        // Unlocking content hides the bottom badge guide; if the bottom layout is missing, nothing
        // happens.
        bottomEventLayout?.hideBadgeGuide()
    }

    fun handleCameraPermission() {
        // Does nothing unless a permission helper exists, the camera permission is granted and the
        // camera is enabled in preferences.
        getCameraController().getRxPermissions()?.run {
            if (isGranted("android.permission.CAMERA")) {
                if (AppPreferences.getInstance().isCameraEnabled()) {
                    if (AppFlavor.isLite) {
                        this@CameraTakeFragment.bottomContainer!!.visibility = View.GONE
                    }

                    // 外部跳入時,藉由 scheme 參數決定開哪顆鏡頭
                    requireActivity().intent?.run {
                        // A go or eventcamera scheme with a valid camera-position parameter
                        // returns early without opening a camera here. Outside the main camera,
                        // the scheme type extra is also overwritten so it is not read again.
                        val schemeType = getStringExtra(KEY_SCHEME_TYPE)
                        val schemeName = getStringExtra(KEY_SCHEME_PARAM)

                        val isGo = !StringUtils.isEmpty(schemeType) && (schemeType == "go" || schemeType == "eventcamera")
                        if (isGo && GoSchemeChecker.isValid(GoSchemeType.CAMERA_POSITION, schemeName)) {
                            //當前非全功能相機時,清除 scheme 類型
                            if (!getCameraModel().getCameraRunMode().runMode.isMainCamera) {
                                putExtra(KEY_SCHEME_TYPE, "")
                            }
                            return
                        }
                    }

                    // The feed camera reuses the stored front setting when one exists; otherwise
                    // it opens the default camera.
                    if (getCameraModel().getCameraRunMode().runMode.isFeedCamera) {
                        CameraSettings.getInstance().getFeedCameraFront()?.run {
                            getController().openCamera(this)
                        } ?: getController().openDefaultCamera()
                    } else if (getCameraModel().getCameraRunMode().runMode.isEventCamera) {
                        // The event camera maps its gallery parameter to a scheme position. A
                        // value with no match gives null, which opens the front camera through
                        // openCamera(true).
                        val cameraSchemePosition =
                            SchemeCameraPosition.fromValue(getCameraModel().getCameraRunMode().galleryCameraParam.getCameraPosition().toString())
                        getController().openCamera(cameraSchemePosition?.isFront ?: true)
                    } else {
                        // The main camera restores the previous lens and ratio only on a restore
                        // request or a pending burst-shot camera. If neither a previous lens nor a
                        // pending ratio is recorded, it opens the default camera.
                        if (getGnbViewModel().isRestoreRequested() || BurstShotTracker.hasPendingCamera()) {
                            if (BurstShotTracker.getPreviousIsFront() != null || BurstShotTracker.getPendingAspectRatio() != null) {
                                // A pending ratio is used once and then cleared; otherwise the
                                // current ratio from the ratio view model is used. With no
                                // recorded previous lens, the back lens (false) is opened.
                                var aspectRatioType = BurstShotTracker.getPendingAspectRatio()
                                if (aspectRatioType != null) {
                                    BurstShotTracker.setPendingAspectRatio(null)  //已用完消耗掉
                                } else {
                                    aspectRatioType = getCameraRatioViewModel().getCurrentRatio()
                                }

                                getCameraController().openCameraWithRatio(
                                    BurstShotTracker.getPreviousIsFront() ?: false,
                                    aspectRatioType!!
                                )
                            } else {
                                getCameraController().openDefaultCamera()
                            }
                        } else {
                            getCameraController().openDefaultCamera()
                        }
                    }

                    // Runs afterCameraOpenRequest 10 seconds after whichever open call ran above.
                    // The early scheme return skips this.
                    DelayedRunner.postDelayed({ afterCameraOpenRequest() }, 10000L)
                }
            }
        }
    }

    private fun applyCutoutHeight(cutoutHeight: Int?) {
        // Sizes the cutout spacer to the given height; a null height throws.
        rootView.findViewById<View>(com.fendezo.soda.android.R.id.cutout_space).layoutParams.height = cutoutHeight!!
    }

    /**
     * Shows the guide and restarts its 3-second timer. Removing the pending callback first means
     * repeated calls push target later instead of queueing several runs of it.
     */
    private fun showGuideAndSchedule(target: Runnable, it: Unit) {
        guideView?.visibility = View.VISIBLE
        DelayedRunner.removeCallbacks(target)
        DelayedRunner.postDelayed(target, 3000L)
    }

    private fun hideGuideView() {
        guideView?.visibility = View.GONE
    }

    fun releaseCenterLayout(onDestroyed: (() -> Unit)?) {
        // Without a center layout the callback runs at once, so the caller hears back either way.
        // Otherwise the callback is registered on the layout before destroy is called.
        if (centerLayout == null) {
            onDestroyed?.invoke()
            return
        }

        centerLayout!!.setOnDestroyed(onDestroyed)
        centerLayout?.destroy()
    }

    fun releaseRenderView() {
        // Throws when centerLayout is null.
        centerLayout!!.getRenderView().release()
    }

    fun handleBackPress() {
        // Hides the GNB menu only while the fragment is attached and has child back-stack entries;
        // otherwise back does nothing here.
        if (isAdded && childFragmentManager.backStackEntryCount > 0) {
            hideGnbMenu(true)
        }
    }

    fun resetPopupState() {
        // A visible popup is first marked not showing and then removed with
        // commitAllowingStateLoss, so removal does not fail after state is saved. After that, the
        // popup view model, the burst count and the coordinator state are reset to a fresh
        // PopupState whether or not a popup was found.
        val popup = requireActivity().supportFragmentManager.findFragmentByTag(CameraPopupFragment.getFragmentTag())

        if (popup != null && !popup.isHidden) {
            getCameraPopupViewModel().setShowing(false)

            requireActivity().supportFragmentManager.beginTransaction().remove(popup).commitAllowingStateLoss()
        }

        getCameraPopupViewModel().reset()
        burstCountSubject.onNext(0)

        getCameraPopupCoordinator().getStateSubject().onNext(CameraPopupCoordinator.PopupState())
    }

    private fun startLayoutPicture(it: Unit) {
        getLayoutPictureViewModel().start()
    }

    fun scheduleBrightnessHide() {
        centerLayout!!.scheduleBrightnessHide()
    }

    fun getController(): CameraController {
        return getCameraController()
    }

    fun consumeStartFlag(): Boolean {
        // Returns true once per accepted take request and clears the flag; for example, two calls
        // after one request give true, then false.
        if (isTakeEnabled) {
            isTakeEnabled = false

            return true
        }

        return false
    }

    /**
     * Returns whether the take request was accepted; when accepted it is handled on the main thread.
     */
    fun tryHandleVolumeKey(): Boolean {
        // Rejects the key while a confirm screen is up in video mode, or when the confirm layer is
        // a video confirm. A photo confirm screen falls through to the checks below.
        if (confirmLayer!!.isShowing() || getCameraModel().isConfirmScreen()) {
            if (getCameraModeViewModel().getMode() == CameraMode.VIDEO) {
                return false
            }
            if (confirmLayer!!.getConfirmType() == CameraTakeConfirmLayer.ConfirmType.VIDEO) {
                return false
            }
        }

        // Recording while in photo mode blocks a shot. The recording value is dereferenced with
        // !!, so null throws.
        if (getCameraModel().isVideoRecording.value!! && getCameraModeViewModel().getMode() == CameraMode.PHOTO) {
            return false
        }

        if (isTakeEnabled && getCameraModeViewModel().getMode() == CameraMode.VIDEO) {
            return true
        }

        // A take is also rejected while the selected style is still loading, while content is
        // still scrolling, or while a popup fragment is visible.
        if (getStyleViewModel().getSelectedStyle().isLoading()) {
            return false
        }

        if (!getScrollContentViewModel().isScrollIdle()) {
            return false
        }

        val popup = requireActivity().supportFragmentManager.findFragmentByTag(CameraPopupFragment.getFragmentTag())
        if (popup != null && !popup.isHidden) {
            return false
        }

        // The flag is set before posting, so consumeStartFlag sees it when handleVolumeKey runs on
        // the main thread.
        isTakeEnabled = true
        MainThreadRunner.post {
            handleVolumeKey()
        }
        return true
    }

    private fun createTooltipFactory(): ViewModelProvider.Factory {
        // The tooltip view model is built from the current camera run mode.
        return CameraTooltipViewModel.Factory(getCameraModel().getCameraRunMode())
    }

    fun updateRightLabel(isVisible: Boolean) {
        // The label is hidden first, then shown with the remaining unlock count when the filter or
        // the style is VIP, count-limited and has uses left. The style check runs second, so if
        // both qualify the style text wins. isVisible matters only when one of them qualifies.
        rightLabelView?.let {
            ViewUtils2.setVisible(it, false)
        }

        val selectedSodaFilterModel: SodaFilterListModel = getCameraFilterViewModel().selectedSodaFilterModel
        selectedSodaFilterModel.takeIf { it.isVipContent }?.let { filter ->
            AppContainerHolder.getAppContainer().getUnlockStatus(SodaVipPosition.CAMERA_FILTER, filter.id.toString())
                .takeIf { it.isEnabled() && it.isCountLimited() && it.hasRemainingCount() }
                ?.run {
                    rightLabelView?.text = "[${filter.iconName}] ${ResourceStrings.getString(com.fendezo.soda.android.R.string.camera_common_unlock_count, remainingUnlockCount())}"
                    rightLabelView?.let { ViewUtils2.setVisible(it, isVisible) }
                }
        }

        getStyleViewModel().getSelectedStyle().takeIf { it.isVipContent() }?.let { style ->
            AppContainerHolder.getAppContainer().getUnlockStatus(SodaVipPosition.CAMERA_STYLE, style.getId().toString())
                .takeIf { it.isEnabled() && it.isCountLimited() && it.hasRemainingCount() }
                ?.run {
                    rightLabelView?.text =
                        "[${style.getName()}] ${ResourceStrings.getString(com.fendezo.soda.android.R.string.camera_common_unlock_count, remainingUnlockCount())}"
                    rightLabelView?.let { ViewUtils2.setVisible(it, isVisible) }
                }
        }
    }

    private fun onIntentReceived(intent: Intent) {
        // Passes the intent to the activity view model's intent subject.
        getCameraActivityViewModel().getIntentSubject().emit(intent)
    }

    private fun isConfirmState(screenState: CameraModel.ScreenState): Boolean {
        return screenState == CameraModel.ScreenState.CONFIRM
    }

    private fun schemeStateOf(pair: Pair<SchemeHandler.SchemeState, *>): SchemeHandler.SchemeState {
        return pair.first
    }

    private fun hasSchemeState(state: SchemeHandler.SchemeState): Boolean {
        // True for every scheme state except None.
        return state != SchemeHandler.SchemeState.None
    }

    private fun refreshController() {
        getController().refreshCamera()
    }

    private fun updateBottomLayout(x: Float, y: Float) {
        // The x and y arguments are not read; the bottom layout recomputes itself.
        bottomEventLayout!!.updateLayout()
    }

    private fun showPopupBanner(presenter: BannerPopupPresenter, pair: Pair<PopupBannerJson, Banner>) {
        val (json, banner) = pair
        banner.id
        json.bannerItems.size
        getScreenName()
        // A blocked popup state suppresses the banner. Otherwise the presenter shows it with the
        // banner id and the full popup json.
        if (PopupBlocker.getInstance().isBlocked()) {
            return
        }
        presenter.show(banner.id, json)
    }

    private fun isControllerIdle(it: Unit): Boolean {
        // Idle means the controller is not currently taking a picture.
        return !getCameraController().isTaking()
    }

    private fun isNotEmpty(text: CharSequence?): Boolean {
        return !TextUtils.isEmpty(text)
    }

    private fun onFilterCleared(selectorText: CharSequence?) {
        // Closes the more layer and quality mode before showing the selector text; null text
        // throws.
        getCameraModel().setMoreLayerVisible(false, true)
        getQualityModeViewModel().setVisible(false)
        centerLayout!!.showSelectorText(selectorText!!)
    }

    private fun updateTakingState(isTaking: Boolean?) {
        val cameraActivityViewModel = getCameraActivityViewModel()
        // A null taking flag throws before the activity view model is updated.
        cameraActivityViewModel.setTaking(isTaking!!)
    }

    private fun onTimerFinished(it: Unit) {
        // Timer start is signalled first. Confirm follows for single shots or video, and video
        // also signals the end of recording; for example, a multi-shot photo skips confirm. The
        // more layer and quality mode are then closed, the bottom layout is told the timer ended,
        // and the activity view model is marked finished.
        val timerStartedEvent = getCameraModel().timerStartedEvent
        timerStartedEvent.onNext(true)
        if (!getCameraController().isMultiShotMode() || getCameraModeViewModel().getMode() == CameraMode.VIDEO) {
            getCameraModel().onTimerToConfirm.onNext(true)
        }
        if (getCameraModeViewModel().getMode() == CameraMode.VIDEO) {
            getCameraModel().onVideoTimerToRecordEnd.onNext(true)
        }
        getCameraModel().setMoreLayerVisible(false, false)
        getQualityModeViewModel().setVisible(false)
        bottomEventLayout!!.onTimerEnd()
        getCameraActivityViewModel().setTimerFinished(true)
    }

    companion object {
        /**
         * Intent extra keys that handleCameraPermission reads, and rewrites the scheme type of.
         */
        @JvmField
        val KEY_SCHEME_PARAM: String

        @JvmField
        val KEY_SCHEME_TYPE: String
    }
}
