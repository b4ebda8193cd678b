/*
 * Runs the confirm screen shown after a photo or video is taken, and lets the user save, share,
 * undo or apply a DSLR-style bokeh before leaving. Confirm results from ConfirmLayerViewModel
 * arrive through onConfirmResult and go to handleTakenBitmap (event camera) or handleTakenPhoto,
 * while showVideo opens the screen for a recording. On first use the view stub is inflated and
 * bound, and then the preview, focus view, spacers and video layout are placed.
 * resetLayoutMargins, applyByCameraRatio and applyViewsMargin compute the shared extraTopValue,
 * topMarginValue and bottomHeightValue fields, and applyMarginsToViews and applyBottomLayout apply
 * them. setAspectRatio and setController must be called before any result or video arrives,
 * because both back lateinit fields. Subscriptions tied to one confirm session go into
 * uiDisposables, which hide clears, and release disposes both disposable sets.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.controller.PhotoSaveResult
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.UIType
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.camera.record.model.VideoModel
import com.linecorp.sodacam.android.camera.view.CameraRenderView
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.camera.widget.ConfirmState
import com.linecorp.sodacam.android.camera.widget.SodaConfirmBtn
import com.linecorp.sodacam.android.edit.ProgressDig
import com.linecorp.sodacam.android.edit.sensetime.SensetimeDownloadController
import com.linecorp.sodacam.android.edit.sensetime.SensetimeModelLoader
import com.linecorp.sodacam.android.edit.view.dslr.DSLRControllerView
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.purchase.SubscriptionDialogViewModel
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.share.type.ShareFileType
import com.linecorp.sodacam.android.share.type.ShareType
import com.linecorp.sodacam.android.share.ui.BottomShareView
import com.linecorp.sodacam.android.share.ui.ShareEtcFragment
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils
import com.linecorp.sodacam.android.utils.concurrent.SafeAsyncTaskEx
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.io.FileOutputStream
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt
import unnamed.AsyncTaskCallback
import unnamed.CameraFocusController
import unnamed.CameraLayoutHelper
import unnamed.ThrottleRegistry as ClickGuard
import io.reactivex.disposables.CompositeDisposable
import unnamed.ConfirmResult
import unnamed.DensityUtils
import unnamed.FileDeleter
import unnamed.FileNameHelper
import unnamed.MakeupStreamTransformer as GNBLifecycleTransformer
import unnamed.HandlerUtils
import unnamed.MediaScannerHelper
import unnamed.NClickLogger
import unnamed.PermissionManager
import unnamed.ResourceUtils
import io.reactivex.android.schedulers.AndroidSchedulers as Schedulers
import unnamed.ScreenInsets
import unnamed.ServiceType
import unnamed.ShareHistoryStore
import android.text.TextUtils as StringHelper
import unnamed.TempFiles
import unnamed.ThreadPools
import unnamed.YuvFrameCallback
import unnamed.YuvFrameCapturer
import unnamed.CaptureInfo
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain

class CameraTakeConfirmLayer(
    owner: FragmentActivity,
    private val viewStub: ViewStub,
    model: CameraModel,
    cameraRenderView: CameraRenderView,
    private val beautyManager: BeautyManager
) {

    /**
     * Selects the active confirm flow. handleTakenBitmap and handleTakenPhoto set PHOTO, showVideo
     * sets VIDEO, and the value picks the save path, the share path, whether hide fires the
     * callback and what onDismissed restores.
     */
    enum class ConfirmType {
        PHOTO,
        VIDEO
    }

    /**
     * Its single method is invoked from hide, and only when the layer was showing a video; hide
     * asserts that a callback has been set.
     */
    fun interface ConfirmLayerCallback {
        fun onFinished()
    }

    private var activity: FragmentActivity = owner
    private val cameraModel: CameraModel = model
    /**
     * Starts as PHOTO. It is read by many handlers, so it must match whichever of handleTaken* or
     * showVideo last ran.
     */
    private var takeButtonType: ConfirmType = ConfirmType.PHOTO
    /**
     * True until DSLR mode is first entered in a session. The first entry shows the DSLR progress
     * dialog and waits for the bokeh render; hide sets it back to true.
     */
    private var isFirstDslrShow = true

    private val vipContentViewModel = ViewModelProvider(activity).get(VipContentViewModel::class.java)

    /**
     * Created lazily on the first DSLR tap. It uses the activity's fragment manager and the
     * activity-scoped SensetimeModelLoader to fetch the segmentation model.
     */
    private val downloadController by lazy {
        SensetimeDownloadController(
            activity.supportFragmentManager,
            ViewModelProvider(activity).get(SensetimeModelLoader::class.java)
        )
    }

    private val screenInsets = ScreenInsets(activity)
    private val uiTypeDetector: UITypeDetector = UITypeDetector(activity)

    private val displayHelper =
        CameraLayoutHelper(activity)

    /**
     * Holds subscriptions for the current confirm session (fold state, model download). hide
     * clears it so the set can be reused for the next take.
     */
    private val uiDisposables = CompositeDisposable()
    /**
     * Holds subscriptions for the whole life of the layer (view model subjects, purchase state,
     * insets). Only release disposes it.
     */
    private val disposables = CompositeDisposable()

    // Hides the VIP content toast
    private val hideRunnable = Runnable { vipContentToast?.visibility = View.GONE }

    /**
     * This is the same render view object as renderView, used through its frame-capture interface
     * for high-resolution saves and shares.
     */
    private val frameCapturer: YuvFrameCapturer = cameraRenderView
    private val renderView: CameraRenderView = cameraRenderView
    /**
     * Activity-scoped, so the same instance is shared with the camera screen that emits confirm
     * results and dismissals.
     */
    private val confirmViewModel: ConfirmLayerViewModel =
        ViewModelProvider(activity).get(ConfirmLayerViewModel::class.java)
    /**
     * Built with the camera run mode so the quality mode matches the current run mode. It decides
     * HD backgrounds, the DSLR theme and VIP gating.
     */
    private val qualityModeViewModel: QualityModeViewModel =
        ViewModelProvider(activity, QualityModeViewModel.Factory(model.cameraRunMode))
            .get(QualityModeViewModel::class.java)
    private val aiSkinViewModel: AiSkinViewModel = ViewModelProvider(activity).get(AiSkinViewModel::class.java)
    private val colorLightViewModel: ColorLightViewModel =
        ViewModelProvider(activity).get(ColorLightViewModel::class.java)
    private val layoutPictureViewModel: LayoutPictureViewModel =
        ViewModelProvider(activity).get(LayoutPictureViewModel::class.java)
    /**
     * Assigned in init before subscribeViewModels runs, because that method subscribes to its
     * visibility subject.
     */
    private lateinit var subscriptionDialogViewModel: SubscriptionDialogViewModel

    /**
     * 콜백 객체
     */
    private var callback: ConfirmLayerCallback? = null
    /**
     * Root of the inflated stub, null until setupViews first runs. isConfirmVisible checks
     * isViewInflated before dereferencing it.
     */
    private var containerGroup: ViewGroup? = null

    // 확인창
    private var previewFakeImage: ImageView? = null
    private var confirmButton: SodaConfirmBtn? = null
    private var confirmUndoGroup: View? = null
    private var undoView: ImageView? = null
    private var undoText: TextView? = null
    private var dslrGroup: View? = null
    private var dslrImage: ImageView? = null
    private var dslrText: TextView? = null
    private var shareGroupView: View? = null
    private var shareImage: ImageView? = null
    private var shareText: TextView? = null
    private var bottomShareView: BottomShareView? = null
    private var progressDialog: ProgressDig? = null
    private var subTooltipText: TextView? = null
    private var subToolTipView: View? = null
    private var vipContentToast: View? = null
    private var vipTooltipLayer: VipTooltipLayer? = null
    /**
     * Set while another screen covers the confirm layer (showProgressAndHold) and cleared by
     * resumeFromOtherScreen and hide. While set, subscription dialog changes do not pause or
     * resume the video.
     */
    private var isBusy = false
    private var headerView: View? = null
    private var videoLayout: CameraTakeConfirmVideoLayout? = null
    private var videoBgView: View? = null
    private var dslrView: DSLRControllerView? = null
    private var bottomSpaceView: View? = null
    private var topSpaceView: View? = null
    /**
     * Image held for the current photo confirm. It is saved or shared directly when
     * isHighResAvailable is false, it is the source for frame capture otherwise, and it is
     * recycled when the layer hides.
     */
    private var bitmap: Bitmap? = null
    private var hasHighResTake = false
    private var shareEtcFragment: ShareEtcFragment? = null
    private var focusController: CameraFocusController? = null

    private lateinit var controller: CameraTakeController

    /**
     * Temporary JPEG written for sharing a photo. It is reset to null each time the layer is
     * shown, so the first share of a new take writes a fresh file.
     */
    private var photoFile: File? = null

    /**
     * Guards the one-time inflation in setupViews and lets isConfirmVisible return false before
     * any view exists.
     */
    private var isViewInflated = false

    /**
     * Path of the recorded video. trySaveFile may replace it with the moved file's path on older
     * API levels.
     */
    private var videoPath: String? = null
    /**
     * Duration passed to the media scanner when the video is saved.
     */
    private var videoDuration = 0L

    private var makeUpViewModel: CameraMakeUpViewModel? = null
    private var faceShapeViewModel: CameraFaceShapeViewModel? = null
    private var faceBeautyViewModel: CameraFaceBeautyViewModel? = null
    private var cameraAdvancedBeautyViewModel: CameraAdvancedBeautyViewModel? = null
    /**
     * Obtained in setupViews through a factory for the advanced beauty category. onConfirmClicked
     * passes it to the VIP feature log.
     */
    private lateinit var advancedBeautyViewModel: CameraAdvancedBeautyViewModel
    /**
     * Set through setAspectRatio. Every layout and theme method reads it, so reading it before it
     * is set throws.
     */
    private lateinit var aspectRatioType: AspectRatioType

    private var foldStateViewModel: FoldStateViewModel? = null
    /**
     * Height of the top spacer and top margin of the fake preview and focus view, in pixels.
     */
    private var extraTopValue = 0
    private var isFoldOpened = false
    /**
     * Top offset used instead of extraTopValue when the fold is open, for the sub tooltip and
     * video tooltip positions.
     */
    private var topMarginValue = 0
    /**
     * Height of the bottom control layer, taken from the confirm result or from showVideo. The
     * header, share bar and DSLR view are sized to it.
     */
    private var bottomMarginValue = 0
    /**
     * Height of the bottom spacer. The fake preview and focus view sit bottomMarginValue +
     * bottomHeightValue above the bottom edge.
     */
    private var bottomHeightValue = 0
    /**
     * Last tooltip bottom margin computed by updateTooltipMargin, exposed through bottomOffset.
     * Each photo result resets it to 0.
     */
    private var lastOffset = 0

    /**
     * Subscribes for the whole life of the layer. A layout retake request is acted on only while
     * the confirm screen is visible, otherwise it is dropped.
     */
    init {
        subscriptionDialogViewModel = ViewModelProvider(activity).get(SubscriptionDialogViewModel::class.java)
        subscribeViewModels()
        disposables.add(
            layoutPictureViewModel.getRetakeRequestObservable()
                .filter { isConfirmVisible() }
                .subscribe { onLayoutRetake() }
        )
    }

    /**
     * Requires inflated views, since videoLayout is asserted non-null.
     */
    private fun hideBottomViews() {
        videoBgView?.visibility = View.GONE
        videoLayout!!.visibility = View.GONE
    }

    /**
     * The animated path slides the bar down over 300 ms. The immediate path is used when a new
     * take arrives and the bar must be gone at once.
     */
    private fun hideShareBar(isAnim: Boolean) {
        if (isAnim) {
            TranslateAnimationUtils.slideWithDuration(
                bottomShareView, View.GONE,
                true, TranslateAnimationUtils.DIRECTION.TO_DOWN, null, 300
            )
        } else {
            bottomShareView!!.visibility = View.GONE
        }
    }

    /**
     * Refreshes the VIP toast on every call, but inflates and wires views only on the first call.
     * For that reason blockDual takes effect only on the first call, choosing the event camera
     * layout with OK, cancel and close buttons over the normal confirm buttons.
     */
    private fun setupViews(blockDual: Boolean = false) {
        updateVipToast()
        if (isViewInflated) {
            return
        }
        // A ViewStub can be inflated only once, which is why the isViewInflated check above must
        // come first.
        val confirmView = viewStub.inflate() as ViewGroup
        bindViews(confirmView, blockDual)
        containerGroup = confirmView
        focusController = CameraFocusController(containerGroup!!, true)
        // Both steps need the bound views. initSpaceViewHeights also reads bottomMarginValue, so
        // callers set that field before calling setupViews.
        applyShortUiMargins()
        initSpaceViewHeights()
        if (blockDual) {
            // Event camera layout: OK saves through onConfirmClicked, cancel dismisses through the
            // view model, and close finishes the whole activity.
            containerGroup!!.findViewById<View>(R.id.ok_btn)!!.setOnClickListener {
                ClickGuard.submit {
                    NClickLogger.send("confirm", "bottom", "ok", "GCT:event")
                    onConfirmClicked()
                }
            }
            containerGroup!!.findViewById<View>(R.id.cancel_btn)!!.setOnClickListener {
                NClickLogger.send("confirm", "bottom", "back", "GCT:event")
                confirmViewModel.dismiss()
            }
            val closeBtn = containerGroup!!.findViewById<View>(R.id.close_btn)!!
            closeBtn.visibility = View.VISIBLE
            closeBtn.setOnClickListener {
                NClickLogger.send("camera", "eventCam", "close", "GSP:" + GNBViewModel.startPathName)
                activity.finish()
            }
            // Keeps the close button below the top inset. distinctUntilChanged skips repeated
            // values and the transformer ties the stream to its lifecycle handling.
            disposables.add(
                ScreenInsets.observeInsetTop()
                    .distinctUntilChanged()
                    .compose(GNBLifecycleTransformer())
                    .subscribe { topMargin ->
                        val params = closeBtn.layoutParams as? ViewGroup.MarginLayoutParams
                        if (params != null) {
                            params.topMargin = topMargin
                        }
                    }
            )
            updateConfirmButtonStyle()
        } else {
            // Normal layout: the confirm, undo, share and DSLR buttons are wired here, and the
            // share group is hidden for the China flavor.
            bindConfirmButton(cameraModel)
            bindButtons(renderView)
            updateShareGroupVisibility()
        }
        // These view models are fetched only on first inflation. onConfirmClicked asserts them
        // non-null, so it works only after setupViews has run.
        foldStateViewModel = ViewModelProvider(activity).get(FoldStateViewModel::class.java)
        makeUpViewModel = ViewModelProvider(activity).get(CameraMakeUpViewModel::class.java)
        faceShapeViewModel = ViewModelProvider(activity).get(CameraFaceShapeViewModel::class.java)
        faceBeautyViewModel = ViewModelProvider(activity).get(CameraFaceBeautyViewModel::class.java)
        cameraAdvancedBeautyViewModel =
            ViewModelProvider(activity).get(CameraAdvancedBeautyViewModel::class.java)
        val vmFactory = FaceBeautyViewModel.Factory(
            beautyManager,
            false,
            CategoryType.ADVANCED_BEAUTY
        )
        advancedBeautyViewModel =
            ViewModelProvider(activity, vmFactory).get(CameraAdvancedBeautyViewModel::class.java)
        // While the user is subscribed the VIP tooltip is hidden, and it reappears when the
        // purchase state reports no subscription.
        SubscriptionManager.purchaseState()
            .observeOnMain()
            .subscribe { isSubscribed -> vipTooltipLayer?.requestVisibility(!isSubscribed) }
            .addTo(disposables)

        // Pauses the confirm video while the subscription dialog shows and resumes it when the
        // dialog closes; see onSubscriptionVisible for the conditions.
        subscriptionDialogViewModel.visibilitySubject
            .distinctUntilChanged()
            .subscribe { onSubscriptionVisible(isShowing = it) }
            .addTo(disposables)

        // Set last, so nothing above sees the layer as inflated while binding is still in
        // progress.
        isViewInflated = true
    }

    /**
     * Starts a save of the current photo or video and logs it. The log is sent only when the save
     * was started, meaning storage permission was granted and VIP content did not block it, not
     * when the save finishes. Event camera screens log under "studioconfirm".
     */
    fun onConfirmClicked() {
        val isEdited = renderView.isEdited()
        val touchCount = renderView.getTapTriggerIdx()
        var screenName = "confirm"
        val areaName = "bottom"

        if (activity is FeedCameraActivity) {
            screenName = "studioconfirm"
        }
        if (takeButtonType == ConfirmType.PHOTO) {
            if (trySavePhoto()) {
                // The two log calls differ only in the DSLR value text: it is sent when the DSLR
                // controller has been initialized in this session, and null otherwise.
                if (dslrView!!.isInitialized()) {
                    SaveNClicksSender.sendSave(
                        controller.cameraModel, !controller.isFrontCamera(),
                        aspectRatioType, screenName, areaName, "save",
                        dslrView!!.getControllerValueText(),
                        false, isEdited, touchCount,
                        controller.isCollageMode(),
                        true,
                        qualityModeViewModel.qualityMode(),
                        aiSkinViewModel.isAiSkinEnabled(),
                        colorLightViewModel.getSelectedColor(),
                        makeUpViewModel!!,
                        faceShapeViewModel!!,
                        faceBeautyViewModel!!,
                        cameraAdvancedBeautyViewModel!!,
                        null,
                        layoutPictureViewModel,
                        activity
                    )
                } else {
                    SaveNClicksSender.sendSave(
                        controller.cameraModel, !controller.isFrontCamera(),
                        aspectRatioType, screenName, areaName, "save",
                        null,
                        false, isEdited, touchCount,
                        controller.isCollageMode(),
                        true,
                        qualityModeViewModel.qualityMode(),
                        aiSkinViewModel.isAiSkinEnabled(),
                        colorLightViewModel.getSelectedColor(),
                        makeUpViewModel!!,
                        faceShapeViewModel!!,
                        faceBeautyViewModel!!,
                        cameraAdvancedBeautyViewModel!!,
                        null,
                        layoutPictureViewModel,
                        activity
                    )
                }
                // The VIP feature log is sent only when the take uses VIP content and the user is
                // subscribed, since unsubscribed users are blocked in trySavePhoto.
                if (vipContentViewModel.hasVipContent() && SubscriptionManager.isSubscribed()) {
                    SaveNClicksSender.sendVipFeature(
                        SaveNClicksSender.VipFeatureMode.PHOTO,
                        SaveNClicksSender.VipFeatureAction.TAKE_SAVE,
                        vipContentViewModel,
                        advancedBeautyViewModel
                    )
                }
            }
        } else {
            // Video saves log with the video flag set to true and with no layout picture view
            // model.
            if (trySaveFile()) {
                SaveNClicksSender.sendSave(
                    controller.cameraModel, !controller.isFrontCamera(),
                    aspectRatioType, screenName, areaName, "save",
                    null,
                    true, isEdited, touchCount,
                    controller.isCollageMode(),
                    true,
                    qualityModeViewModel.qualityMode(),
                    aiSkinViewModel.isAiSkinEnabled(),
                    colorLightViewModel.getSelectedColor(),
                    makeUpViewModel!!,
                    faceShapeViewModel!!,
                    faceBeautyViewModel!!,
                    cameraAdvancedBeautyViewModel!!,
                    null,
                    null,
                    activity
                )
            }
        }
    }

    /**
     * Confirm results are moved to the main thread before they touch views. The dismiss
     * subscription has no observeOn, so onDismissed runs on whatever thread emits. Each time the
     * subscription dialog becomes visible, restartAutoHide hides the VIP toast.
     */
    private fun subscribeViewModels() {
        disposables.add(
            confirmViewModel.confirmResultSubject
                .observeOn(Schedulers.mainThread())
                .subscribe { confirmResult ->
                    onConfirmResult(
                        confirmResult
                    )
                }
        )
        disposables.add(
            confirmViewModel.dismissSubject.subscribe { onDismissed() }
        )
        subscriptionDialogViewModel.visibilitySubject
            .distinctUntilChanged()
            .filter { it }
            .subscribe { restartAutoHide() }
            .addTo(disposables)
    }

    /**
     * Picks the toast text from the subscription position. iPhone mode formats in the mode's
     * title, color light returns before the toast is shown, the known positions map to their
     * strings, and any other value falls back to the style text. A shown toast hides itself after
     * 3000 ms.
     */
    private fun showVipToastText() {
        val subPosition = vipContentViewModel.subscriptionPosition()
        if (subPosition == PurchaseNclicks.SubscriptionPosition.IPHONE_MODE.nclick) {
            vipContentToast?.run {
                (findViewById<View>(R.id.toast_text_view) as TextView?)?.text = String.format(
                    ResourceUtils.getString(R.string.subscription_confirm_alert_iphone_mode),
                    vipContentViewModel.iPhoneModeInfo().title()
                )
            }
        } else if (subPosition == PurchaseNclicks.SubscriptionPosition.COLOR_LIGHT.nclick) {
            return
        } else {
            vipContentToast?.run {
                val textView = findViewById<View>(R.id.toast_text_view) as TextView?
                textView?.setText(
                    when (subPosition) {
                        PurchaseNclicks.SubscriptionPosition.VIP_STYLE.nclick -> R.string.subscription_confirm_alert_style
                        PurchaseNclicks.SubscriptionPosition.VIP_FILTER.nclick -> R.string.subscription_confirm_alert_filter
                        PurchaseNclicks.SubscriptionPosition.PHOTO_HIGH_RES.nclick,
                        PurchaseNclicks.SubscriptionPosition.VIDEO_HIGH_RES.nclick -> R.string.subscription_confirm_alert_hires
                        PurchaseNclicks.SubscriptionPosition.HD_SKIN.nclick -> R.string.subscription_confirm_alert_hdskin
                        else -> R.string.subscription_confirm_alert_style //default value
                    }
                )
            }
        }

        vipContentToast?.visibility = View.VISIBLE
        // restartAutoHide cancels this delayed hide and hides the toast at once.
        HandlerUtils.postDelayed(hideRunnable, 3000L)
    }

    /**
     * Takes the current table-mode value first so layout code sees it before the first emission.
     * The subscription lives in uiDisposables, so hide ends it.
     */
    private fun subscribeFoldState() {
        isFoldOpened = foldStateViewModel?.isTableMode() ?: false
        uiDisposables.add(
            foldStateViewModel!!.getTableModeObservable()
                .subscribe { isFoldOpened -> onFoldChanged(isFoldOpened) })
    }

    /**
     * Recomputes the photo layout for the new fold state. With no bitmap held there is nothing to
     * lay out. A landscape bitmap (width greater than height) also gets camera-ratio margins; for
     * example 4000x3000 gives a ratio of 1.333.
     */
    private fun onFoldChanged(isFoldOpened: Boolean) {
        this.isFoldOpened = isFoldOpened
        if (bitmap == null) {
            return
        }
        val isLandscape = bitmap!!.width > bitmap!!.height
        resetLayoutMargins()
        if (isLandscape) {
            applyByCameraRatio(isFoldOpened, bitmap!!.width.toFloat() / bitmap!!.height)
        }
        applyMarginsToViews()
        updateBackgroundColors(isLandscape)
    }

    /**
     * Must be called before the first result or video, because every layout method reads
     * aspectRatioType.
     */
    fun setAspectRatio(aspectRatioType: AspectRatioType) {
        this.aspectRatioType = aspectRatioType
    }

    /**
     * Must be called before saving, dismissing or receiving a confirm result, because those paths
     * use the lateinit controller.
     */
    fun setController(controller: CameraTakeController) {
        this.controller = controller
    }

    fun setCallback(callback: ConfirmLayerCallback?) {
        this.callback = callback
    }

    /**
     * Places the sub tooltip 10 dp below a preview top, never above the 3:4 preview top. The video
     * path (isMoveToTop) uses topMarginValue when folded open and extraTopValue otherwise. The
     * photo path adds the image viewport top to the unfolded preview top: for example, a viewport
     * top of 40 plus a preview top of 100 gives 140, which beats a 3:4 top of 120.
     */
    private fun updateTextureTopMargin(isMoveToTop: Boolean) {
        if (isMoveToTop) {
            videoLayout?.videoSize?.height
            val subToolTipParams = subToolTipView?.layoutParams as? ViewGroup.MarginLayoutParams
            if (subToolTipParams != null) {
                val minTopMargin =
                    max(
                        if (isFoldOpened) topMarginValue else extraTopValue,
                        displayHelper.previewTop(
                            foldStateViewModel?.isTableMode() ?: false,
                            AspectRatioType.THREE_TO_FOUR
                        )
                    )
                subToolTipParams.topMargin =
                    minTopMargin + DensityUtils.dpToPx(10f)
            }
        } else {
            val previewTop = displayHelper.previewTop(
                false,
                aspectRatioType
            )
            val subToolTipParams = subToolTipView?.layoutParams as? ViewGroup.MarginLayoutParams
            if (subToolTipParams != null) {
                val minTopMargin = renderView.getImageViewportRect().top + previewTop
                subToolTipParams.topMargin = max(
                    minTopMargin, displayHelper.previewTop(
                        foldStateViewModel?.isTableMode() ?: false,
                        AspectRatioType.THREE_TO_FOUR
                    )
                ) + DensityUtils.dpToPx(10f)
            }
        }
    }

    /**
     * The sub tooltip shows only when its text is non-empty and the user is not subscribed. The
     * toast shows when the user is not subscribed and a subscription position exists. Before
     * binding both views are null, which is why bindViews calls this again.
     */
    private fun updateVipToast() {
        subTooltipText?.run {
            text = vipContentViewModel.tooltipText()
            subToolTipView?.run {
                visibility =
                    if (text.isEmpty() || SubscriptionManager.isSubscribed()) View.GONE else View.VISIBLE
            }
        }
        if (!SubscriptionManager.isSubscribed() && vipContentViewModel.subscriptionPosition().isNotEmpty()) {
            showVipToastText()
        }
    }

    /**
     * Hiding resets the video, turns off bokeh and image mode on the render view and recycles the
     * held bitmap. Showing clears photoFile so a share of the new take writes a new file.
     */
    private fun setVideoVisibility(visibility: Int) {
        if (visibility == View.GONE) {
            videoLayout!!.reset()
            hideBottomViews()
            renderView.setBokehMode(false)
            renderView.setImageMode(false)
            recycleBitmap()
        } else {
            photoFile = null
        }
        containerGroup!!.visibility = visibility
    }

    /**
     * Leaves DSLR mode and restores the normal confirm controls. The watermark comes back as set
     * in the last confirm result, and stays off when there is none.
     */
    private fun hideConfirmForPreview() {
        focusController!!.hideFocus()
        dslrView!!.visibility = View.GONE
        headerView!!.visibility = View.VISIBLE
        previewFakeImage!!.visibility = View.GONE
        confirmButton!!.visibility = View.VISIBLE
        confirmUndoGroup!!.visibility = View.VISIBLE
        dslrGroup!!.visibility = View.VISIBLE
        updateShareGroupVisibility()
        val lastResult = confirmViewModel.confirmResult
        renderView.setWaterMarkEnabled(lastResult?.waterMarkEnabled ?: false)
        vipTooltipLayer?.requestVisibility(!SubscriptionManager.isSubscribed())
    }

    /**
     * Switches the bottom area to the DSLR controller. The header is hidden for a portrait image
     * in a transparent-background ratio. Bokeh power is the controller value scaled by 0.01, so 50
     * gives 0.5. On the first show, the progress dialog stays up until the bokeh listener fires
     * resetDslrOnShow. Later shows open the controller directly and post its initialization if it
     * is not ready yet.
     */
    private fun updateDslrMode() {
        if (aspectRatioType.bgTransparent && bitmap!!.height > bitmap!!.width) {
            headerView!!.visibility = View.GONE
        }
        if (bottomShareView!!.visibility == View.VISIBLE) {
            hideShareBar(true)
        }
        confirmButton!!.visibility = View.GONE
        confirmUndoGroup!!.visibility = View.GONE
        dslrGroup!!.visibility = View.GONE
        shareGroupView?.visibility = View.GONE
        dslrView!!.visibility = View.VISIBLE
        if (isFirstDslrShow) {
            isFirstDslrShow = false
            progressDialog!!.show(ProgressDig.Mode.DSLR)
            dslrView!!.initController()
            renderView.setBokehPower(dslrView!!.controllerValue * 0.01f)
        } else {
            previewFakeImage!!.visibility = View.VISIBLE
            dslrView!!.open()
            if (!dslrView!!.isInitialized()) {
                dslrView!!.post {
                    dslrView!!.initController()
                }
            }
            renderView.setBokehPower(dslrView!!.controllerValue * 0.01f)
        }
        renderView.setWaterMarkEnabled(false)
        // The listener fires whenever a bokeh render completes. Its view work is posted through
        // HandlerUtils rather than run inside the listener.
        renderView.setBokehListener {
            HandlerUtils.post {
                resetDslrOnShow()
            }
        }
        renderView.requestBokehRender()
        renderView.setBokehMode(true)
        vipTooltipLayer?.requestVisibility(false)
    }

    /**
     * Ends the first-show wait: it dismisses the DSLR progress and reveals the fake preview with
     * the controller opened.
     */
    private fun resetDslrOnShow() {
        progressDialog!!.dismiss()
        previewFakeImage!!.visibility = View.VISIBLE
        dslrView!!.initController()
        dslrView!!.open()
    }

    /**
     * Layout-picture mode: the DSLR option is hidden, the undo group is moved to a 32 dp left
     * margin and the current frame is held still.
     */
    private fun showBokehResetLayout() {
        dslrGroup!!.visibility = View.GONE
        val layoutParams = confirmUndoGroup!!.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = DensityUtils.dpToPx(32f)
        renderView.prepareStillFrame()
        renderView.setFrameHold(true)
    }

    /**
     * Re-enables the confirm button in the SAVE state. The video layout and its background are
     * shown only for a video confirm.
     */
    private fun updateConfirmVisibility() {
        setConfirmEnabled(true)
        setConfirmState(ConfirmState.SAVE)
        if (takeButtonType == ConfirmType.PHOTO) {
            videoBgView?.visibility = View.GONE
            videoLayout!!.visibility = View.GONE
        } else {
            videoBgView?.visibility = View.VISIBLE
            videoLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * False before inflation, so callers can use it without touching a null container.
     */
    fun isConfirmVisible(): Boolean {
        return isViewInflated && containerGroup!!.visibility == View.VISIBLE
    }

    /**
     * Used when another screen opens over the confirm layer. It pauses the video, marks the layer
     * busy, dismisses the ETC progress shown by a share item tap and hides the VIP toast.
     */
    fun showProgressAndHold() {
        if (takeButtonType == ConfirmType.VIDEO) {
            videoLayout!!.pause()
        }
        isBusy = true
        progressDialog!!.dismiss(ProgressDig.Mode.ETC)
        restartAutoHide()
    }

    /**
     * The video stays paused while the subscription dialog is showing, because that dialog owns
     * the pause.
     */
    fun resumeFromOtherScreen() {
        isBusy = false
        if (takeButtonType == ConfirmType.VIDEO && !subscriptionDialogViewModel.isShowing()) {
            videoLayout?.resume()
        }
    }

    /**
     * Tears down the current confirm session. The container hides and the bitmap is recycled,
     * video confirms notify the callback, an open DSLR view is closed and reset, and the session
     * subscriptions are cleared. clear rather than dispose keeps uiDisposables usable for the next
     * take.
     */
    fun hide() {
        vipTooltipLayer?.requestVisibility(false)
        setVideoVisibility(View.GONE)
        isBusy = false
        if (takeButtonType == ConfirmType.VIDEO) {
            callback!!.onFinished()
        }
        if (dslrView!!.visibility == View.VISIBLE) {
            hideConfirmForPreview()
            dslrView!!.resetToDefault()
        }
        isFirstDslrShow = true
        uiDisposables.clear()
        progressDialog!!.dismiss()
    }

    val bottomOffset: Int
        get() = lastOffset
    val confirmTypeValue: ConfirmType
        get() = takeButtonType

    /**
     * After this both disposable sets are disposed, and RxJava disposes anything added to them
     * later, so the layer is not meant to be used again.
     */
    fun release() {
        callback = null
        uiDisposables.dispose()
        disposables.dispose()
        vipTooltipLayer?.release()
    }

    /**
     * Computes margins for a taken image or video of width x height, where topMargin is the
     * available height from the confirm result. Portrait keeps the resetLayoutMargins values.
     * Landscape scales the preview to the screen width and centers it vertically: on a 1080-wide
     * screen, 1920x1080 gives a preview height of 608. It then adjusts for 3:4 or transparent
     * ratios on long screens and for the open fold, and finally applies margins, backgrounds and,
     * for video, the bottom layout.
     */
    private fun applyViewsMargin(width: Int, height: Int, isVideo: Boolean, topMargin: Int) {
        val isLandscape = width > height
        this.extraTopValue = 0
        this.bottomHeightValue = 0
        this.topMarginValue = 0
        resetLayoutMargins()
        if (isLandscape) {
            var previewHeight = (screenInsets.screenWidth() /
                (width.toFloat() / height)).roundToInt()

            val uiType = uiTypeDetector.detectUIType()
            if (uiType == UIType.TYPE_SHORT && aspectRatioType == AspectRatioType.THREE_TO_FOUR) {
                // Short screens in 3:4 use a fixed height from the screen height minus 120 dp,
                // with integer steps (/4*3 twice), instead of the width-based height.
                previewHeight = (screenInsets.screenHeight() - DensityUtils.dpToPx(120f)) / 4 * 3 / 4 * 3
            }
            containerGroup!!.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Half of the leftover height plus one pixel. For example topMargin 2200, bottom layer
            // 400 and preview 608 give ceil(1192 / 2) + 1 = 597.
            bottomHeightValue = Math.ceil(((topMargin - bottomMarginValue - previewHeight) / 2f).toDouble()).toInt() + 1
            if (aspectRatioType == AspectRatioType.THREE_TO_FOUR && uiTypeDetector.detectUIType() == UIType.TYPE_LONG) {
                val bottomHeight = bottomHeightValue
                // On long 3:4 screens the top offset gains half of the camera top bar height over
                // the centered value.
                topMarginValue = CAMERA_TOP_HEIGHT / 2 + bottomHeight
                if (isFoldOpened) {
                    // Ratio of half the screen height to a 3:4 frame of the screen width. For
                    // example 1100 / (1080 / 3 * 4 = 1440) is about 0.764, used to fit the preview
                    // into one fold half.
                    val screenRatio = (screenInsets.screenHeight() / 2).toFloat() / (screenInsets.screenWidth() / 3 * 4)
                    extraTopValue =
                        ((screenInsets.screenHeight() / 2 - previewHeight * screenRatio) / 2).toInt()
                    bottomHeightValue =
                        screenInsets.screenHeight() / 2 - bottomMarginValue + extraTopValue
                } else {
                    extraTopValue = CAMERA_TOP_HEIGHT / 2 + bottomHeight
                    // Unfolded long 3:4: the top grows by half the camera top height and the
                    // bottom spacer shrinks by the same amount, keeping the total space.
                    bottomHeightValue = bottomHeight - CAMERA_TOP_HEIGHT / 2
                }
            } else if (aspectRatioType.bgTransparent && uiTypeDetector.detectUIType() == UIType.TYPE_LONG) {
                topMarginValue = bottomHeightValue
                if (isFoldOpened) {
                    // previewHeightReal is the half-screen fraction, 0.5 up to integer rounding,
                    // used to scale the bottom layer and preview into the upper half.
                    val previewHeightReal = (screenInsets.screenHeight() / 2).toFloat() /
                        screenInsets.screenHeight()
                    extraTopValue =
                        ((screenInsets.screenHeight() / 2 - bottomMarginValue * previewHeightReal - previewHeight * previewHeightReal) / 2).toInt()
                    bottomHeightValue =
                        (screenInsets.screenHeight() / 2 - bottomMarginValue + extraTopValue + bottomMarginValue * previewHeightReal).toInt()
                } else {
                    extraTopValue = topMarginValue
                }
            } else {
                // Other ratios center the preview with equal top and bottom spacers.
                extraTopValue = bottomHeightValue
                topMarginValue = extraTopValue
            }
            bottomSpaceView!!.visibility = LinearLayout.VISIBLE
            topSpaceView!!.visibility = LinearLayout.VISIBLE
        }
        applyMarginsToViews()
        applyBackground(isLandscape)
        if (isVideo) {
            videoBgView?.visibility = View.GONE
            videoLayout!!.visibility = View.VISIBLE
            // Video confirms use a white video layout background, which updateBackgroundColors may
            // later replace for HD mode.
            videoLayout!!.setBackgroundColor(
                ContextCompat.getColor(
                    SodaApplication.getContext(),
                    R.color.white
                )
            )
            applyBottomLayout(extraTopValue, bottomHeightValue, isLandscape)
        } else {
            videoBgView?.visibility = View.GONE
            videoLayout!!.visibility = View.GONE
            videoLayout!!.setBackgroundColor(
                ContextCompat.getColor(
                    SodaApplication.getContext(),
                    R.color.transparent_color
                )
            )
        }
    }

    private fun applyBackground(isLandscape: Boolean) {
        updateBackgroundColors(isLandscape)
    }

    /**
     * Sets the video layout margins. Transparent-background ratios keep no top margin and take the
     * bottom layer margin only in landscape. Folded-open 3:4 sits above the bottom layer plus the
     * square inset. The remaining cases use the computed top offset, and add the bottom spacer
     * height when that spacer is visible.
     */
    private fun applyBottomLayout(topMargin: Int, bottomHeight: Int, isLandscape: Boolean) {
        val params = videoLayout!!.layoutParams as RelativeLayout.LayoutParams
        if (aspectRatioType.bgTransparent) {
            params.topMargin = 0
            params.bottomMargin = if (isLandscape) bottomMarginValue else 0
        } else if (isFoldOpened && aspectRatioType == AspectRatioType.THREE_TO_FOUR) {
            params.topMargin = 0
            params.bottomMargin =
                bottomMarginValue + displayHelper.getSquareInset()
        } else {
            params.topMargin = topMargin
            bottomSpaceView!!.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            headerView!!.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            if (bottomSpaceView!!.visibility == LinearLayout.VISIBLE) {
                params.bottomMargin = bottomHeight + bottomMarginValue
            } else {
                params.bottomMargin = bottomMarginValue
            }
        }
        videoLayout!!.layoutParams = params
        videoLayout!!.requestLayout()
    }

    /**
     * Forwards the video layout's first-frame event to the view model.
     */
    private fun onFirstFrame(aVoid: Unit) {
        confirmViewModel.onVideoFirstFrameRendered()
    }

    /**
     * The video version of subscribeFoldState: fold changes re-lay out using the video model's
     * resolution.
     */
    private fun updateVideoAspect(videoModel: VideoModel) {
        isFoldOpened = foldStateViewModel?.isTableMode() ?: false
        uiDisposables.add(
            foldStateViewModel!!.getTableModeObservable()
                .subscribe { isFoldOpened -> onFoldChanged(videoModel, isFoldOpened) })
    }

    /**
     * Scales the video into one fold half when the fold is open. With height 2200 and width 1080,
     * 3:4 gives 1100 / 1440 = 0.764, and a transparent ratio gives (1100 / 16 * 9 = 612) / 1080 =
     * 0.567. Other cases keep a scale of 1. The pivot sits at the top center, so the scale keeps
     * the top edge in place during the 150 ms animation.
     */
    private fun onFoldChanged(videoModel: VideoModel, isFoldOpened: Boolean) {
        this.isFoldOpened = isFoldOpened
        val singleWidth = screenInsets.screenHeight() / 2
        // scales the video to a single fold half
        val ratio = when {
            isFoldOpened -> {
                if (aspectRatioType == AspectRatioType.THREE_TO_FOUR) {
                    singleWidth.toFloat() / (screenInsets.screenWidth() / 3 * 4)
                } else if (aspectRatioType.bgTransparent) {
                    (singleWidth / 16 * 9).toFloat() / screenInsets.screenWidth()
                } else 1f
            }
            else -> {
                1f
            }
        }
        videoLayout!!.pivotX = (screenInsets.screenWidth() / 2).toFloat()
        videoLayout!!.pivotY = 0f
        videoLayout!!.animate().setDuration(150).scaleX(ratio).scaleY(ratio).start()
        val isLandscape = videoModel.resolution().width > videoModel.resolution().height
        resetLayoutMargins()
        if (isLandscape) {
            applyByCameraRatio(
                isFoldOpened,
                videoModel.resolution().width.toFloat() / videoModel.resolution().height
            )
        }
        applyBottomLayout(extraTopValue, bottomHeightValue, isLandscape)
        applyMarginsToViews()
        updateBackgroundColors(isLandscape)
    }

    /**
     * Landscape margins from the camera ratio, with the preview scaled to the screen width. For
     * example, width 1080 at 4:3 gives 810; with height 2200 and a bottom layer of 400,
     * bottomHeightValue is ceil(990 / 2) + 1 = 496. Folded-open 3:4 and 9:16 recompute the values
     * for the upper half. Other ratios with the fold open keep the extraTopValue left by
     * resetLayoutMargins.
     */
    private fun applyByCameraRatio(isFoldOpened: Boolean, cameraRatio: Float) {
        val containerHeight =
            (screenInsets.screenWidth() / cameraRatio).roundToInt()

        topSpaceView!!.visibility = View.GONE
        bottomSpaceView!!.visibility = View.GONE
        bottomHeightValue =
            Math.ceil(((screenInsets.screenHeight() - bottomMarginValue - containerHeight) / 2f).toDouble())
                .toInt() + 1
        topMarginValue = if (aspectRatioType == AspectRatioType.THREE_TO_FOUR) {
            bottomHeightValue + CAMERA_TOP_HEIGHT / 2
        } else {
            bottomHeightValue
        }
        if (isFoldOpened) {
            val singleHeight = screenInsets.screenHeight() / 2
            if (aspectRatioType == AspectRatioType.THREE_TO_FOUR) {
                val screenRatio =
                    singleHeight.toFloat() / (screenInsets.screenWidth() / 3 * 4)
                extraTopValue =
                    ((screenInsets.screenHeight() / 2 - containerHeight * screenRatio) / 2).toInt()
                bottomHeightValue =
                    screenInsets.screenHeight() / 2 - bottomMarginValue + extraTopValue
                // Returns here so the 9:16 adjustment below does not overwrite the 3:4 values.
                return
            }
            if (aspectRatioType == AspectRatioType.NINE_TO_SIXTEEN) {
                val previewHeightReal =
                    singleHeight.toFloat() / screenInsets.screenHeight()
                extraTopValue =
                    ((screenInsets.screenHeight() / 2 - bottomMarginValue * previewHeightReal - containerHeight * previewHeightReal) / 2).toInt()
                bottomHeightValue =
                    (screenInsets.screenHeight() / 2 - bottomMarginValue + extraTopValue + bottomMarginValue * previewHeightReal).toInt()
            }
        } else {
            // Unfolded: the top spacer matches the bottom one, and only 3:4 shows the spacer
            // views.
            containerGroup!!.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            if (aspectRatioType == AspectRatioType.THREE_TO_FOUR) {
                topSpaceView!!.visibility = LinearLayout.VISIBLE
                bottomSpaceView!!.visibility = LinearLayout.VISIBLE
                extraTopValue = bottomHeightValue
            } else {
                extraTopValue = bottomHeightValue
            }
        }
    }

    /**
     * The share option is hidden for the China flavor and shown for every other flavor.
     */
    private fun updateShareGroupVisibility() {
        if (Flavors.CHINA == ServiceType.flavor) {
            shareGroupView!!.visibility = View.GONE
        } else {
            shareGroupView!!.visibility = View.VISIBLE
        }
    }

    /**
     * HD quality in the normal run mode switches to black backgrounds. A portrait image in a
     * transparent-background ratio keeps a transparent video layout and header. Otherwise
     * backgrounds are white, with the gray theme unless the fold is closed and the image is
     * portrait in a transparent ratio.
     */
    private fun updateBackgroundColors(isLandscape: Boolean) {
        val isHDMode = qualityModeViewModel.qualityMode().isHdMode()
        if (isHDMode && cameraModel.cameraRunMode.runMode.isNormal()) {
            if (!isLandscape && aspectRatioType.bgTransparent) {
                videoLayout?.setBackgroundColor(Color.TRANSPARENT)
                videoBgView?.setBackgroundColor(Color.BLACK)
                applyWhiteTheme(R.color.transparent_color)
            } else {
                videoLayout?.setBackgroundColor(Color.BLACK)
                videoBgView?.setBackgroundColor(Color.BLACK)
                applyWhiteTheme(R.color.black)
            }
            bottomSpaceView?.setBackgroundColor(Color.BLACK)
            topSpaceView?.setBackgroundColor(Color.BLACK)
            return
        }
        videoLayout?.setBackgroundColor(Color.WHITE)
        videoBgView?.setBackgroundColor(Color.WHITE)
        bottomSpaceView?.setBackgroundColor(Color.WHITE)
        topSpaceView?.setBackgroundColor(Color.WHITE)
        if (isFoldOpened) {
            applyGrayTheme()
        } else if (aspectRatioType.bgTransparent
            && !isLandscape
        ) {
            applyWhiteTheme(R.color.transparent_color)
        } else {
            applyGrayTheme()
        }
    }

    /**
     * Gray icons and TextMenu1 labels on a white header.
     */
    private fun applyGrayTheme() {
        headerView!!.setBackgroundColor(
            ContextCompat.getColor(
                SodaApplication.getContext(),
                R.color.white
            )
        )
        shareText!!.setTextAppearance(
            SodaApplication.getContext(),
            R.style.TextMenu1
        )
        undoText!!.setTextAppearance(
            SodaApplication.getContext(),
            R.style.TextMenu1
        )
        dslrText!!.setTextAppearance(SodaApplication.getContext(), R.style.TextMenu1)
        undoView!!.setBackgroundResource(R.drawable.confirm_back_gray)
        dslrImage!!.setBackgroundResource(R.drawable.confirm_portrait_gray)
        shareImage!!.setBackgroundResource(R.drawable.confirm_share_btn)
        confirmButton!!.setGrayColorTheme()
    }

    /**
     * Runs once at inflation. On short screens the labels lose their top margin and the header
     * uses the white90 color.
     */
    private fun applyShortUiMargins() {
        if (UIType.TYPE_SHORT == uiTypeDetector.detectUIType()) {
            val undoParams =
                undoText!!.layoutParams as LinearLayout.LayoutParams
            undoParams.topMargin = 0
            undoText!!.layoutParams = undoParams
            val shareParams =
                shareText!!.layoutParams as LinearLayout.LayoutParams
            shareParams.topMargin = 0
            shareText!!.layoutParams = shareParams
            val dslrParams =
                dslrText!!.layoutParams as LinearLayout.LayoutParams
            dslrParams.topMargin = 0
            dslrText!!.layoutParams = dslrParams
            headerView!!.setBackgroundColor(
                ContextCompat.getColor(
                    SodaApplication.getContext(),
                    R.color.white90
                )
            )
        }
    }

    /**
     * White icons and TextMenu2 labels, with the header set to the given color, for dark or
     * transparent backgrounds.
     */
    private fun applyWhiteTheme(bottomColorId: Int) {
        headerView!!.setBackgroundColor(ContextCompat.getColor(SodaApplication.getContext(), bottomColorId))
        shareText!!.setTextAppearance(SodaApplication.getContext(), R.style.TextMenu2)
        undoText!!.setTextAppearance(SodaApplication.getContext(), R.style.TextMenu2)
        dslrText!!.setTextAppearance(SodaApplication.getContext(), R.style.TextMenu2)
        undoView!!.setBackgroundResource(R.drawable.confirm_back_white)
        dslrImage!!.setBackgroundResource(R.drawable.confirm_portrait_white)
        shareImage!!.setBackgroundResource(R.drawable.confirm_share_btn_white)
        confirmButton!!.setWhiteColorTheme()
    }

    private fun setConfirmEnabled(enabled: Boolean) {
        confirmButton!!.isEnabled = enabled
    }

    private fun setConfirmState(confirmState: ConfirmState) {
        confirmButton!!.setConfirmState(confirmState)
    }

    /**
     * Locks every confirm action while a save or share is in progress; the completion paths
     * re-enable them.
     */
    private fun setButtonsEnabled(isActivated: Boolean) {
        setConfirmEnabled(isActivated)
        shareImage!!.isEnabled = isActivated
        undoView!!.isEnabled = isActivated
        dslrImage!!.isEnabled = isActivated
    }

    /**
     * Cancels any pending delayed hide and hides the toast right away rather than after the 3 s
     * delay.
     */
    private fun restartAutoHide() {
        HandlerUtils.removeCallbacks(hideRunnable)
        HandlerUtils.post(hideRunnable)
    }

    /**
     * Binds views from the inflated root and shows the confirm button while the fake preview
     * starts hidden. The header view comes from the event layout when blockDual is set. The VIP
     * tooltip layer is created here in the CONFIRM position.
     */
    private fun bindViews(confirmView: ViewGroup, blockDual: Boolean) {
        previewFakeImage =
            confirmView.findViewById<ImageView>(R.id.preview_fake_image)
        previewFakeImage!!.visibility = View.GONE
        confirmButton =
            confirmView.findViewById<SodaConfirmBtn>(R.id.confirm_btn)
        confirmButton!!.visibility = View.VISIBLE
        confirmUndoGroup = confirmView.findViewById(R.id.confirm_undo_group)
        undoView = confirmView.findViewById<ImageView>(R.id.undo)
        undoText = confirmView.findViewById<TextView>(R.id.undo_text)
        dslrGroup = confirmView.findViewById(R.id.dslr_group)
        dslrImage = confirmView.findViewById<ImageView>(R.id.dslr)
        dslrText = confirmView.findViewById<TextView>(R.id.dslr_text)
        shareImage = confirmView.findViewById<ImageView>(R.id.share)
        shareText = confirmView.findViewById<TextView>(R.id.share_text)
        bottomShareView = confirmView.findViewById(R.id.bottom_share)
        shareGroupView = confirmView.findViewById(R.id.share_group_view)
        if (blockDual) {
            headerView = confirmView.findViewById(R.id.event_confirm_bottom_view)
        } else {
            headerView = confirmView.findViewById(R.id.confirm_bottom_view)
        }
        headerView?.visibility = View.VISIBLE
        bottomSpaceView = confirmView.findViewById(R.id.extra_bottom_space_view)
        topSpaceView = confirmView.findViewById(R.id.extra_top_space_view)
        videoLayout =
            confirmView.findViewById<CameraTakeConfirmVideoLayout>(R.id.confirm_preview_video_layout)
        videoBgView = confirmView.findViewById(R.id.video_bg)
        dslrView = confirmView.findViewById<DSLRControllerView>(R.id.dslr_controller_view)
        progressDialog = confirmView.findViewById<ProgressDig>(R.id.confirm_progress)
        subToolTipView = confirmView.findViewById(R.id.sub_tooltip)
        subTooltipText = confirmView.findViewById<TextView>(R.id.sub_tooltip_text)
        vipContentToast = confirmView.findViewById(R.id.vip_content_toast)
        updateVipToast()
        // The tooltip view is asserted present, so the layout must contain vip_tooltip.
        val tooltipView: View = confirmView.findViewById(R.id.vip_tooltip)!!
        val tooltipLayer = VipTooltipLayer(activity, tooltipView, VipTooltipLayer.Position.CONFIRM)
        tooltipLayer.requestVisibility(!SubscriptionManager.isSubscribed())
        vipTooltipLayer = tooltipLayer
    }

    /**
     * Event camera styling: no DSLR or share option, send icons on the confirm button and a 41 dp
     * left margin for the undo group.
     */
    private fun updateConfirmButtonStyle() {
        dslrGroup!!.visibility = View.GONE
        shareGroupView!!.visibility = View.GONE
        confirmButton!!.setConfirmImageResource(
            R.drawable.confirm_send_white,
            R.drawable.confirm_send_gray
        )
        (confirmUndoGroup!!.layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
            DensityUtils.dpToPx(41f)
    }

    /**
     * Sizes the header, share bar and DSLR view to the bottom layer height, then resets the
     * confirm button's scale.
     */
    private fun applyBottomLayerHeight() {
        val headerParams = headerView!!.layoutParams
        headerParams.height = bottomMarginValue
        headerView!!.layoutParams = headerParams
        headerView!!.requestLayout()
        val shareParams = bottomShareView!!.layoutParams
        shareParams.height = bottomMarginValue
        bottomShareView!!.layoutParams = shareParams
        bottomShareView!!.requestLayout()
        val dslrParams = dslrView!!.layoutParams
        dslrParams.height = bottomMarginValue
        dslrView!!.layoutParams = dslrParams
        dslrView!!.requestLayout()
        animateConfirmButton(bottomMarginValue)
    }

    /**
     * Starting spacer heights from the square inset, with the camera top height added on long
     * screens. applyMarginsToViews replaces these heights once margins are computed.
     */
    private fun initSpaceViewHeights() {
        applyBottomLayerHeight()
        val bottomParams = bottomSpaceView!!.layoutParams
        bottomParams.height = displayHelper.getSquareInset()
        bottomSpaceView!!.layoutParams = bottomParams
        val topParams = topSpaceView!!.layoutParams
        if (uiTypeDetector.detectUIType() == UIType.TYPE_LONG) {
            topParams.height = displayHelper.getSquareInset() + CAMERA_TOP_HEIGHT
        } else {
            topParams.height = displayHelper.getSquareInset()
        }
        topSpaceView!!.layoutParams = topParams
    }

    /**
     * Wires the normal confirm buttons, the share bar and the DSLR controller. The event camera
     * layout does not use this.
     */
    private fun bindButtons(cameraRenderView: CameraRenderView) {
        undoView!!.setOnClickListener { onUndoClicked() }
        shareImage!!.setOnClickListener { onShareClicked() }
        dslrImage!!.setOnClickListener { onDslrClicked(cameraRenderView) }
        // consumes touches so they do not reach the views below the share bar
        bottomShareView!!.setOnTouchListener { _, _ -> true }
        bottomShareView!!.setShareClickListener(object : BottomShareView.ShareClickListener {
            override fun onMoreClick(shareFileType: ShareFileType, uri: Uri) {
                showShareEtcFragment(shareFileType, uri)
            }

            override fun onAnyItemClick(shareType: ShareType) {
                NClickLogger.send(
                    "confirm", "bottom", "shareDone",
                    shareType.toString().lowercase(Locale.getDefault())
                )
            }

            override fun onCancelClick() {
                hideShareBar(true)
            }

            override fun onCopyTextClick(shareString: String) {
                hideShareBar(true)
            }

            // Shows the ETC progress while the chosen app opens; showProgressAndHold dismisses it.
            // The share type also moves to the front of the share history.
            override fun onShareItemClick(shareType: ShareType) {
                progressDialog!!.show(ProgressDig.Mode.ETC)
                ShareHistoryStore.getInstance().moveToFront(shareType)
                hideShareBar(true)
            }
        })
        dslrView?.onBtnClickListener = (object : DSLRControllerView.OnBtnClickListener {
            // Ignored while the progress dialog is up, so the first bokeh render cannot be cut
            // short. Confirming releases the held frame.
            override fun onDone() {
                if (progressDialog!!.isDialogShowing) {
                    return
                }
                if (activity is FeedCameraActivity) {
                    NClickLogger.send("studioconfirm", "dslr", "done")
                } else {
                    NClickLogger.send("confirm", "dslr", "done")
                }
                hideConfirmForPreview()
                cameraRenderView.setFrameHold(false)
            }

            override fun onValueChanged(value: Int) {
                // Maps the slider value to bokeh power, so 70 becomes 0.7.
                cameraRenderView.setBokehPower(value * 0.01f)
            }

            override fun onSlideEnd() {
                if (activity is FeedCameraActivity) {
                    NClickLogger.send("studioconfirm", "dslr", "slideIntensity", "" + dslrView!!.controllerValue)
                    return
                }
                NClickLogger.send("confirm", "dslr", "slideIntensity", "" + dslrView!!.controllerValue)
            }

            // Cancel goes through the back logic, which closes an open share fragment or share bar
            // before it closes and resets the DSLR view.
            override fun onCancel() {
                if (progressDialog!!.isDialogShowing) {
                    return
                }
                if (activity is FeedCameraActivity) {
                    NClickLogger.send("studioconfirm", "dslr", "cancel")
                } else {
                    NClickLogger.send("confirm", "dslr", "cancel")
                }
                handleBackPressed()
                cameraRenderView.setFrameHold(false)
            }
        })
        dslrView?.setOnDSLRModeListener { enabled -> cameraRenderView.setBokehMode(enabled) }
    }

    /**
     * Dismisses before logging. Event camera screens add their own log code.
     */
    private fun onUndoClicked() {
        confirmViewModel.dismiss()
        val currentActivity = activity
        if (currentActivity is FeedCameraActivity) {
            NClickLogger.send("studioconfirm", "bottom", "back", currentActivity.eventNclick())
            return
        }
        NClickLogger.send("confirm", "bottom", "back")
    }

    /**
     * VIP-blocked shares return before any state change. A video share uses the saved file when it
     * exists and then returns the button to SAVE, while a photo share stays in PROGRESS until
     * sharePhoto finishes.
     */
    private fun onShareClicked() {
        if (vipContentViewModel.hasVipContent() && checkVipPermission(activity)) {
            return
        }
        setConfirmState(ConfirmState.PROGRESS)
        if (takeButtonType == ConfirmType.PHOTO) {
            sharePhoto()
        } else {
            val path = videoPath
            if (path != null) {
                val file = File(path)
                if (file.exists()) {
                    sendFileToShare(file, true)
                }
                setConfirmState(ConfirmState.SAVE)
            }
        }
        val currentActivity = activity
        if (currentActivity is FeedCameraActivity) {
            NClickLogger.send("studioconfirm", "bottom", "share", currentActivity.eventNclick())
            return
        }
        NClickLogger.send("confirm", "bottom", "share")
    }

    /**
     * Holds the current frame and fetches the high-quality background segmentation model, then
     * enters DSLR mode when it is ready. A not-ready result or an error releases the frame hold.
     * The download subscription sits in uiDisposables, so hide cancels it.
     */
    private fun onDslrClicked(cameraRenderView: CameraRenderView) {
        restartAutoHide()
        if (vipContentViewModel.hasVipContent() && checkVipPermission(activity)) {
            return
        }
        cameraRenderView.prepareStillFrame()
        cameraRenderView.setFrameHold(true)
        if (activity is FeedCameraActivity) {
            NClickLogger.send("studioconfirm", "bottom", "dslr")
        } else {
            NClickLogger.send("confirm", "bottom", "dslr")
        }
        downloadController
            .download(
                ContentModel.SENSE_BGSEG_HIGH,
                ResourceUtils.getDimensionPixelSize(R.dimen.edit_bottom_menu_height)
            )
            .observeOn(Schedulers.mainThread())
            .subscribe(
                { isReady ->
                    if (isReady) {
                        updateDslrMode()
                    } else {
                        cameraRenderView.setFrameHold(false)
                    }
                },
                { cameraRenderView.setFrameHold(false) }
            )
            .addTo(uiDisposables)
    }

    /**
     * Returns false with no state change when storage permission is missing or VIP content is
     * blocked. Otherwise it locks the buttons, shows progress and starts the save, returning true
     * once the save has started, not once it is done. The held bitmap is saved as is unless
     * isHighResAvailable asks for a re-captured frame.
     */
    private fun trySavePhoto(): Boolean {
        if (!PermissionManager.checkStoragePermission(activity, RxPermissions(activity), uiDisposables).isGranted) {
            return false
        }
        if (vipContentViewModel.hasVipContent() && checkVipPermission(activity)) {
            return false
        }
        setButtonsEnabled(false)
        setConfirmState(ConfirmState.PROGRESS)
        if (!isHighResAvailable()) {
            saveBitmapToController(bitmap)
        } else {
            val frameCallback: YuvFrameCallback = object : YuvFrameCallback {
                // Copies the raw frame into a new ARGB_8888 bitmap of the reported size. The
                // buffer must hold at least width * height * 4 bytes. It is cleared after the
                // copy.
                override fun onFrameCaptured(image: ByteBuffer, width: Int, height: Int) {
                    val savedBitmap = Bitmap.createBitmap(
                        width,
                        height,
                        Bitmap.Config.ARGB_8888
                    )
                    savedBitmap.copyPixelsFromBuffer(image)
                    (image as Buffer).clear()
                    saveBitmapToController(savedBitmap)
                }

                override fun onBitmapCaptured(bitmap: Bitmap?) {
                    if (bitmap == null) {
                        // A null capture counts as a failed save, posted to the main thread to
                        // update the button.
                        Handler(Looper.getMainLooper()).post { onSavedFailed() }
                        return
                    }
                    saveBitmapToController(bitmap)
                }
            }
            frameCapturer.captureFrame(bitmap, frameCallback)
        }
        return true
    }

    /**
     * Same gating as trySavePhoto. On a disk thread the video is media-scanned: in place on API 29
     * and later, or after a move to a new path on older versions. When another app launched the
     * camera to capture, the file is copied into its EXTRA_OUTPUT URI. On completion an exception
     * returns the button to SAVE, while success marks it COMPLETE and notifies the UI controller.
     */
    private fun trySaveFile(): Boolean {
        if (!PermissionManager.checkStoragePermission(activity, RxPermissions(activity), uiDisposables).isGranted) {
            return false
        }
        if (vipContentViewModel.hasVipContent() && checkVipPermission(activity)) {
            return false
        }
        setButtonsEnabled(false)
        setConfirmState(ConfirmState.PROGRESS)
        SafeAsyncTaskEx(object : AsyncTaskCallback {
            override fun onPostExecute(success: Boolean, exception: Exception?) {
                if (exception != null) {
                    setConfirmState(ConfirmState.SAVE)
                } else {
                    setConfirmState(ConfirmState.COMPLETE)
                    controller.cameraUiController.onSaveCompleted(null)
                    // Launched by another app to capture, the saved video goes back to the caller
                    // in its EXTRA_OUTPUT, as a saved photo does, and the activity closes.
                    if (cameraModel.cameraRunMode.runMode.isOtherAppForCapture()) {
                        val output: Uri? = activity.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        intent.data = output
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, output)
                        activity.setResult(Activity.RESULT_OK, intent)
                        activity.finish()
                    }
                }
                setButtonsEnabled(true)
            }

            override fun doInBackground(): Boolean {
                val duration = videoDuration
                if (Build.VERSION.SDK_INT >= 29) {
                    val path = videoPath
                    if (path != null) {
                        MediaScannerHelper.scanFile(
                            path, 0,
                            cameraModel.location, duration
                        )
                    }
                    // With no video path the taken file name is left empty.
                    cameraModel.takenFileName = videoPath ?: ""
                } else {
                    val path = videoPath
                    if (path != null) {
                        val newName = FileNameHelper.newVideoFilePath()
                        val beforeName = File(path)
                        FileDeleter.moveFile(beforeName, newName)
                        // Later shares read videoPath, so they use the moved file.
                        videoPath = newName
                        MediaScannerHelper.scanFile(
                            newName!!, 0,
                            cameraModel.location, duration
                        )
                        cameraModel.takenFileName = newName
                    }
                }
                if (cameraModel.cameraRunMode.runMode.isOtherAppForCapture()) {
                    val output: Uri? = activity.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                    if (output != null) {
                        // openOutputStream can return null, in which case nothing is copied; use
                        // closes both streams.
                        activity.contentResolver.openOutputStream(output)?.use { out ->
                            File(cameraModel.takenFileName).inputStream().use { it.copyTo(out) }
                        }
                    }
                }
                return true
            }
        }).executeOnExecutor(ThreadPools.DISK_EXECUTOR)
        return true
    }

    /**
     * Save success: the button shows COMPLETE and actions unlock.
     */
    private fun onSavedComplete() {
        setConfirmState(ConfirmState.COMPLETE)
        setButtonsEnabled(true)
    }

    /**
     * Save failure: the button goes back to SAVE so the user can retry.
     */
    private fun onSavedFailed() {
        setConfirmState(ConfirmState.SAVE)
        setButtonsEnabled(true)
    }

    /**
     * The save callbacks are posted to the main looper, so they can be delivered from any thread.
     * An exception thrown by savePhoto is printed and handled as a failed save.
     */
    private fun saveBitmapToController(bitmap: Bitmap?) {
        try {
            controller.saveTakenBitmap(bitmap, object : CameraTakeController.PhotoSaveCallback {
                override fun onSaved(photoSaveResult: PhotoSaveResult) {
                    Handler(Looper.getMainLooper()).post { onSavedComplete() }
                }

                override fun onError() {
                    Handler(Looper.getMainLooper()).post { onSavedFailed() }
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
            Handler(Looper.getMainLooper()).post { onSavedFailed() }
        }
    }

    // Writes the captured image to the share file and opens the share bar
    private fun saveBitmapForShare(bitmap: Bitmap?) {
        // Fails without writing when photoFile or the bitmap is null. The image is written as JPEG
        // at quality 100. Buttons unlock and the state returns to SAVE whether or not the write
        // succeeded, and the share bar opens only on success.
        SafeAsyncTaskEx(object : AsyncTaskCallback {
            override fun onPostExecute(success: Boolean, exception: Exception?) {
                if (success && exception == null) {
                    sendFileToShare(photoFile, false)
                }
                setButtonsEnabled(true)
                setConfirmState(ConfirmState.SAVE)
            }

            override fun doInBackground(): Boolean {
                val file = photoFile ?: return false
                if (bitmap == null) {
                    return false
                }
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }
                return true
            }
        }).executeOnExecutor(ThreadPools.DISK_EXECUTOR)
    }

    /**
     * Reuses the share file when it exists and the render has not changed since it was written.
     * Otherwise it creates a new temporary JPEG and fills it from the held bitmap, or from a
     * captured frame when isHighResAvailable is true. A null capture just unlocks the buttons.
     */
    private fun sharePhoto() {
        setButtonsEnabled(false)
        val file = photoFile
        if (file != null && file.exists() && !frameCapturer.hasRenderChanges()) {
            if (photoFile!!.exists()) {
                sendFileToShare(photoFile, false)
                setButtonsEnabled(true)
                setConfirmState(ConfirmState.SAVE)
            }
            return
        }
        photoFile = TempFiles.createTempFile(".jpg")
        if (!isHighResAvailable()) {
            saveBitmapForShare(bitmap)
            return
        }
        frameCapturer.captureFrame(bitmap, object : YuvFrameCallback {
            override fun onFrameCaptured(image: ByteBuffer, width: Int, height: Int) {
                val capturedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                capturedBitmap.copyPixelsFromBuffer(image)
                (image as Buffer).clear()
                saveBitmapForShare(capturedBitmap)
            }

            override fun onBitmapCaptured(bitmap: Bitmap?) {
                if (bitmap == null) {
                    setButtonsEnabled(true)
                    setConfirmState(ConfirmState.SAVE)
                    return
                }
                saveBitmapForShare(bitmap)
            }
        })
    }

    /**
     * Event camera version of handleTakenPhoto. It uses the blockDual layout and skips the DSLR
     * group, the DSLR theme and tooltip positioning. Views and the fold subscription are set up
     * even when the take is rejected below.
     */
    private fun handleTakenBitmap(
        bitmap: Bitmap?,
        captureInfo: CaptureInfo?,
        hasHighResTake: Boolean,
        previewTopMargin: Int,
        bottomLayerHeight: Int
    ) {
        lastOffset = 0
        bottomMarginValue = bottomLayerHeight
        vipContentViewModel.isVideo = false
        setupViews(blockDual = true)
        subscribeFoldState()
        // Reads as bitmap == null || (!hasHighResTake && (info missing || timestamp 0)), so a
        // high-res take with a zero timestamp still proceeds.
        if (bitmap == null || !hasHighResTake && (captureInfo == null || captureInfo.timestamp() == 0L)) {
            return
        }
        if (bottomShareView!!.visibility == View.VISIBLE) {
            hideShareBar(false)
        }
        renderView.setFrameHold(false)
        setVideoVisibility(View.VISIBLE)
        applyViewsMargin(bitmap.width, bitmap.height, false, previewTopMargin)
        takeButtonType = ConfirmType.PHOTO
        updateConfirmVisibility()
        // Stored after the layout step, so onFoldChanged later uses this bitmap's size.
        this.bitmap = bitmap
        this.hasHighResTake = hasHighResTake
    }

    /**
     * Normal photo path: lays out the confirm screen for the taken bitmap and then sets the DSLR
     * theme, layout-mode controls, tooltip visibility and preview-based tooltip position.
     */
    private fun handleTakenPhoto(
        bitmap: Bitmap?,
        captureInfo: CaptureInfo?,
        hasHighResTake: Boolean,
        previewTopMargin: Int,
        bottomLayerHeight: Int
    ) {
        lastOffset = 0
        bottomMarginValue = bottomLayerHeight
        vipContentViewModel.isVideo = false
        setupViews()
        subscribeFoldState()
        if (bitmap == null || !hasHighResTake && (captureInfo == null || captureInfo.timestamp() == 0L)) {
            return
        }
        if (bottomShareView!!.visibility == View.VISIBLE) {
            hideShareBar(false)
        }
        renderView.setFrameHold(false)
        setVideoVisibility(View.VISIBLE)
        updateDslrGroup(false)
        applyViewsMargin(bitmap.width, bitmap.height, false, previewTopMargin)
        takeButtonType = ConfirmType.PHOTO
        updateConfirmVisibility()
        this.bitmap = bitmap
        this.hasHighResTake = hasHighResTake
        val isHdNormal = qualityModeViewModel.qualityMode().isHdMode() &&
            cameraModel.cameraRunMode.runMode.isNormal()
        // The white DSLR theme goes with dark or transparent backgrounds: a portrait image in a
        // transparent ratio, or HD mode in the normal run mode.
        if (aspectRatioType.bgTransparent && bitmap.height > bitmap.width || isHdNormal) {
            dslrView!!.setColorTheme(DSLRControllerView.ColorTheme.WHITE)
        } else {
            dslrView!!.setColorTheme(DSLRControllerView.ColorTheme.GRAY)
        }
        // Layout-picture mode gets the reduced button layout with the frame held.
        if (layoutPictureViewModel.isLayoutModeEnabled()) {
            showBokehResetLayout()
        }
        vipTooltipLayer?.requestVisibility(!SubscriptionManager.isSubscribed())
        updatePreviewPosition()
    }

    /**
     * Places the VIP tooltip above the previewed image. With the fold open, the render view is
     * assumed to start at the unfolded preview top; otherwise its on-screen rect is used. The
     * offset is the space below the view plus the image's top inset scaled to view pixels: with
     * height 2200, rect bottom 1900 and an image top of 100 at equal scale, it is 400.
     */
    fun updatePreviewPosition() {
        val surfaceSize = renderView.surfaceSize
        val imageRect = renderView.getImageViewportRect()
        val globalRect = Rect()
        if (isFoldOpened) {
            val topMargin: Int = displayHelper.previewTop(
                false,
                aspectRatioType
            )
            globalRect.set(0, topMargin, renderView.width, renderView.height + topMargin)
        } else {
            renderView.getGlobalVisibleRect(globalRect)
        }
        val offsetTop = screenInsets.screenHeight() - globalRect.bottom + (
                imageRect.top * globalRect.height() / surfaceSize.height
                ).coerceIn(0, imageRect.top * globalRect.height() / surfaceSize.height)

        // Keeps the tooltip at least the helper's minimum margin from the bottom.
        val rawOffset = offsetTop.coerceAtLeast(displayHelper.minTooltipMargin())
        val adjustedOffset = if (aspectRatioType == AspectRatioType.ONE_TO_ONE &&
                uiTypeDetector.detectUIType() != UIType.TYPE_SHORT
        ) {
            // For 1:1 on non-short screens the tooltip is lowered by its own height minus 1 dp.
            rawOffset - (ResourceUtils.getDimensionPixelSize(R.dimen.vip_tooltip_height) - DensityUtils.dpToPx(1f))
        } else {
            rawOffset
        }
        vipTooltipLayer?.setBottomMargin(adjustedOffset)
        updateTextureTopMargin(isMoveToTop = false)
    }

    /**
     * The DSLR option shows only for photos outside the event camera. The undo group sits at 10 dp
     * when DSLR is shown and at 32 dp otherwise.
     */
    private fun updateDslrGroup(isVideo: Boolean) {
        val isPhotoMode = !isVideo && !cameraModel.cameraRunMode.runMode.isEventCamera
        dslrGroup!!.visibility = if (isPhotoMode) View.VISIBLE else View.GONE
        val leftMargin = if (!isVideo && !cameraModel.cameraRunMode.runMode.isEventCamera) {
            DensityUtils.dpToPx(10f)
        } else {
            DensityUtils.dpToPx(32f)
        }
        val params = confirmUndoGroup!!.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = leftMargin
        confirmUndoGroup!!.layoutParams = params
        confirmUndoGroup!!.requestLayout()
    }

    /**
     * Sets base spacer values and visibility from the aspect ratio, UI type and fold state; the
     * landscape code in applyByCameraRatio and applyViewsMargin then adjusts them. Each call first
     * zeroes the three margin fields, so values from an earlier take do not carry over.
     */
    private fun resetLayoutMargins() {
        val uiType = uiTypeDetector.detectUIType()
        extraTopValue = 0
        bottomHeightValue = 0
        topMarginValue = 0
        if (aspectRatioType == AspectRatioType.ONE_TO_ONE) {
            var topSpaceVisibility = View.GONE
            if (uiType == UIType.TYPE_LONG) {
                // Long-screen 1:1 reserves the square inset plus the camera top bar above the
                // image, and shows the top spacer only when the fold is closed.
                topMarginValue = displayHelper.getSquareInset() + CAMERA_TOP_HEIGHT
                if (!isFoldOpened) {
                    extraTopValue = displayHelper.getSquareInset() + CAMERA_TOP_HEIGHT
                    topSpaceVisibility = View.VISIBLE
                }
            } else {
                extraTopValue = displayHelper.getSquareInset()
                topSpaceVisibility = View.VISIBLE
            }
            if (uiType == UIType.TYPE_SHORT) {
                // Short-screen 1:1 has no top spacer height. The bottom spacer is the square inset
                // minus the bottom layer, which can be below zero if the layer is taller.
                bottomHeightValue = displayHelper.getSquareInset() - bottomMarginValue
                extraTopValue = 0
                headerView!!.setBackgroundColor(
                    ContextCompat.getColor(
                        SodaApplication.getContext(),
                        R.color.white90
                    )
                )
            } else {
                bottomHeightValue = if (isFoldOpened) {
                    // Folded-open 1:1 on larger screens doubles the inset and adds the top bar
                    // height to the bottom spacer.
                    displayHelper.getSquareInset() * 2 + CAMERA_TOP_HEIGHT
                } else {
                    displayHelper.getSquareInset()
                }
            }
            topSpaceView!!.visibility = topSpaceVisibility
            bottomSpaceView!!.visibility = View.VISIBLE
            return
        }
        if (aspectRatioType == AspectRatioType.THREE_TO_FOUR) {
            bottomSpaceView!!.visibility = View.GONE
            if (uiType == UIType.TYPE_LONG) {
                topMarginValue = CAMERA_TOP_HEIGHT
                if (!isFoldOpened) {
                    topSpaceView!!.visibility = View.VISIBLE
                    extraTopValue = CAMERA_TOP_HEIGHT
                    return
                }
                topSpaceView!!.visibility = View.GONE
                extraTopValue = 0
                // Folded-open long 3:4 fills the lower half: for example 2200 / 2 - 400 = 700.
                bottomHeightValue = screenInsets.screenHeight() / 2 - bottomMarginValue
                bottomSpaceView!!.visibility = View.VISIBLE
                return
            }
            if (uiType == UIType.TYPE_SHORT) {
                extraTopValue = 0
                headerView!!.setBackgroundColor(
                    ContextCompat.getColor(
                        SodaApplication.getContext(),
                        R.color.white
                    )
                )
                return
            }
            topSpaceView!!.visibility = View.GONE
            return
        }
        // Other ratios with the fold open also fill the lower half with the bottom spacer, whose
        // view stays hidden.
        if (uiType == UIType.TYPE_LONG && isFoldOpened) {
            extraTopValue = 0
            bottomHeightValue = screenInsets.screenHeight() / 2 - bottomMarginValue
        }
        bottomSpaceView!!.visibility = View.GONE
        topSpaceView!!.visibility = View.GONE
    }

    /**
     * After recycling the bitmap cannot be drawn, so the field is nulled to make later checks see
     * no image.
     */
    private fun recycleBitmap() {
        if (bitmap != null) {
            bitmap!!.recycle()
            bitmap = null
        }
    }

    /**
     * Back handling in order: ignored while progress shows, then the share-etc fragment, then the
     * share bar, then DSLR mode, and finally dismissal of the confirm screen.
     */
    fun handleBackPressed() {
        if (progressDialog!!.isDialogShowing) {
            return
        }
        val fragment =
            activity.supportFragmentManager.findFragmentByTag("photoEndShareEtcFragment") as ShareEtcFragment?
        if (fragment != null && fragment.isVisible) {
            fragment.onBackPressed()
        } else if (bottomShareView!!.visibility == View.VISIBLE) {
            hideShareBar(true)
        } else if (dslrView!!.visibility == View.VISIBLE) {
            hideConfirmForPreview()
            dslrView!!.resetToDefault()
        } else {
            confirmViewModel.dismiss()
        }
    }

    /**
     * False only when the render has no changes and either photo saving is disabled on the
     * controller or layout mode is on. In that case the held bitmap is used directly; otherwise
     * the frame is captured again.
     */
    private fun isHighResAvailable(): Boolean {
        if (!frameCapturer.hasRenderChanges() && (!controller.isPhotoSaveEnabled() || layoutPictureViewModel.isLayoutModeEnabled())) {
            return false
        }
        return true
    }

    /**
     * Builds a content URI through the app's FileProvider authority (package name +
     * ".fileprovider"). getUriForFile throws when the file lies outside the provider's configured
     * paths. Both the content URI and a file URI go to the share list before the bar slides up
     * over 300 ms.
     */
    private fun sendFileToShare(files: File?, isVideo: Boolean) {
        val authority = activity.packageName + ".fileprovider"
        val imageContentUri =
            FileProvider.getUriForFile(activity, authority, files!!) ?: return
        val UriFile: Uri = Uri.fromFile(files)
        bottomShareView!!.initShareListView(
            activity,
            imageContentUri,
            UriFile,
            if (isVideo) ShareFileType.VIDEO else ShareFileType.PHOTO
        )
        TranslateAnimationUtils.slideWithDuration(
            bottomShareView, View.VISIBLE,
            true, TranslateAnimationUtils.DIRECTION.TO_UP, null, 300
        )
    }

    /**
     * The fragment tag is the one handleBackPressed looks up. On finish the fragment is removed,
     * and a non-null result also drops the share bar at once. commitAllowingStateLoss lets the
     * commit go through after the activity state has been saved.
     */
    private fun showShareEtcFragment(type: ShareFileType, uri: Uri) {
        val fragment = ShareEtcFragment.createInstance(type, uri, true)
        fragment.setFinishCallback { finishedFragment, result ->
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.remove(finishedFragment!!).commitAllowingStateLoss()
            if (result != null) {
                hideShareBar(false)
            }
        }
        shareEtcFragment = fragment
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.replace(
            R.id.share_fragment_container,
            shareEtcFragment!!,
            "photoEndShareEtcFragment"
        )
        transaction.commitAllowingStateLoss()
    }

    /**
     * Returns true when the action must stop. The check is (no high quality, no iPhone mode and no
     * AI skin) OR subscribed; in that case showVipTooltip decides, using the HD skin or color
     * light list when those are on. In every other case the action is blocked, and a subscription
     * dialog opens if the fragment state is not yet saved. Any block hides the VIP toast at once.
     */
    private fun checkVipPermission(activity: FragmentActivity): Boolean {
        val isHighQualityMode = qualityModeViewModel.qualityMode().isHighQualityMode
        val isBlocked: Boolean
        if (!isHighQualityMode && !qualityModeViewModel.qualityMode().isIPhoneMode() &&
            !aiSkinViewModel.isAiSkinEnabled() || SubscriptionManager.isSubscribed()
        ) {
            val listType = if (aiSkinViewModel.isAiSkinEnabled()) {
                VipTooltipLayer.ListType.HD_SKIN
            } else if (colorLightViewModel.isEnabled) {
                VipTooltipLayer.ListType.COLOR_LIGHT
            } else {
                null
            }
            isBlocked = vipContentViewModel.showVipTooltip(activity, true, listType)
        } else {
            isBlocked = true
            if (!activity.supportFragmentManager.isStateSaved) {
                val subPositionNclick = vipContentViewModel.subscriptionPosition()
                val purchaseNclicks = PurchaseNclicks(
                    PurchaseNclicks.SubscriptionPosition.fromNclick(subPositionNclick)
                )
                purchaseNclicks.setSubPosition(
                    if (subPositionNclick != PurchaseNclicks.SubscriptionPosition.PHOTO_HIGH_RES.nclick &&
                        subPositionNclick != PurchaseNclicks.SubscriptionPosition.VIDEO_HIGH_RES.nclick
                    ) {
                        vipContentViewModel.nclickCode()
                    } else {
                        // High-resolution positions log "HSP:confirm" in front of the content
                        // code, joined by a comma.
                        listOf("HSP:confirm", vipContentViewModel.nclickCode()).joinToString(",")
                    }
                )
                if (qualityModeViewModel.qualityMode().isIPhoneMode()) {
                    purchaseNclicks.setEntryPoint("confirm")
                }
                SubscriptionDialogFragment.newInstance(purchaseNclicks)
                    .showNow(activity.supportFragmentManager, SubscriptionDialogFragment.TAG)
            }
        }
        if (isBlocked) {
            restartAutoHide()
        }
        return isBlocked
    }

    /**
     * Entry point for a recorded video. bottomMarginValue is set before setupViews, because the
     * layer heights are sized from it. A missing path returns after setup without showing the
     * layer. The tooltip step reads the video layout's sizes and bottom margin, so it runs after
     * applyViewsMargin and setVideoSize.
     */
    fun showVideo(videoModel: VideoModel, layerTopMargin: Int, layerBottomMargin: Int) {
        bottomMarginValue = layerBottomMargin
        vipContentViewModel.isVideo = true
        setupViews()
        updateVideoAspect(videoModel)
        val takeModeDuration = videoModel.duration
        val videoPath: String? = videoModel.outputFile.path
        if (StringHelper.isEmpty(videoPath)) {
            return
        }
        renderView.setImageMode(true)
        // Image mode with a held frame keeps the camera preview still behind the video.
        renderView.setFrameHold(true)
        setVideoVisibility(View.VISIBLE)
        updateDslrGroup(true)
        videoLayout!!.aspectRatioType = aspectRatioType
        videoLayout?.onRenderedFirstFrameListener = {
            onFirstFrame(
                it
            )
        }
        applyViewsMargin(
            videoModel.resolution().width,
            videoModel.resolution().height,
            true,
            layerTopMargin
        )
        takeButtonType = ConfirmType.VIDEO
        this.videoPath = videoPath
        videoDuration = takeModeDuration
        updateConfirmVisibility()
        videoLayout!!.setVideoSize(
            videoModel.resolution().width,
            videoModel.resolution().height,
            aspectRatioType
        )
        vipTooltipLayer?.requestVisibility(!SubscriptionManager.isSubscribed())
        updateTooltipMargin()
        updateTextureTopMargin(isMoveToTop = true)
        videoLayout!!.setVideoPath(videoPath!!)
        // Tells the camera model the screen is now in the confirm state.
        cameraModel.screenState.onNext(CameraModel.ScreenState.CONFIRM)
    }

    /**
     * Computes the tooltip's bottom margin for a video and stores it in lastOffset. A landscape
     * video in a transparent ratio sits at the layout's bottom margin plus half the free height:
     * with height 2200, margin 400 and a drawing height of 608, that is 596 + 400 = 996. Other
     * landscape videos are centered between the top offset and the bottom layer, with the camera
     * top height added on long screens. Portrait uses the fold's half top offset or the layout's
     * bottom margin.
     */
    private fun updateTooltipMargin() {
        val layout = videoLayout ?: return
        val extraMarginValue = if (isFoldOpened) topMarginValue else extraTopValue
        val width = layout.videoSize.width
        val height = layout.videoSize.height
        var offsetToolTip = 0
        if (width > height && aspectRatioType.bgTransparent) {
            val screenHeight = screenInsets.screenHeight()
            val centerOffset = (screenHeight -
                ((layout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) -
                layout.drawingSize.height) / 2
            val bottomParams = layout.layoutParams as? ViewGroup.MarginLayoutParams
            if (bottomParams != null) {
                offsetToolTip = bottomParams.bottomMargin
            }
            offsetToolTip += centerOffset
        } else if (layout.videoSize.width > layout.videoSize.height) {
            offsetToolTip = if (uiTypeDetector.detectUIType() == UIType.TYPE_LONG) {
                (screenInsets.screenHeight() - bottomMarginValue - extraMarginValue + CAMERA_TOP_HEIGHT - layout.drawingSize.height) / 2 + bottomMarginValue
            } else {
                (screenInsets.screenHeight() - bottomMarginValue - extraMarginValue - layout.drawingSize.height) / 2 + bottomMarginValue
            }
        } else if (isFoldOpened) {
            offsetToolTip = extraMarginValue / 2 + bottomMarginValue
        } else {
            val bottomParams = layout.layoutParams as? ViewGroup.MarginLayoutParams
            if (bottomParams != null) {
                offsetToolTip = bottomParams.bottomMargin
            }
        }
        var adjustedToolTip = offsetToolTip.coerceAtLeast(displayHelper.minTooltipMargin())
        if (aspectRatioType == AspectRatioType.ONE_TO_ONE &&
            uiTypeDetector.detectUIType() != UIType.TYPE_SHORT
        ) {
            adjustedToolTip -= ResourceUtils.getDimensionPixelSize(R.dimen.vip_tooltip_height) - DensityUtils.dpToPx(1f)
        }
        lastOffset = adjustedToolTip
        vipTooltipLayer?.setBottomMargin(adjustedToolTip)
    }

    /**
     * Marks the layout picture as retaking, then dismisses the confirm screen.
     */
    private fun onLayoutRetake() {
        layoutPictureViewModel.setRetaking(true)
        confirmViewModel.dismiss()
    }

    /**
     * Acts only for a visible video confirm that is not covered by another screen: the video
     * pauses while the subscription dialog shows and resumes when it closes.
     */
    private fun onSubscriptionVisible(isShowing: Boolean) {
        if (!isConfirmVisible()) return
        if (isBusy) return
        if (takeButtonType != ConfirmType.VIDEO) return
        if (isShowing)
            videoLayout?.pause()
        else videoLayout?.resume()
    }

    /**
     * A photo dismissal waits to move back to the preview and turns off image, bokeh and watermark
     * rendering. A video dismissal returns straight to the preview and resumes it. In both cases
     * the timer-to-confirm flag is cleared and the toast hidden.
     */
    private fun onDismissed() {
        if (takeButtonType == ConfirmType.PHOTO) {
            cameraModel.screenState.onNext(CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_PREVIEW)
            renderView.setImageMode(false)
            renderView.setBokehMode(false)
            renderView.setWaterMarkEnabled(false)
        } else {
            cameraModel.screenState.onNext(CameraModel.ScreenState.PREVIEW)
            controller.cameraUiController.resumePreview()
        }
        cameraModel.onTimerToConfirm.onNext(false)
        restartAutoHide()
    }

    /**
     * Unpacks the five fields of the result in declaration order. The event camera run mode takes
     * the simplified bitmap path.
     */
    private fun onConfirmResult(confirmResult: ConfirmResult) {
        val (bitmap, captureInfo, hasHighResTake, previewTopMargin, bottomLayerHeight) = confirmResult
        if (controller.cameraModel.cameraRunMode.runMode.isEventCamera) {
            handleTakenBitmap(bitmap, captureInfo, hasHighResTake, previewTopMargin, bottomLayerHeight)
        } else {
            handleTakenPhoto(bitmap, captureInfo, hasHighResTake, previewTopMargin, bottomLayerHeight)
        }
    }

    /**
     * A confirm tap saves through onConfirmClicked. The button's listener disables it and
     * dismisses the screen, except in instant mode.
     */
    private fun bindConfirmButton(cameraModel: CameraModel) {
        confirmButton!!.setOnClickListener {
            ClickGuard.submit {
                onConfirmClicked()
            }
        }
        confirmButton!!.setListener {
            if (!cameraModel.cameraRunMode.runMode.isInstantMode) {
                setConfirmEnabled(false)
                confirmViewModel.dismiss()
            }
        }
    }

    /**
     * Restores the confirm button to full scale at once (zero duration).
     */
    private fun animateConfirmButton(scaleDegree: Int) {
        confirmButton!!.animate().setDuration(0).scaleY(1.0f).scaleX(1.0f).start()
    }

    /**
     * Insets the fake preview and the focus view by the top spacer at the top, and by the bottom
     * layer plus the bottom spacer at the bottom; for example 400 + 497 = 897. The spacer views
     * are then sized to the same values.
     */
    private fun applyMarginsToViews() {
        val params = previewFakeImage!!.layoutParams as RelativeLayout.LayoutParams
        params.bottomMargin = bottomMarginValue + bottomHeightValue
        params.topMargin = extraTopValue
        previewFakeImage!!.layoutParams = params
        previewFakeImage!!.requestLayout()
        val focusView = focusController!!.focusView()
        val focusParams = focusView.layoutParams as RelativeLayout.LayoutParams
        focusParams.bottomMargin = bottomMarginValue + bottomHeightValue
        focusParams.topMargin = extraTopValue
        focusView.layoutParams = focusParams
        focusView.requestLayout()
        val bottomSpaceParams = bottomSpaceView!!.layoutParams
        bottomSpaceParams.height = bottomHeightValue
        bottomSpaceView!!.layoutParams = bottomSpaceParams
        bottomSpaceView!!.requestLayout()
        val topSpaceParams = topSpaceView!!.layoutParams
        topSpaceParams.height = extraTopValue
        topSpaceView!!.layoutParams = topSpaceParams
        topSpaceView!!.requestLayout()
    }

    companion object {
        /**
         * Height of the camera top bar in pixels, read once when the companion is first used and
         * added to top offsets on long screens.
         */
        private val CAMERA_TOP_HEIGHT = ResourceUtils.getDimensionPixelSize(R.dimen.camera_top_height)
    }

    /**
     * Returns the bottom spacer height from the last layout computation.
     */
    fun getBottomLayoutHeight(): Int = bottomHeightValue
}
