/*
 * Acts as the camera capture screen: it holds lazily resolved view models and controllers, turns
 * camera model streams into screen updates, and wires banner events to the bottom event layout.
 * observeViewModels feeds recording state, camera mode and screen state into named handlers
 * through small generic adapters that only apply a function to a value, and it keeps every
 * subscription in disposables4. Several handlers force-unwrap the nullable view fields
 * (bottomEventLayout, bottomContainer, bottomLayer, burstShotTooltip), so those views must be
 * assigned before any stream or banner callback can reach them. The remaining helpers work out the
 * root background colour, tooltip margins, beauty labels and style checks from view model state.
 */
package com.linecorp.sodacam.android.camera.view

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.BaseCameraBottomLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipViewModel
import com.linecorp.sodacam.android.camera.view.confirmlayout.ConfirmLayerViewModel
import com.linecorp.sodacam.android.camera.view.tooltip.HighQualityTooltipViewModel
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.vm.CameraModelBridge
import com.linecorp.sodacam.android.content.ContentSoundViewModel
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.san.floatingbanner.SodaFloatingBanner
import com.linecorp.sodacam.android.style.StyleViewModel
import com.fendezo.common.beauty.domain.BeautyDomainRepository
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable
import unnamed.ActivityHolder
import unnamed.AppComponents
import unnamed.AppFlavor
import unnamed.AppInitializer
import unnamed.AppPreferences
import unnamed.BannerManager
import unnamed.CameraPopupCoordinator
import unnamed.CameraScreen
import unnamed.ColorResolver
import unnamed.DensityUtils
import unnamed.FaceShapeConverter
import unnamed.FaceShapeRecorder
import unnamed.LazyValue
import unnamed.RemoteAsyncProgressHandler
import unnamed.SixArgFunction
import unnamed.StyleItem
import unnamed.StyleItem3

@StabilityInferred(parameters = 0)
class CameraTakeFragment : GNBFragment(), CameraScreen {
    /**
     * Must be assigned before applyBackgroundColor runs, because reading a lateinit property too
     * early throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private var contentContainer: View? = null
    private var remoteAsyncProgressHandler: RemoteAsyncProgressHandler? = null
    private var layoutCalculator: ActivityHolder? = null

    /**
     * Holds every subscription made in observeViewModels, so disposing this one container stops
     * all four streams together.
     */
    private val disposables4: CompositeDisposable

    /**
     * Each LazyValue below is resolved only through getValue() in its matching getter, so the same
     * instance comes back on every call.
     */
    private val beautyViewModel: LazyValue<BeautyViewModel>
    /**
     * Supplies the display names that getBeautyLabel and getAdvancedBeautyLabel both return.
     */
    private val beautyFormatter: BeautyDomainRepository

    private val floatingBanner: LazyValue<SodaFloatingBanner>

    // Core ViewModels and controllers
    private val cameraFilterViewModel: LazyValue<CameraFilterViewModel>
    private val cameraController: LazyValue<CameraTakeController>

    private val colorLightViewModel: LazyValue<ColorLightViewModel>
    private val styleViewModel: LazyValue<StyleViewModel>
    private val contentSoundViewModel: LazyValue<ContentSoundViewModel>

    /**
     * Despite its name, this holds the FoldStateViewModel and is read through
     * getFoldStateViewModel.
     */
    private val cameraModeViewModel2: LazyValue<FoldStateViewModel>

    private val cameraPopupViewModel: LazyValue<Any>

    /**
     * Despite its name, this holds the CameraFaceShapeViewModel and is read through
     * getFaceShapeViewModel.
     */
    private val cameraEventViewModel: LazyValue<CameraFaceShapeViewModel>
    private val previewTooltipViewModel: LazyValue<PreviewTooltipViewModel>
    private val cameraUiViewModel: LazyValue<CameraUiViewModel>

    private val highQualityTooltipViewModel: LazyValue<HighQualityTooltipViewModel>

    private val cameraRatioViewModel: LazyValue<CameraRatioViewModel>

    private val layoutPictureViewModel: LazyValue<Any>

    private val burstShotViewModel: LazyValue<Any>

    private val auxiliaryViewModel: LazyValue<Any>

    private val confirmLayerViewModel: LazyValue<ConfirmLayerViewModel>

    /**
     * Null until assigned; the banner callbacks and showBottomMessage force-unwrap it, so they
     * throw if they run before it is set.
     */
    private var bottomEventLayout: CameraBottomEventLayout? = null

    /**
     * Both hideOverlay and openAppSettings hide this container and force-unwrap it.
     */
    private var bottomContainer: ViewGroup? = null

    private var bottomLayer: View? = null

    /**
     * True when the run mode is an event camera or a GNB popup is showing, so either condition on
     * its own is enough.
     */
    private fun isEventCameraMode(): Boolean {
        return cameraActivityViewModel.cameraState.runMode.isEventCamera || gnbViewModel.isPopupShowing
    }

    private var burstShotTooltip: View? = null

    private fun isFeedCameraMode(): Boolean {
        return cameraActivityViewModel.cameraState.runMode.isFeedCamera || gnbViewModel.isFeedPopupShowing()
    }

    private var blackScreenVisible: Boolean = false

    /**
     * Builds the tag from the run mode, giving "GCT:preview" for the preview camera and "GCT:main"
     * for every other mode.
     */
    private fun getNClickGct(): String {
        return "GCT:" + (if (cameraActivityViewModel.cameraState.runMode.isPreviewCamera) "preview" else "main")
    }

    /**
     * Registers banner callbacks only when the agreement is accepted or the build is not debug,
     * and never for the event camera run mode, so an unagreed debug build gets no banner listener
     * at all.
     */
    private fun setupBannerListener() {
        if (AppPreferences.getInstance().isAgreement || !AppFlavor.isDebug) {
            if (!getCameraModel().cameraRunMode.runMode.isEventCamera) {
                BannerManager.setListener(object : BannerManager.BannerListener {
                    override fun onBannerUpdated(banner: Banner) {
                        // Each callback goes through getBottomEventLayout and force-unwraps the
                        // result, which throws if a banner event arrives while bottomEventLayout
                        // is null.
                        val layout: BaseCameraBottomLayout? = getBottomEventLayout(this@CameraTakeFragment)
                        layout!!.onBannerChanged(banner)
                    }

                    override fun onBannerReset() {
                        val layout: BaseCameraBottomLayout? = getBottomEventLayout(this@CameraTakeFragment)
                        layout!!.updateBackgroundTransparency()
                    }

                    override fun onBannerShown(banner: Banner) {
                        val layer = getTopButtonsLayer(this@CameraTakeFragment)
                        layer!!.showCameraTooltip()
                        // The top tooltip is always shown, but bottom tooltips are enabled only
                        // while the fragment is resumed, visible and not being removed.
                        if (!isRemoving && isResumed && isVisible) {
                            val layout: BaseCameraBottomLayout? = getBottomEventLayout(this@CameraTakeFragment)
                            layout!!.enableTooltips()
                        }
                    }

                    override fun onBannerHidden() {
                        val layout: BaseCameraBottomLayout? = getBottomEventLayout(this@CameraTakeFragment)
                        layout!!.updateCameraBanner()
                    }
                })

                // Asks for fresh banners only while the activity is alive and the CAMERA
                // permission is granted, so no refresh is started for a finishing screen or before
                // permission is given.
                if (!requireActivity().isFinishing && !requireActivity()
                        .isDestroyed && ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    BannerManager.refresh()
                }
            }
        }
    }

    /**
     * The two mode subscriptions apply distinctUntilChanged and then skip(1), which drops the
     * first distinct mode. For emissions PHOTO, PHOTO, VIDEO, only VIDEO reaches applyCameraMode
     * and resetLayoutPicture.
     */
    private fun observeViewModels() {
        val fragment = this
        val function: (Boolean?) -> Unit = { b1 -> onVideoRecordingChanged(fragment, b1) }
        // Forwards every recording flag to the CameraModelBridge through onVideoRecordingChanged,
        // which throws on a null flag.
        disposables4.add(getCameraModel().isVideoRecording.subscribe { o -> invokeRecordingHandler(function, o) })
        val function1: (CameraMode) -> Unit = { mode -> applyCameraMode(fragment, mode) }
        disposables4.add(
            cameraModeViewModel.observeMode().distinctUntilChanged().skip(1L)
                .subscribe { o -> invokeAction2(function1, o) }
        )
        val function2: (CameraModel.ScreenState) -> Unit = { state -> applyScreenState2(fragment, state) }
        disposables4.add(getCameraModel().screenState.subscribe { o -> invokeStateHandler(function2, o) })
        val function3: (CameraMode) -> Unit = { mode -> resetLayoutPicture(fragment, mode) }
        disposables4.add(
            cameraModeViewModel.observeMode().distinctUntilChanged().skip(1L)
                .subscribe { o -> invokeConsumer2(function3, o) }
        )
    }

    /**
     * The view argument is ignored, and the overlay container is hidden with GONE so it takes no
     * layout space.
     */
    private fun hideOverlay(fragment: CameraTakeFragment, view: View?) {
        fragment.bottomContainer!!.visibility = View.GONE
    }

    private fun getCameraIndicatorViewModel(): CameraFilterViewModel {
        return cameraFilterViewModel.getValue()
    }

    /**
     * Ignores the Beauty argument. It needs the beauty list and its 2-depth list both visible on
     * the FACE tab, so it can never be true at the same time as isAdvancedBeautyListShown, which
     * requires the 2-depth list hidden.
     */
    private fun isFaceBeautyListShown(fragment: CameraTakeFragment, it: Beauty): Boolean {
        return fragment.getBeautyViewModel().isBeautyListVisible()
                && fragment.getBeautyViewModel().is2DepthListVisibleValue()
                && fragment.getBeautyViewModel().getSelectedBeautyTab() == BeautyViewModel.Tab.FACE
    }

    /**
     * Like the other test*, map* and invoke* helpers, this only applies the given function to one
     * value and returns the result.
     */
    private fun <T : Any> testFilter(function: (T) -> Boolean, p0: T): Boolean {
        return function(p0)
    }

    private fun onStyleItemApplied(fragment: CameraTakeFragment, item: StyleItem3) {
        fragment.applyStickerSettings(item)
    }

    /**
     * Takes the fragment as a parameter instead of using this, so callers such as the banner
     * listener can read the field from outside the instance scope.
     */
    fun getBottomEventLayout(fragment: CameraTakeFragment): CameraBottomEventLayout? {
        return fragment.bottomEventLayout
    }

    private fun getCameraUiViewModel(): CameraUiViewModel {
        return cameraUiViewModel.getValue()
    }

    private fun <T> invokeAction(function: (T) -> Unit, o: T) {
        function(o)
    }

    private fun <T : Any> testFaceBeautyFilter(function: (T) -> Boolean, p0: T): Boolean {
        return function(p0)
    }

    /**
     * The Boolean argument is ignored, and the application is handed to the shared AppComponents
     * initializer.
     */
    private fun initializeApplication(fragment: CameraTakeFragment, b1: Boolean?) {
        val initializer: AppInitializer = AppComponents.initializer
        val application: Application = fragment.requireActivity().application
        initializer.initialize(application)
    }

    // Opens the system settings page of this app, then hides the overlay.
    private fun openAppSettings(fragment: CameraTakeFragment, view: View?) {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        val activity: FragmentActivity = fragment.requireActivity()
        // The settings screen starts only when the activity is not finishing, and the "package:"
        // URI names this app. The container below is hidden in both cases.
        if (!activity.isFinishing) {
            intent.data = Uri.parse("package:" + activity.packageName)
            // The result comes back to the activity's result callback under request code 416.
            activity.startActivityForResult(intent, 416)
        }
        fragment.bottomContainer!!.visibility = View.GONE
    }

    private fun <T> invokeStyleItemHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    fun getActivityViewModel(fragment: CameraTakeFragment): CameraActivityViewModel {
        return fragment.cameraActivityViewModel
    }

    private fun getConfirmLayerViewModel(): ConfirmLayerViewModel {
        return confirmLayerViewModel.getValue()
    }

    // Moves both views below the high quality tooltip while it is shown.
    private fun updateTopMargins(fragment: CameraTakeFragment, pair: Pair<Boolean, *>) {
        // Only the first element of the pair matters. If the tooltip height dimension is 40px and
        // dpToPx(9f) gives 27 at density 3.0, both views get a top margin of 67 while the tooltip
        // is shown and 27 otherwise.
        val isTooltipShown = pair.component1()
        val topOffset = DensityUtils.dpToPx(9.0f)
        if (isTooltipShown) {
            val view = fragment.bottomLayer!!
            (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ColorResolver.getDimension(R.dimen.high_quality_top_tooltip_height).toInt() + topOffset
            val view1 = fragment.burstShotTooltip!!
            (view1.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ColorResolver.getDimension(R.dimen.high_quality_top_tooltip_height).toInt() + topOffset
        } else {
            val view = fragment.bottomLayer!!
            (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topOffset
            val view1 = fragment.burstShotTooltip!!
            (view1.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topOffset
        }
    }

    private fun getBeautyLabel(fragment: CameraTakeFragment, beauty: Beauty): CharSequence {
        return fragment.beautyFormatter.getDisplayName(beauty)
    }

    private fun <T> invokeInitHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    private fun <T> invokeConsumer(function: (T) -> Unit, o: T) {
        function(o)
    }

    /**
     * Force-unwraps the shape, so a null FaceShape throws before anything is recorded.
     */
    private fun recordFaceShape(shape: FaceShape?) {
        FaceShapeRecorder.record(FaceShapeConverter.convert(shape!!))
    }

    /**
     * Tests length only, so "" is false while " " is true.
     */
    private fun isNotEmptyText(it: String): Boolean {
        return it.length > 0
    }

    /**
     * The result comes from pickFirstFlag, which returns z unchanged, so combineFlags(true, mode,
     * false) is true for any mode.
     */
    fun combineFlags(z: Boolean, mode: CameraMode, z1: Boolean): Boolean {
        return pickFirstFlag(z, mode, z1)
    }

    fun combineCaptureStates(
        b1: Boolean,
        b2: Boolean,
        b3: Boolean,
        b4: Boolean,
        b5: Boolean,
        b6: Boolean
    ): Boolean {
        return isCaptureReady(b1, b2, b3, b4, b5, b6)
    }

    fun getCameraStateViewModel(fragment: CameraTakeFragment): CameraPopupCoordinator {
        return fragment.getCameraStateViewModel()
    }

    private fun getContentSoundViewModel(): ContentSoundViewModel {
        return contentSoundViewModel.getValue()
    }

    private fun <T> invokeTopMarginHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    private fun <T : Any> mapBeautyLabel(function: (T) -> CharSequence, p0: T): CharSequence {
        return function(p0)
    }

    /**
     * Destructures the pair and keeps only the second element.
     */
    private fun getStyleItem(pair: Pair<*, StyleItem>): StyleItem {
        val (_, styleItem) = pair
        return styleItem
    }

    // The colour light option wins while previewing; otherwise HD mode on the normal camera uses black.
    private fun resolveBackgroundColor(
        fragment: CameraTakeFragment,
        qualityMode: QualityMode,
        type: AspectRatioType,
        flag: Boolean,
        colorLight: Boolean,
        colorOption: BackgroundColorOption,
        screen: CameraModel.ScreenState
    ): Int {
        // The type and flag arguments do not affect the result. For example, with colorLight
        // false, an HD quality mode and the normal run mode the result is black, while the same HD
        // mode on any other run mode falls through to white.
        return if (colorLight && (screen == CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_CONFIRM
                    || screen == CameraModel.ScreenState.PREVIEW)
        ) {
            colorOption.color
        } else if (qualityMode.isHdMode && fragment.getCameraModel().cameraRunMode.runMode.isNormal) {
            ColorResolver.getColor(R.color.black)
        } else {
            ColorResolver.getColor(R.color.white)
        }
    }

    private fun <T> invokeFaceShapeHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    private fun getBeautyViewModel(): BeautyViewModel {
        return beautyViewModel.getValue()
    }

    private fun getCameraRatioViewModel(): CameraRatioViewModel {
        return cameraRatioViewModel.getValue()
    }

    private fun getColorLightViewModel(): ColorLightViewModel {
        return colorLightViewModel.getValue()
    }

    private fun getFaceShapeViewModel(): CameraFaceShapeViewModel {
        return cameraEventViewModel.getValue()
    }

    private fun getFoldStateViewModel(): FoldStateViewModel {
        return cameraModeViewModel2.getValue()
    }

    private fun getPreviewTooltipViewModel(): PreviewTooltipViewModel {
        return previewTooltipViewModel.getValue()
    }

    private fun getStyleViewModel(): StyleViewModel {
        return styleViewModel.getValue()
    }

    private fun <T : Any> testNotEmptyText(function: (T) -> Boolean, p0: T): Boolean {
        return function(p0)
    }

    fun getFloatingBanner(fragment: CameraTakeFragment): SodaFloatingBanner {
        return fragment.getFloatingBanner()
    }

    private fun getCameraController(): CameraTakeController {
        return cameraController.getValue()
    }

    private fun isAdvancedBeautyListShown(fragment: CameraTakeFragment, it: Beauty): Boolean {
        return fragment.getBeautyViewModel().isBeautyListVisible()
                && !fragment.getBeautyViewModel().is2DepthListVisibleValue()
                && fragment.getBeautyViewModel().getSelectedBeautyTab() == BeautyViewModel.Tab.ADVANCED
    }

    private fun <T : Any> mapStyleItem(function: (T) -> StyleItem, p0: T): StyleItem {
        return function(p0)
    }

    /**
     * Calls the six-argument function and casts its result to Int, so the cast throws if the
     * function returns anything else.
     */
    private fun combineBackgroundColor(
        function: SixArgFunction,
        p0: Any,
        p1: Any,
        p2: Any,
        p3: Any,
        p4: Any,
        p5: Any
    ): Int {
        return function.invoke(p0, p1, p2, p3, p4, p5) as Int
    }

    /**
     * Passes false as the first argument to updateMessage, with the text as the message, and
     * throws if bottomEventLayout is null.
     */
    private fun showBottomMessage(fragment: CameraTakeFragment, s: String) {
        val layout: BaseCameraBottomLayout? = fragment.bottomEventLayout
        layout!!.updateMessage(false, s)
    }

    fun getContentContainer(fragment: CameraTakeFragment): View? {
        return fragment.contentContainer
    }

    private fun <T : Any> testAdvancedBeautyFilter(function: (T) -> Boolean, p0: T): Boolean {
        return function(p0)
    }

    /**
     * Treats both the StyleItem.none() value and any item with empty content as no style.
     */
    private fun isNoneStyle(styleItem: StyleItem): Boolean {
        return styleItem == StyleItem.none() || styleItem.getContent().isEmpty()
    }

    /**
     * Force-unwraps the colour, so a null value throws before the root background changes.
     */
    private fun applyBackgroundColor(fragment: CameraTakeFragment, integer: Int?) {
        fragment.rootView.setBackgroundColor(integer!!)
    }

    fun getPreviewTooltipViewModel(fragment: CameraTakeFragment): PreviewTooltipViewModel {
        return fragment.getPreviewTooltipViewModel()
    }

    private fun getFloatingBanner(): SodaFloatingBanner {
        return floatingBanner.getValue()
    }

    /**
     * The recording flag is force-unwrapped, so a null emission on isVideoRecording throws here.
     */
    private fun onVideoRecordingChanged(fragment: CameraTakeFragment, b1: Boolean?) {
        val bridge: CameraModelBridge = fragment.getCameraModelBridge()
        bridge.setVideoRecording(b1!!)
    }

    /**
     * Returns the same display name as getBeautyLabel and is used for the ADVANCED tab path.
     */
    private fun getAdvancedBeautyLabel(fragment: CameraTakeFragment, beauty: Beauty): CharSequence {
        return fragment.beautyFormatter.getDisplayName(beauty)
    }

    private fun <T : Any> testStyleItem(function: (T) -> Boolean, p0: T): Boolean {
        return function(p0)
    }

    /**
     * Works like the other invoke* adapters: it calls the handler with the value and returns
     * nothing.
     */
    private fun <T> invokeBackgroundColorHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    private fun <T> invokeMessageHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    fun getProgressHandler(fragment: CameraTakeFragment): RemoteAsyncProgressHandler? {
        return fragment.remoteAsyncProgressHandler
    }

    private fun getHighQualityTooltipViewModel(): HighQualityTooltipViewModel {
        return highQualityTooltipViewModel.getValue()
    }

    /**
     * Called from the isVideoRecording subscription to pass each emitted flag to
     * onVideoRecordingChanged.
     */
    private fun <T> invokeRecordingHandler(function: (T) -> Unit, o: T) {
        function(o)
    }

    /**
     * Turns an advanced beauty item into its label by applying the given mapping function.
     */
    private fun <T : Any> mapAdvancedBeautyLabel(function: (T) -> CharSequence, p0: T): CharSequence {
        return function(p0)
    }

    /**
     * Returns z unchanged, so mode and z1 have no effect on the result.
     */
    private fun pickFirstFlag(z: Boolean, mode: CameraMode, z1: Boolean): Boolean {
        return z
    }

    companion object
}
