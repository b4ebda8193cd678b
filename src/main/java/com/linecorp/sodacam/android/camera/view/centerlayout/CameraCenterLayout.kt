/*
 * Runs the camera screen's center area: the render view, the brightness slider, the grid guide,
 * the 1:1 cover bands, tooltips, the loading spinner, the shutter flash and the cover shown while
 * the camera restarts. Construction looks up views and activity-scoped view models and subscribes
 * the streams that need no controller. bind then supplies the camera controller and subscribes the
 * streams that depend on it, so every call that reaches the controller must come after bind.
 * Ratio, table-mode and color-light changes flow through RxJava streams into layout recalculation,
 * while capture, confirm and take-finished calls from outside move the preview between its states.
 * Subscriptions in this class's own set end in release; those added to the controller's set are
 * not disposed here.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.Pair
import android.util.Size
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.UgcBeautyManager
import com.linecorp.sodacam.android.beauty.face.beauty.CameraAdvancedBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeViewModel
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.data.GridOption
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.model.FlashType
import com.linecorp.sodacam.android.camera.model.UIType
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel
import com.linecorp.sodacam.android.camera.view.CameraRenderView
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.confirmlayout.ConfirmLayerViewModel
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.camera.widget.CustomSeekBar
import com.linecorp.sodacam.android.camera.widget.ThresholdSeekListener
import com.linecorp.sodacam.android.camera.widget.TakeGridGuideView
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer
import com.linecorp.sodacam.android.purchase.SubscriptionDialogViewModel
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.renderer.BaseRenderView
import com.linecorp.sodacam.android.renderer.CameraRenderer
import com.linecorp.sodacam.android.scp.BeautyConfig
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils
import com.fendezo.soda.android.R
import com.fendezo.workbag.device.ModelIdentifier
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import unnamed.AnalyticsLogger as Analytics
import unnamed.AppRater
import unnamed.BannerManager
import com.linecorp.sodacam.android.utils.concurrent.BackgroundExecutor
import unnamed.BottomTooltip
import unnamed.BuildFlags
import unnamed.CameraLayoutHelper
import unnamed.CameraStatus
import unnamed.DimenUtils
import unnamed.DisplayUtils
import unnamed.FakeImageCreator
import unnamed.HandlerUtils as MainThreadUtils
import unnamed.PermissionUtils
import unnamed.ResourceUtils
import unnamed.RxExtensions
import unnamed.ScreenInsets
import unnamed.ScreenTracker
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.CameraPrefs
import unnamed.UiEvent
import unnamed.UiEventListener
import unnamed.VideoController
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import unnamed.DensityUtils

/**
 * Every view model is fetched with the activity as owner, so each one is the instance other views
 * of the same activity get from ViewModelProvider. The listener may be null; every use goes
 * through a safe call, so a null listener silently drops render-ready, brightness and progress
 * notices.
 */
class CameraCenterLayout(
    private val activity: FragmentActivity,
    rootView: View,
    thisLayout: ViewGroup,
    private val cameraModel: CameraModel,
    private val listener: Listener?,
) {

    /**
     * The lateinit view models below are all assigned in initViewModels during init, before any
     * binding reads them.
     */
    private lateinit var filterViewModel: CameraFilterViewModel
    private lateinit var faceShapeViewModel: FaceShapeViewModel
    private lateinit var styleViewModel: StyleViewModel
    private lateinit var cameraRatioViewModel: CameraRatioViewModel
    private lateinit var beautyViewModel: BeautyViewModel
    private lateinit var faceBeautyViewModel: CameraFaceBeautyViewModel
    private lateinit var advancedBeautyViewModel: CameraAdvancedBeautyViewModel
    private lateinit var makeupViewModel: MakeupViewModel
    private lateinit var foldStateViewModel: FoldStateViewModel
    private lateinit var cameraSeekBarViewModel: CameraSeekBarViewModel
    private lateinit var confirmLayerViewModel: ConfirmLayerViewModel
    private lateinit var cameraUiViewModel: CameraUiViewModel
    private lateinit var burstShotViewModel: BurstShotViewModel
    private lateinit var layoutPictureViewModel: LayoutPictureViewModel
    private lateinit var previewTooltipViewModel: PreviewTooltipViewModel
    private lateinit var qualityModeViewModel: QualityModeViewModel
    private lateinit var aiSkinViewModel: AiSkinViewModel
    private lateinit var cameraTakePreviewViewModel: CameraTakePreviewViewModel
    private lateinit var subscriptionDialogViewModel: SubscriptionDialogViewModel
    private lateinit var gnbViewModel: GNBViewModel
    private lateinit var cameraActivityViewModel: CameraActivityViewModel
    private lateinit var colorLightViewModel: ColorLightViewModel
    /**
     * controller is assigned only in bind, so anything that reads it earlier throws
     * UninitializedPropertyAccessException. This includes the render view's capture callbacks,
     * applySelectedFilter, applyStyle and the sticker listener's makeup path.
     */
    private lateinit var controller: CameraTakeController
    /**
     * Created in setupTouchController from bind; onAspectRatioTypeChanged reads it, which is why
     * bind sets up touch handling before bindAspectRatio subscribes.
     */
    private lateinit var touchController: CenterLayoutTouchListener

    lateinit var cameraRenderView: CameraRenderView
    private lateinit var brightnessSeekBarLayout: ViewGroup
    lateinit var brightnessSeekBar: CustomSeekBar
    /**
     * Found by id in init and may be null when the layout lacks the view;
     * updateShutterEffectLayout and showShutterEffect then return without doing anything.
     */
    private var shutterEffectView: View? = null
    private lateinit var oneToOneHideTopView: View
    private lateinit var oneToOneHideBottomView: View
    private lateinit var retakeContainer: ViewGroup
    private lateinit var retakeView: View
    /**
     * Stays null until the permission stream first asks for the guide; the stub is inflated only
     * once, and later emissions only toggle this view.
     */
    private var permissionGuideView: View? = null
    /**
     * The fraction of the usable preview height placed above the filter or style name, chosen by
     * updateVerticalRatio and read in updateTooltipNameTopMargin.
     */
    private var verticalRatio = 0f
    /**
     * The exposure last sent to the render view, between -2.0 and 2.0 given the slider's 0..40
     * range; the popup text and the analytics label are built from it.
     */
    private var exposure = 0f
    /**
     * Set when the review prompt was due but blocked, so a later take can still show it; cleared
     * when the dialog is shown.
     */
    private var appStoreDialogShown = false
    /**
     * Computed by updateBottomTooltipMargin and copied onto the bottom tooltip container and the
     * preview tooltip each time their getters run.
     */
    private var bottomTooltipMargin = 0
    /**
     * These flags record which stubs have been inflated, so hiding code can skip views that were
     * never created instead of inflating them just to hide them.
     */
    private var bottomTooltipInflated = false
    private var previewTooltipInflated = false
    private var loadingInflated = false

    private val rootViewRef = rootView
    private val thisLayoutRef = thisLayout
    /**
     * Looked up in the parent of this layout rather than in the layout itself; the parent must be
     * a ViewGroup holding that id, or the cast or the !! throws during construction.
     */
    private val takeFrontFlashView: View = (thisLayout.parent as ViewGroup).findViewById(R.id.take_front_flash_view)!!
    val takeBlackView: View = thisLayoutRef.findViewById(R.id.take_black_view)!!
    private val permissionGuideStub: ViewStub = thisLayoutRef.findViewById(R.id.layout_initial_camera_permission_guide_stub)!!
    private val tableModeBackground: View = thisLayoutRef.findViewById(R.id.table_mode_background)!!
    /**
     * Found in the root view, not in this layout; it carries the snapshot that captureFakeImage
     * takes while a photo is being processed.
     */
    private val confirmFakeImage: ImageView = rootViewRef.findViewById(R.id.take_confirm_fake_image)!!
    private val screenSize = ScreenInsets(activity)
    private val uiTypeDetector = UITypeDetector(activity)
    private val layoutHelper = CameraLayoutHelper(activity)
    private val disposables = CompositeDisposable()
    /**
     * A single Runnable instance, so the removeCallbacks in showPreviewTooltip can cancel the hide
     * queued by an earlier tooltip.
     */
    private val hideTooltipRunnable = Runnable { clearTooltipNameTop() }
    /**
     * The lazy delegates hand back the same Runnable on every access, which lets removeCallbacks
     * match the task posted earlier; a new lambda at each call would never be removed.
     */
    private val brightnessHideTask by lazy { Runnable { hideBrightnessBar() } }
    private val loadingShowTask by lazy { Runnable { showLoadingAnimation() } }
    /**
     * On the first rendered frame the render view takes the current ratio, the listener hears the
     * render is ready and the preview's visibility stream receives true.
     */
    private val renderViewListener = BaseRenderView.UiEventCallback { onUiEventFired() }
    /**
     * Receives sticker-rendering callbacks from the renderer; only a user-generated post style may
     * keep makeup enabled, and every other content type forces the flag off.
     */
    private val rendererListener = object : StickerRenderer.Listener {
        override fun isFirstRendered(rendered: Boolean) {
            // For a user-generated post, the renderer's flag decides whether that sticker's makeup
            // is usable; the seek bar is refreshed and the makeup power for the current quality
            // mode and facing is pushed to the renderer.
            if (styleViewModel.getCurrentStyle().getContentType() == SodaStickerContentType.UGC_POST) {
                styleViewModel.setFirstRendered(true)
                styleViewModel.getCurrentStyle().getSticker()?.ugcMakeupAvailable = rendered
                cameraSeekBarViewModel.updateSeekBar()
                setMakeupPower(
                    styleViewModel.getCurrentStyle().getSelectedItem().getMakeupPower(
                        controller.qualityModeViewModel.getQualityMode(),
                        controller.isFrontCamera()
                    )
                )
                return
            }
            // Any other content type leaves the sticker's makeup flag false, so the seek bar never
            // offers makeup for it.
            styleViewModel.getCurrentStyle().getSticker()?.ugcMakeupAvailable = false
        }

        // This callback can come from the renderer's side, so the tooltip work is posted to the UI
        // thread before any view is touched.
        override fun loadJson(model: StickerModel?) {
            MainThreadUtils.runOnUiThread { handleStickerTap(model) }
        }
    }
    private val gridGuideView: TakeGridGuideView

    /**
     * Order matters: view models must exist before setupCameraRenderView subscribes to style and
     * filter streams, and the render view must exist before the layout-picture and visibility
     * bindings act on it.
     */
    init {
        initShutterEffectView()
        initViewModels(activity)
        setupCameraRenderView(thisLayoutRef)
        initOneToOneViews()
        setupBrightnessSeekBar(thisLayoutRef)
        bindLayoutPictureObservers()
        bindPreviewTooltip()
        bindPreviewVisibility()
        // The permission guide is wired only on builds whose flag asks for it; otherwise
        // permissionGuideView stays null and the stub is never inflated.
        if (BuildFlags.requiresPermissionGuide) {
            bindPermissionObservers()
        }
        gridGuideView = thisLayoutRef.findViewById(R.id.take_grid_guide_view)!!
    }

    /**
     * Picks one tooltip for a newly loaded sticker, and the first match wins: timer mode hides
     * everything, a sticker that is not downloaded changes nothing, a non-empty style tooltip text
     * goes to the bottom tooltip, a touch-driven sticker gets the tap hint, and otherwise a
     * customized guide is shown.
     */
    private fun handleStickerTap(sticker: StickerModel?) {
        if (cameraModel.isTimerMode) {
            hidePreviewTooltip()
            return
        }
        // A null model and a model without a downloaded sticker both end here, leaving whatever
        // tooltip is already showing.
        if (sticker?.downloadedSticker == null) return
        val tooltipText = styleViewModel.getCurrentStyle().getSelectedItem().getTooltipText(false)
        // A style tooltip text takes the bottom tooltip and hides the preview tooltip, so the two
        // never show at the same time.
        if (!tooltipText.isNullOrEmpty()) {
            hidePreviewTooltip()
            BottomTooltip(getBottomTooltipContainer(), tooltipText).update()
            return
        }
        // Touch-driven stickers clear the bottom tooltip and ask for the tap hint, but only
        // outside the confirm screen.
        if (cameraRenderView.renderer.hasStickerTouch() && !cameraModel.isConfirmScreen()) {
            BottomTooltip(getBottomTooltipContainer(), null).update()
            previewTooltipViewModel.setTooltip(PreviewTooltipType.TAP_TRIGGER)
            return
        }
        BottomTooltip(getBottomTooltipContainer(), null).update()
        // Without a customized tooltip, the guide is still shown only in feed-camera mode for VIP
        // content when the user is not subscribed; every other case hides the preview tooltip.
        if (styleViewModel.getCurrentStyle().getSelectedItem().getCustomizedTooltip(true) == null) {
            if (!cameraModel.cameraRunMode.runMode.isFeedCamera) {
                hidePreviewTooltip()
                return
            }
            if (!styleViewModel.getCurrentStyle().getSelectedItem().isVipContent() || SubscriptionManager.isSubscribed()) {
                hidePreviewTooltip()
                return
            }
        }
        // listOfNotNull drops a null tooltip, so the VIP feed-camera case arrives here with an
        // empty guide list.
        val guideItems = listOfNotNull(styleViewModel.getCurrentStyle().getSelectedItem().getCustomizedTooltip(true))
        previewTooltipViewModel.setTooltip(PreviewTooltipType.Guide(guideItems))
    }

    /**
     * Hides only a tooltip that was already inflated, so calling it early never creates the view.
     */
    private fun clearTooltipNameTop() {
        if (previewTooltipInflated) {
            getPreviewTooltipView().visibility = View.GONE
        }
    }

    /**
     * Runs on the renderer's first-render event; the ratio is set again here so the first frame
     * matches the ratio chosen before the surface existed.
     */
    private fun onUiEventFired() {
        cameraRenderView.setAspectRatio(cameraRatioViewModel.ratio)
        listener?.onRenderReady()
        cameraTakePreviewViewModel.visibleFlowable.onNext(true)
    }

    /**
     * Runs 500 ms after showLoading; the flag check means a hideLoading that ran in between stops
     * the spinner from appearing even if its callback was not removed.
     */
    private fun showLoadingAnimation() {
        if (cameraModel.showLoadingAnimation) {
            getLoadingView().startAnimation(AnimationUtils.loadAnimation(activity, R.anim.take_progress_anim))
            getLoadingView().visibility = View.VISIBLE
        }
    }

    private fun hideBrightnessBar() {
        brightnessSeekBar.visibility = View.GONE
    }

    private fun initShutterEffectView() {
        shutterEffectView = thisLayoutRef.findViewById(R.id.take_shutter_effect_view)
    }

    /**
     * The filter, style and quality-mode view models get factories that carry the camera run mode
     * or preview flag; the factory matters only when the activity has not created that view model
     * yet, since ViewModelProvider returns an existing instance otherwise.
     */
    private fun initViewModels(activity: FragmentActivity) {
        filterViewModel = ViewModelProvider(activity, CameraFilterViewModel.Factory(cameraModel.cameraRunMode)).get(CameraFilterViewModel::class.java)
        styleViewModel = ViewModelProvider(activity, StyleViewModel.Factory(false, cameraModel.isPreviewCamera())).get(StyleViewModel::class.java)
        cameraRatioViewModel = ViewModelProvider(activity).get(CameraRatioViewModel::class.java)
        beautyViewModel = ViewModelProvider(activity).get(BeautyViewModel::class.java)
        // Declared as the base face-shape type but created as the camera subclass; applyLensBeauty
        // relies on that to reach the temporary-power setters.
        faceShapeViewModel = ViewModelProvider(activity).get(CameraFaceShapeViewModel::class.java)
        faceBeautyViewModel = ViewModelProvider(activity).get(CameraFaceBeautyViewModel::class.java)
        advancedBeautyViewModel = ViewModelProvider(activity).get(CameraAdvancedBeautyViewModel::class.java)
        makeupViewModel = ViewModelProvider(activity).get(CameraMakeUpViewModel::class.java)
        foldStateViewModel = ViewModelProvider(activity).get(FoldStateViewModel::class.java)
        cameraSeekBarViewModel = ViewModelProvider(activity).get(CameraSeekBarViewModel::class.java)
        cameraTakePreviewViewModel = ViewModelProvider(activity).get(CameraTakePreviewViewModel::class.java)
        confirmLayerViewModel = ViewModelProvider(activity).get(ConfirmLayerViewModel::class.java)
        cameraUiViewModel = ViewModelProvider(activity).get(CameraUiViewModel::class.java)
        burstShotViewModel = ViewModelProvider(activity).get(BurstShotViewModel::class.java)
        layoutPictureViewModel = ViewModelProvider(activity).get(LayoutPictureViewModel::class.java)
        previewTooltipViewModel = ViewModelProvider(activity).get(PreviewTooltipViewModel::class.java)
        qualityModeViewModel = ViewModelProvider(activity, QualityModeViewModel.Factory(cameraModel.cameraRunMode)).get(QualityModeViewModel::class.java)
        aiSkinViewModel = ViewModelProvider(activity).get(AiSkinViewModel::class.java)
        subscriptionDialogViewModel = ViewModelProvider(activity).get(SubscriptionDialogViewModel::class.java)
        gnbViewModel = ViewModelProvider(activity).get(GNBViewModel::class.java)
        cameraActivityViewModel = ViewModelProvider(activity).get(CameraActivityViewModel::class.java)
        colorLightViewModel = ViewModelProvider(activity).get(ColorLightViewModel::class.java)
    }

    /**
     * Each actual change of the color-light flag recomputes the render viewport and the whole
     * ratio layout, because color light changes the sizes that updateLayoutForAspectRatio picks.
     */
    private fun bindPreviewVisibility() {
        val obs = colorLightViewModel.enabledStream.distinctUntilChanged().observeOn(AndroidSchedulers.mainThread())
        disposables.add(obs.subscribe {
            cameraRenderView.updateViewport()
            updateLayoutForAspectRatio(cameraRatioViewModel.ratio)
        })
    }

    /**
     * Every layout-picture subscription here goes into this class's own set and needs only the
     * render view, so it can be bound during construction before any controller exists.
     */
    private fun bindLayoutPictureObservers() {
        retakeContainer = rootViewRef.findViewById(R.id.retake_container)!!
        retakeView = rootViewRef.findViewById(R.id.retake_view)!!
        // Leaving layout mode, or the pending state going false, clears the layout picture drawn
        // in the render view.
        disposables.add(
            Observable.merge(
                layoutPictureViewModel.getLayoutModeObservable().distinctUntilChanged().filter { !it },
                layoutPictureViewModel.layoutPendingObservable.distinctUntilChanged().filter { !it }
            ).subscribe { cameraRenderView.clearLayoutPicture() }
        )
        // Any change to layout mode or grid option makes the render view lay out its picture frame
        // again.
        disposables.add(
            Observable.merge<Any>(
                layoutPictureViewModel.getLayoutModeObservable().distinctUntilChanged(),
                layoutPictureViewModel.getGridOptionObservable().distinctUntilChanged()
            ).subscribe { cameraRenderView.refreshLayout() }
        )
        // The index to highlight is the pending retake index, or the selected one when pending is
        // -1; for example selected 2 with pending -1 gives 2, and pending 0 gives 0. It is
        // forwarded only while layout mode is on.
        disposables.add(
            Observable.combineLatest(
                layoutPictureViewModel.getSelectedIndexObservable(),
                layoutPictureViewModel.getPendingIndexObservable(),
                BiFunction<Int, Int, Int> { current, retake -> if (retake == -1) current else retake }
            ).distinctUntilChanged()
                .filter { layoutPictureViewModel.isLayoutModeEnabled() }
                .subscribe { cameraRenderView.onLayoutPictureIndexChanged() }
        )
        disposables.add(layoutPictureViewModel.getResetObservable().subscribe { cameraRenderView.resetLayoutPictureFrame() })
        disposables.add(
            layoutPictureViewModel.getTutorialObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe { previewTooltipViewModel.setTooltip(PreviewTooltipType.LAYOUT_MODE_RETAKE) }
        )
        // The retake marker follows the pending index, but on the confirm screen only when the
        // device orientation is a multiple of 180, meaning 0 or 180 degrees.
        disposables.add(
            layoutPictureViewModel.getPendingIndexObservable().distinctUntilChanged()
                .filter { !cameraModel.isConfirmScreen() || cameraModel.deviceOrientation % 180 == 0 }
                .map { layoutPictureViewModel.getLayoutRect(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateRetakeView(it) }
        )
    }

    /**
     * Places the retake marker over one cell of the layout picture. The rect is normalized from 0
     * to 1 with its bottom edge as the upper one, which is why the top margin uses 1 - bottom; an
     * empty rect hides the marker.
     */
    private fun updateRetakeView(rectF: RectF) {
        if (!rectF.isEmpty) {
            val topOffset: Int
            val width: Int
            val height: Int
            val leftOffset: Int
            // In 1:1 the picture is a square as wide as the layout, pushed down by the square
            // inset, with no left offset.
            if (cameraRatioViewModel.ratio == AspectRatioType.ONE_TO_ONE) {
                topOffset = layoutHelper.getSquareInset()
                width = getLayoutSize().width
                height = width
                leftOffset = 0
            } else {
                // Otherwise the picture spans the viewport clipped to the layout width; a viewport
                // taller than the layout keeps its own height and is centered, so for a 2560 px
                // viewport in a 2400 px layout the top offset is -(160)/2 = -80.
                val viewportRect = cameraRenderView.getViewportRect()
                val viewportWidth = if (viewportRect.width() < getLayoutSize().width) {
                    viewportRect.width()
                } else {
                    getLayoutSize().width
                }
                val viewportHeight: Int
                if (viewportRect.height() > getLayoutSize().height) {
                    viewportHeight = viewportRect.height()
                    topOffset = -(viewportRect.height() - getLayoutSize().height) / 2
                } else {
                    viewportHeight = getLayoutSize().height
                    topOffset = 0
                }
                // In table mode the preview is scaled around the top center, so the marker
                // follows: with scaleX 1 the offset centers the viewport, otherwise it is the
                // space left by the scale, for example 1080 * (1 - 0.5) / 2 = 270.
                val scale = getTableModeScale(cameraRatioViewModel.ratio, foldStateViewModel.isTableMode())
                val scaleX = scale.first
                val scaleY = scale.second
                leftOffset = if (scaleX == 1.0f) {
                    (getLayoutSize().width - viewportWidth) / 2
                } else {
                    (getLayoutSize().width * (1 - scaleX) / 2).toInt()
                }
                width = (viewportWidth * scaleX).toInt()
                height = (viewportHeight * scaleY).toInt()
            }
            // Worked case with width 1080 and height 1440 and a rect from (0, 0.5) to (0.5, 1.0):
            // left margin 0, width 540, top margin (1 - 1.0) * 1440 = 0 and height 720, which is
            // the upper-left quarter.
            val params = retakeView.layoutParams as ViewGroup.MarginLayoutParams
            params.leftMargin = (rectF.left * width).toInt() + leftOffset
            params.width = (width * rectF.width()).toInt()
            params.topMargin = ((1.0f - rectF.bottom) * height).toInt() + topOffset
            params.height = (height * rectF.height()).toInt()
            retakeView.visibility = View.VISIBLE
        } else {
            retakeView.visibility = View.GONE
        }
    }

    private fun bindPreviewTooltip() {
        disposables.add(previewTooltipViewModel.observeTooltip().subscribe { onPreviewTooltipChanged(it) })
    }

    /**
     * NULL hides the tooltip; every other type must carry text, because the !! throws on a null
     * text.
     */
    private fun onPreviewTooltipChanged(previewTooltipType: PreviewTooltipType) {
        if (previewTooltipType == PreviewTooltipType.NULL) {
            hidePreviewTooltip()
        } else {
            val text = previewTooltipType.getText()
            showPreviewTooltip(text!!, previewTooltipType.duration)
        }
    }

    /**
     * The guide stub inflates on the first true emission only; later emissions just flip the
     * existing view, and a false that comes before any inflation does nothing.
     */
    private fun bindPermissionObservers() {
        disposables.add(cameraUiViewModel.observePermissionGuideVisible().observeOn(AndroidSchedulers.mainThread()).subscribe { shouldShow ->
            val guide = permissionGuideView
            if (guide != null) {
                ViewUtils.setVisible(guide, shouldShow)
            } else if (shouldShow) {
                val view = permissionGuideStub.inflate()
                view.visibility = View.VISIBLE
                view.findViewById<View>(R.id.btn_request_camera_permission)!!
                    .setOnClickListener { cameraUiViewModel.requestCameraPermission() }
                permissionGuideView = view
            }
        })
    }

    /**
     * Wires the renderer's first-render and sticker listeners, the capture, first-frame, viewport
     * and cancel callbacks, the surface callback and progress events; the capture and cancel
     * callbacks reach the controller, so they must not fire before bind.
     */
    private fun setupCameraRenderView(group: View) {
        cameraRenderView = group.findViewById(R.id.take_camera_surface_view)!!
        cameraRenderView.renderer.setFirstRenderListener(renderViewListener)
        cameraRenderView.renderer.setStickerRendererListener2(rendererListener)
        cameraRenderView.setCameraRenderViewListener(object : CameraRenderView.Listener {
            override fun onCaptureStart() {
                controller.captureHandler.onCaptureStart()
                confirmLayerViewModel.onCaptureStarted()
            }

            // First-frame notice may come off the main thread; the cover fade and state resets run
            // on the UI thread.
            override fun onFirstFrame() {
                MainThreadUtils.runOnUiThread { onFirstFrameRendered() }
            }

            // The grid guide gets the color-light flag before the viewport, so it draws the new
            // viewport in the right mode.
            override fun onViewportChanged(viewport: Rect) {
                gridGuideView.colorLightMode = colorLightViewModel.isEnabled
                gridGuideView.viewport = viewport
            }

            // A cancelled capture returns the screen state to preview before the capture handler
            // is told, so listeners of the state see preview first.
            override fun onCaptureCancel() {
                controller.cameraModel.screenState.onNext(CameraModel.ScreenState.PREVIEW)
                controller.captureHandler.onCaptureCancel()
            }
        })
        // The surface callback applies style, filter and beauty once the surface exists; see
        // onSurfaceCreated.
        cameraRenderView.setSurfaceCallback { onSurfaceCreated() }
        cameraRenderView.setUiEventListener(object : UiEventListener {
            override fun onUiEvent(uiEvent: UiEvent) {
                MainThreadUtils.runOnUiThread { handleUiEvent(uiEvent) }
            }
        })
        // combineLatest emits only after both the style stream and the filter stream have produced
        // a value, and then on every later distinct change of either; each emission hides the
        // progress indicator on the main thread.
        val styleChanges = Observable.combineLatest(
            styleViewModel.observeStyleChanges().distinctUntilChanged(),
            filterViewModel.observeSelectedFilter().distinctUntilChanged(),
            BiFunction<kotlin.Pair<*, *>, SodaFilterListModel, Unit> { _, _ -> Unit }
        )
        val disposable = RxExtensions.applyMainThread(styleChanges).subscribe { listener?.hideProgress() }
        RxExtensions.addTo(disposable, disposables)
        cameraRenderView.visibility = View.VISIBLE
    }

    /**
     * Clears the startup cover once frames arrive: a pending camera-switch event is sent and
     * reset, the black view fades out and only then goes GONE, and the black-screen and taking
     * flags are reset.
     */
    private fun onFirstFrameRendered() {
        if (cameraModel.isSwitchCameraAction) {
            cameraSeekBarViewModel.getSwitchCameraEvent().onNext(Unit)
            cameraModel.isSwitchCameraAction = false
        }
        // The fade is started only when the cover is visible; the GONE comes in onAnimationEnd so
        // the cover disappears after the fade instead of before it.
        if (takeBlackView.visibility == View.VISIBLE) {
            val animation = AnimationUtils.loadAnimation(activity, R.anim.control_fade_out)
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    takeBlackView.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
            takeBlackView.startAnimation(animation)
        }
        cameraModel.setBlackScreenShowing(false)
        controller.setTaking(false)
        // onPause reads this flag, so the cover is shown on pause only after a camera has opened
        // at least once.
        cameraModel.isFirstCameraOpened = true
    }

    /**
     * Maps renderer progress events to the listener; the duration arrives in seconds and is passed
     * in milliseconds, so 3 becomes 3000.
     */
    private fun handleUiEvent(uiEvent: UiEvent) {
        when (uiEvent) {
            is UiEvent.ShowProgress -> listener?.showProgress()
            is UiEvent.Progress -> listener?.updateProgress(
                uiEvent.getCurrent().toInt(),
                uiEvent.getTotal().toInt(),
                uiEvent.getDurationSeconds() * 1000L
            )
            is UiEvent.HideProgress -> listener?.hideProgress()
            is UiEvent.Error -> listener?.hideProgress(uiEvent.getError())
        }
    }

    /**
     * Beauty view models are refreshed first. A non-empty style then wins, and style beauty is
     * turned off because the style carries its own; without a style, the selected filter and
     * makeup are applied.
     */
    private fun onSurfaceCreated() {
        faceShapeViewModel.refresh()
        faceBeautyViewModel.refresh()
        advancedBeautyViewModel.refresh()
        if (!styleViewModel.getCurrentStyle().isStyleEmpty()) {
            applyStyle(styleViewModel.getCurrentStyle().getSelectedItem())
            setStyleBeautyEnabled(false)
            return
        }
        applySelectedFilter()
        makeupViewModel.refresh()
    }

    /**
     * The slider runs from 0 to 40 and starts at 20, the point of zero exposure.
     */
    private fun setupBrightnessSeekBar(group: ViewGroup) {
        brightnessSeekBarLayout = group.findViewById(R.id.take_camera_brightness_seekbar_layout)!!
        brightnessSeekBar = group.findViewById(R.id.take_camera_brightness_seekbar)!!
        brightnessSeekBar.max = 40
        brightnessSeekBar.setProgress(20, false)
        val seekBarListener = object : CustomSeekBar.OnSeekBarChangeListener {
            override fun onStartTracking(seekBar: CustomSeekBar) {
                listener?.onBrightnessTrackingStart()
                // true keeps the slider visible while dragging by cancelling any pending
                // auto-hide.
                showBrightnessSeekBar(true)
                brightnessSeekBar.setDragging(true)
            }

            override fun onProgressChanged(seekBar: CustomSeekBar, progress: Int, fromUser: Boolean) {
                // Progress maps to exposure as (20 - progress) / 10: progress 0 gives 2.0,
                // progress 20 gives 0 and progress 40 gives -2.0, so dragging toward the top of
                // the range lowers exposure.
                exposure = (20 - progress) / 10.0f
                cameraRenderView.setExposure(exposure)
            }

            override fun onPopupCreated(seekBar: CustomSeekBar, textView: TextView) {
                // The popup shows the negated exposure, so progress 30 (exposure -1.0) reads 1.0
                // and the label rises with the slider.
                textView.text = String.format("%.1f", invertExposure(exposure))
            }

            override fun onStopTracking(seekBar: CustomSeekBar) {
                // When the model's tracking flag is false, a stop only sets the flag and returns,
                // leaving the slider in its dragging state; every stop after that ends the drag,
                // schedules the hide and logs the exposure.
                if (!cameraModel.brightSeekbarTracking) {
                    cameraModel.brightSeekbarTracking = true
                    return
                }
                brightnessSeekBar.setDragging(false)
                showBrightnessSeekBar(false)
                // The analytics event is sent on a background executor so the UI thread does not
                // wait on logging.
                BackgroundExecutor.execute { sendExposureEvent() }
            }
        }
        // The wrapper is anchored at progress 20, the zero-exposure point, before it becomes the
        // slider's listener.
        val changeListener = ThresholdSeekListener(seekBarListener)
        changeListener.setAnchor(20, 1)
        brightnessSeekBar.setOnSeekBarChangeListener(changeListener)
    }

    /**
     * Feed camera events use a separate category from the normal camera; the label is the exposure
     * text with a minus sign in front.
     */
    private fun sendExposureEvent() {
        if (activity is FeedCameraActivity) {
            Analytics.sendEventWithLabel("studiocamera", "preview", "exposure", "-$exposure")
            return
        }
        Analytics.sendEventWithLabel("camera", "preview", "exposure", "-$exposure")
    }

    /**
     * Both 1:1 cover bands get the square inset as their height; updateLayoutForAspectRatio calls
     * this again for every 1:1 layout, so the heights follow the current inset.
     */
    private fun initOneToOneViews() {
        oneToOneHideTopView = thisLayoutRef.findViewById(R.id.one_to_one_hide_region_top)!!
        oneToOneHideBottomView = thisLayoutRef.findViewById(R.id.one_to_one_hide_region_bottom)!!
        val oneToOneMargin = layoutHelper.getSquareInset()
        oneToOneHideTopView.layoutParams.height = oneToOneMargin
        oneToOneHideBottomView.layoutParams.height = oneToOneMargin
    }

    /**
     * When a photo take starts, a snapshot of the preview goes into the fake image so the confirm
     * screen has something to show before its real image; video takes skip the snapshot.
     */
    private fun bindConfirmFakeImage() {
        val takeDisposable = RxExtensions.applyMainThread(controller.getEventViewModel().observeTakeStarted()).subscribe {
            if (!controller.isVideoMode()) {
                captureFakeImage()
            }
        }
        RxExtensions.addTo(takeDisposable, disposables)
        // Hide the fake image once the confirm layer turns from hidden to visible
        val confirmShown = confirmLayerViewModel.visibilitySubject.buffer(2, 1)
            .filter { prevCurr -> !prevCurr[0] && prevCurr[1] }
        val confirmDisposable = RxExtensions.applyMainThread(confirmShown).subscribe {
            confirmFakeImage.visibility = View.GONE
            confirmFakeImage.setImageBitmap(null)
        }
        RxExtensions.addTo(confirmDisposable, disposables)
    }

    /**
     * Drives window brightness: the preview counts as available only when the camera is on top,
     * the screen is not a confirm screen and the controller reports resumed; without the bottom
     * navigation feature the camera counts as always on top.
     */
    private fun bindScreenBrightness() {
        val cameraOnTop: Observable<Boolean> = if (cameraActivityViewModel.isGnbEnabled()) {
            gnbViewModel.observeCameraOnTop()
        } else {
            Observable.just(true)
        }
        val previewAvailable = Observable.combineLatest(
            cameraOnTop,
            cameraModel.screenState.map { !it.isConfirm() },
            controller.observeResumed(),
            Function3<Boolean, Boolean, Boolean, Boolean> { isCameraOnTop, isPreviewScreen, isCameraFg ->
                isCameraOnTop && isPreviewScreen && isCameraFg
            }
        )
        // combineLatest waits until all four sources have emitted once; distinctUntilChanged stops
        // the window from being rewritten while the level stays the same.
        val brightness = Observable.combineLatest(
            previewAvailable,
            controller.cameraActivityViewModel.getFlashStarted(),
            controller.observeBrightnessByScript().doOnNext { },
            colorLightViewModel.enabledStream,
            Function4<Boolean, Boolean, Int, Boolean, Float> { isCameraPreviewAvailable, isSwFlashVisible, valueByScript, colorLightEnabled ->
                // -1 restores the system brightness
                var level = -1.0f
                // Unavailable preview keeps -1. A visible software flash or color light forces
                // 1.0. Otherwise a positive script value becomes a fraction capped at 1, so 60
                // gives 0.6 and 150 gives 1.0, while 0 or less keeps -1.
                if (isCameraPreviewAvailable) {
                    if (!isSwFlashVisible && !colorLightEnabled) {
                        if (valueByScript > 0) {
                            level = Math.min(1.0f, valueByScript / 100.0f)
                        }
                    } else {
                        level = 1.0f
                    }
                }
                level
            }
        ).distinctUntilChanged()
        val disposable = RxExtensions.applyMainThread(brightness).subscribe { setScreenBrightness(it) }
        RxExtensions.addTo(disposable, disposables)
    }

    /**
     * Both streams go to the controller's disposable set, not this class's, and both wait for a
     * rendered frame before emitting.
     */
    private fun bindSmartBlurAndFocus() {
        // Blur strength follows zoom while blur is on, so zoom 40 gives 0.4; blur off gives 0.
        controller.disposables.add(
            Observable.combineLatest(
                cameraModel.observeIsBlurOn,
                cameraUiViewModel.zoomObservable,
                cameraRenderView.observeRendered().filter { it },
                Function3<Boolean, Int, Boolean, Float> { isBlurOn, level, _ -> if (isBlurOn) level / 100.0f else 0.0f }
            ).subscribe { cameraRenderView.setSmartBlurValue(it) }
        )
        // After distinctUntilChanged and the true filter, focusCenter runs once each time the
        // state turns to no face with blur on, not on every frame; a camera switch still in
        // progress holds the stream back.
        controller.disposables.add(
            Observable.combineLatest(
                cameraRenderView.observeRendered().filter { it },
                cameraRenderView.observeFaceCount().map { it == 0 },
                cameraModel.observeIsBlurOn,
                cameraModel.observeIsSwitchCameraAction.distinctUntilChanged().filter { !it },
                Function4<Boolean, Boolean, Boolean, Boolean, Boolean> { _, noFace, isBlurOn, _ -> noFace && isBlurOn }
            ).distinctUntilChanged()
                .filter { it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { focusCenter() }
        )
    }

    /**
     * A synthetic down event at the view center is dispatched to the render view, then the
     * controller is asked to focus at the same point.
     */
    private fun focusCenter() {
        cameraRenderView.dispatchTouch(
            MotionEvent.obtain(
                System.currentTimeMillis(), System.currentTimeMillis(), 0,
                cameraRenderView.width / 2.0f, cameraRenderView.height / 2.0f, 0
            )
        )
        controller.focusAt(Point(cameraRenderView.width / 2, cameraRenderView.height / 2), true)
    }

    /**
     * Every change in the more layer's first visibility value queues the slider hide on the
     * slider's message queue, so the slider goes away when the layer opens or closes.
     */
    private fun bindMoreLayer() {
        controller.disposables.add(
            cameraModel.moreLayerVisible.map { it.first }.distinctUntilChanged()
                .subscribe { brightnessSeekBar.postDelayed(brightnessHideTask, 0L) }
        )
        // Grid visibility follows the flag except on the confirm screen, where the grid stays as
        // onMoveToConfirm left it.
        controller.disposables.add(
            cameraModel.moreGridVisible.map { if (it) View.VISIBLE else View.GONE }
                .subscribe { visibility ->
                    if (!cameraModel.isConfirmScreen()) {
                        gridGuideView.visibility = visibility
                    }
                }
        )
    }

    /**
     * Ratio handling is split in two: inset or ratio changes run the full ratio relayout, while
     * ratio, table mode or a color-light toggle run the table-mode layout. The color-light value
     * is ignored and only re-triggers the second stream.
     */
    private fun bindAspectRatio() {
        controller.disposables.add(
            Observable.combineLatest(
                ScreenInsets.observe().distinctUntilChanged(),
                cameraRatioViewModel.observeRatio(),
                BiFunction<Int, AspectRatioType, AspectRatioType> { _, aspectRatioType -> aspectRatioType }
            ).subscribe { onAspectRatioTypeChanged(it) }
        )
        controller.disposables.add(
            Observable.combineLatest(
                cameraRatioViewModel.observeRatio(),
                foldStateViewModel.getTableModeObservable(),
                colorLightViewModel.enabledStream,
                Function3<AspectRatioType, Boolean, Boolean, Pair<AspectRatioType, Boolean>> { first, tableMode, _ ->
                    Pair(first, tableMode)
                }
            ).subscribe { onAspectRatioTableModeChanged(it) }
        )
    }

    /**
     * Switching to 9:16 or 3:4 puts up the cover in black, or in the selected light color when
     * color light is on; onFirstFrameRendered fades it away once frames arrive at the new size.
     */
    private fun onAspectRatioTypeChanged(aspectRatioType: AspectRatioType) {
        if (aspectRatioType == AspectRatioType.NINE_TO_SIXTEEN || aspectRatioType == AspectRatioType.THREE_TO_FOUR) {
            takeBlackView.setBackgroundColor(
                if (colorLightViewModel.isEnabled) colorLightViewModel.getSelectedColor().color else Color.BLACK
            )
            takeBlackView.visibility = View.VISIBLE
            cameraModel.setBlackScreenShowing(true)
        }
        onAspectRatioChanged(aspectRatioType)
        touchController.setAspectRatioType(aspectRatioType)
    }

    /**
     * The first value is the ratio and the second is table mode, with each layout part updated
     * from the same pair; layout-picture geometry receives the ratio last.
     */
    private fun onAspectRatioTableModeChanged(aspectRatioTypeTableModePair: Pair<AspectRatioType, Boolean>) {
        val first = aspectRatioTypeTableModePair.first
        val second = aspectRatioTypeTableModePair.second
        tableModeBackground.visibility = if (second) View.VISIBLE else View.GONE
        updateOneToOneHideViews(first, second, first == AspectRatioType.ONE_TO_ONE)
        // The scale animation runs only on the long UI type.
        if (uiTypeDetector.detectUIType() == UIType.TYPE_LONG) {
            animatePreviewScale(first, second)
        }
        updateTopMargin(first, second)
        updateVerticalRatio(first, second)
        updateBrightnessSeekBarLayout(first, second)
        layoutPictureViewModel.setAspectRatio(first)
    }

    /**
     * In table mode the slider is moved in by the space the scaled preview leaves; with width 1080
     * and scaleX 0.5 the right margin is 270, and with height 2400 and scaleY 0.5 the bottom
     * margin is 1200. Outside table mode it returns to 10 dp from the right with no bottom margin.
     */
    private fun updateBrightnessSeekBarLayout(type: AspectRatioType, tableMode: Boolean) {
        val params = brightnessSeekBarLayout.layoutParams as ViewGroup.MarginLayoutParams
        val scale = getTableModeScale(type, tableMode)
        val scaleX = scale.first
        val scaleY = scale.second
        if (tableMode) {
            params.rightMargin = ((screenSize.getWidth() - screenSize.getWidth() * scaleX) / 2).toInt()
            params.bottomMargin = (screenSize.getScreenHeight() - screenSize.getScreenHeight() * scaleY).toInt()
        } else {
            params.bottomMargin = 0
            params.rightMargin = DensityUtils.dpToPx(10.0f)
        }
        brightnessSeekBarLayout.layoutParams = params
        brightnessSeekBarLayout.requestLayout()
    }

    /**
     * Restoring the three beauty view models puts back the user's own beauty after a style or lens
     * beauty has replaced it.
     */
    private fun refreshAllBeautyModels() {
        faceShapeViewModel.restore()
        advancedBeautyViewModel.restore()
        faceBeautyViewModel.restore()
    }

    /**
     * The name is placed at verticalRatio of the height left inside the 3:4 area below any visible
     * top band. With width 1080, screen height 2400, measured root 2400 and no bands: 3:4 height
     * 1440, usable height 2400 - 960 = 1440, and ratio 0.2 gives a top margin of 288.
     */
    private fun updateTooltipNameTopMargin() {
        val topHeight = if (oneToOneHideTopView.visibility == View.VISIBLE) oneToOneHideTopView.measuredHeight else 0
        val bottomHeight = if (oneToOneHideBottomView.visibility == View.VISIBLE) oneToOneHideBottomView.measuredHeight else 0
        val fullH = rootViewRef.measuredHeight
        val threeToFourH = (screenSize.getWidth() * 4) / 3
        val availH = fullH - (screenSize.getScreenHeight() - threeToFourH) - topHeight - bottomHeight
        val topMargin = (availH * verticalRatio).toInt() + topHeight
        val params = getTooltipNameView().layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = topMargin
        getTooltipNameView().layoutParams = params
        getTooltipNameView().requestLayout()
    }

    /**
     * The name style is reset on each call to white 26 dp text with a 1 dp gray shadow, and the
     * description to 14 dp, so other callers' styling never carries over.
     */
    private fun setTooltipNameText(title: String?, description: String?) {
        getTooltipNameTextView().setTextColor(ResourceUtils.getColor(R.color.white))
        getTooltipNameTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
        getTooltipNameTextView().setTypeface(getTooltipNameTextView().typeface, Typeface.NORMAL)
        getTooltipNameTextView().setShadowLayer(DensityUtils.dpToPx(1.0f).toFloat(), 0f, 0f, ResourceUtils.getColor(R.color.gray))
        getTooltipNameTextView().text = title
        getTooltipDescriptionView().text = description
        getTooltipDescriptionView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
    }

    /**
     * Full-size layout for ratios without their own branch: this layout and the grid both fill the
     * parent, and the grid loses its margins.
     */
    private fun updateGridGuideLayoutForFull(ratio: AspectRatioType) {
        gridGuideView.aspectRatio = ratio
        val rootParams = thisLayoutRef.layoutParams
        rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        val params = gridGuideView.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = 0
        params.bottomMargin = 0
        // On a Galaxy Z Fold or with 9:16, the grid matches the layout when color light is on, and
        // otherwise keeps the full height with a width taken from the ratio's width and height
        // fields.
        if (ModelIdentifier.GalaxyZFold.match() || ratio == AspectRatioType.NINE_TO_SIXTEEN) {
            if (colorLightViewModel.isEnabled) {
                params.width = thisLayoutRef.width
                params.height = thisLayoutRef.height
            } else {
                val h = thisLayoutRef.height
                params.width = (ratio.cameraWidthRatio * h) / ratio.cameraHeightRatio
                params.height = h
            }
        } else {
            // Elsewhere a width of 0 lets the constraints set the grid's width.
            params.width = 0
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        gridGuideView.layoutParams = params
    }

    /**
     * The snapshot is built from the root view and the render view, with a flag that tells the
     * creator the ratio is 1:1.
     */
    private fun captureFakeImage() {
        val ratio = cameraRatioViewModel.ratio
        val bitmap = FakeImageCreator.create(rootViewRef, cameraRenderView, ratio == AspectRatioType.ONE_TO_ONE)
        confirmFakeImage.setImageBitmap(bitmap)
    }

    /**
     * Shown again after the more layer closes: the grid guide follows the grid setting that the layer may have changed.
     */
    fun show() = updateGridGuide()

    /**
     * The grid's visible flag is true when the grid setting is on or layout mode is active;
     * bindMoreLayer turns that flag into the grid view's visibility.
     */
    fun updateGridGuide() {
        val keepProgress = SettingPreference.getInstance().isCameraGrid() || layoutPictureViewModel.isLayoutModeEnabled()
        // Layout mode draws its own grid option; otherwise the grid pattern is off and its
        // vertical shift is reset, so bind's translation stream cannot leave it displaced.
        if (layoutPictureViewModel.isLayoutModeEnabled()) {
            gridGuideView.gridOption = layoutPictureViewModel.getGridOption()
        } else {
            gridGuideView.setTranslationY(0f)
            gridGuideView.gridOption = GridOption.OFF
        }
        cameraModel.moreGridVisible.onNext(keepProgress)
    }

    /**
     * Both the render view and the grid scale from the top center over 150 ms, so they stay
     * aligned; the viewport is updated as the animation starts.
     */
    private fun animatePreviewScale(newRatio: AspectRatioType, tableMode: Boolean) {
        val scale = getTableModeScale(newRatio, tableMode)
        cameraRenderView.setPivotX((screenSize.getWidth() / 2).toFloat())
        cameraRenderView.setPivotY(0f)
        cameraRenderView.animate().setDuration(150).scaleX(scale.first).scaleY(scale.second).start()
        cameraRenderView.updateViewport()
        gridGuideView.setPivotX((screenSize.getWidth() / 2).toFloat())
        gridGuideView.setPivotY(0f)
        gridGuideView.animate().setDuration(150).scaleX(scale.first).scaleY(scale.second).start()
    }

    /**
     * On the long UI type with an opaque ratio background, table mode uses 0.26 for 1:1 and 0.2
     * for other ratios, and normal mode uses 0.1; every other case uses 0.2.
     */
    private fun updateVerticalRatio(ratio: AspectRatioType, tableMode: Boolean) {
        val detector = uiTypeDetector
        val uiType = detector.detectUIType()
        verticalRatio = if (uiType == UIType.TYPE_LONG && !ratio.bgTransparent) {
            if (tableMode) {
                if (ratio == AspectRatioType.ONE_TO_ONE) 0.26f else 0.2f
            } else {
                0.1f
            }
        } else {
            0.2f
        }
    }

    /**
     * Sizes this layout and the grid for the ratio, with the 3:4 height computed from screen
     * width, for example 1080 * 4 / 3 = 1440. The short UI type takes the helper's preview size,
     * and the long type takes full width at the 3:4 height.
     */
    private fun updateLayoutForAspectRatio(ratio: AspectRatioType) {
        val threeToFourH = (screenSize.getWidth() * 4) / 3
        gridGuideView.aspectRatio = ratio
        val rootParams = thisLayoutRef.layoutParams as ViewGroup.MarginLayoutParams
        // 1:1 with color light is handled like 3:4, with no square-inset margins, because the
        // cover bands stay hidden while color light is on.
        if (ratio == AspectRatioType.ONE_TO_ONE && colorLightViewModel.isEnabled) {
            val uiType = uiTypeDetector.detectUIType()
            val gridParams = gridGuideView.layoutParams as ConstraintLayout.LayoutParams
            if (uiType == UIType.TYPE_SHORT) {
                val size = layoutHelper.getPreviewSize()
                rootParams.width = size.width
                rootParams.height = size.height
                gridParams.width = size.width
                gridParams.height = size.height
            } else {
                rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                rootParams.height = threeToFourH
                gridParams.width = 0
                gridParams.height = threeToFourH
            }
            gridParams.topMargin = 0
            gridParams.bottomMargin = 0
            gridGuideView.layoutParams = gridParams
        } else if (ratio == AspectRatioType.ONE_TO_ONE) {
            rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            rootParams.height = threeToFourH
            val oneToOneMargin = layoutHelper.getSquareInset()
            val uiType = uiTypeDetector.detectUIType()
            if (uiType == UIType.TYPE_SHORT) {
                val size = layoutHelper.getPreviewSize()
                rootParams.width = size.width
                rootParams.height = size.height
            } else {
                rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                rootParams.height = if (screenSize.getScreenHeight() <= threeToFourH) ViewGroup.LayoutParams.MATCH_PARENT else threeToFourH
            }
            val gridParams = gridGuideView.layoutParams as ConstraintLayout.LayoutParams
            gridParams.topMargin = oneToOneMargin
            gridParams.bottomMargin = oneToOneMargin
            // Tying the grid's bottom to the parent with zero width and height lets the top and
            // bottom margins decide its height.
            gridParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            gridParams.width = 0
            gridParams.height = 0
            gridGuideView.layoutParams = gridParams
            // Cover band heights are set again so they match the current square inset.
            initOneToOneViews()
        } else if (ratio == AspectRatioType.THREE_TO_FOUR) {
            val uiType = uiTypeDetector.detectUIType()
            val gridParams = gridGuideView.layoutParams as ConstraintLayout.LayoutParams
            if (uiType == UIType.TYPE_SHORT) {
                val size = layoutHelper.getPreviewSize()
                rootParams.width = size.width
                rootParams.height = size.height
                gridParams.width = size.width
                gridParams.height = size.height
            } else {
                rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                rootParams.height = threeToFourH
                gridParams.width = 0
                gridParams.height = threeToFourH
            }
            gridParams.topMargin = 0
            gridParams.bottomMargin = 0
            gridGuideView.layoutParams = gridParams
        } else if (ratio == AspectRatioType.NINE_TO_SIXTEEN && layoutHelper.isWideScreen(activity)) {
            rootParams.height = layoutHelper.getNineToSixteenHeight()
            val gridParams = gridGuideView.layoutParams as ConstraintLayout.LayoutParams
            gridParams.topMargin = 0
            gridParams.bottomMargin = 0
            gridParams.width = 0
            gridParams.height = layoutHelper.getNineToSixteenHeight()
            gridGuideView.layoutParams = gridParams
        } else {
            updateGridGuideLayoutForFull(ratio)
        }
        // The shutter overlay, the top margin and the new layout params are applied after every
        // branch, followed by a layout pass.
        updateShutterEffectLayout()
        updateTopMargin(ratio, foldStateViewModel.isTableMode())
        thisLayoutRef.layoutParams = rootParams
        thisLayoutRef.requestLayout()
    }

    /**
     * The center of the area the renderer reports for the current ratio, horizontally centered in
     * the view; color-light focus uses it instead of the view center.
     */
    private fun getPreviewCenter(): Point {
        val ratio = cameraRatioViewModel.ratio
        val renderer = cameraRenderView.renderer as CameraRenderer
        val (_, previewHeight, previewTop) = renderer.getPreviewArea(ratio)
        return Point(
            cameraRenderView.width / 2,
            previewTop + previewHeight / 2
        )
    }

    /**
     * The stub is inflated on first use; every call then copies the current bottom margin onto the
     * container, so callers always get it placed for the current ratio.
     */
    private fun getBottomTooltipContainer(): ViewGroup {
        var container = thisLayoutRef.findViewById<ViewGroup>(R.id.bottom_tooltip_container)
        if (container == null) {
            thisLayoutRef.findViewById<ViewStub>(R.id.bottom_tooltip_container_stub)!!.inflate()
            container = thisLayoutRef.findViewById(R.id.bottom_tooltip_container)
            bottomTooltipInflated = true
        }
        val params = container!!.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = bottomTooltipMargin
        return container
    }

    /**
     * The current pixel size of this layout; before the first layout pass both values are 0.
     */
    private fun getLayoutSize(): Size {
        return Size(thisLayoutRef.width, thisLayoutRef.height)
    }

    /**
     * Inflates the loading stub on first use and records it, so hideLoading can skip when the view
     * was never created.
     */
    private fun getLoadingView(): View {
        var view = thisLayoutRef.findViewById<ImageView>(R.id.take_camera_loading_progress)
        if (view == null) {
            thisLayoutRef.findViewById<ViewStub>(R.id.layout_camera_loading_stub)!!.inflate()
            view = thisLayoutRef.findViewById(R.id.take_camera_loading_progress)
            loadingInflated = true
        }
        return view!!
    }

    /**
     * Inflated on first use like the other tooltip views, and given the current bottom tooltip
     * margin on each call.
     */
    private fun getPreviewTooltipView(): TextView {
        var tooltip = thisLayoutRef.findViewById<TextView>(R.id.preview_tooltip)
        if (tooltip == null) {
            thisLayoutRef.findViewById<ViewStub>(R.id.preview_tooltip_stub)!!.inflate()
            tooltip = thisLayoutRef.findViewById(R.id.preview_tooltip)
            previewTooltipInflated = true
        }
        val params = tooltip!!.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = bottomTooltipMargin
        return tooltip
    }

    /**
     * Returns the scale pair for the preview in table mode, where it fills the upper half of the
     * screen; outside table mode, and for unlisted ratios, both factors are 1.
     */
    private fun getTableModeScale(newRatio: AspectRatioType, tableMode: Boolean): Pair<Float, Float> {
        val half = screenSize.getScreenHeight() / 2
        val scaleX: Float
        val scaleY: Float
        if (tableMode) {
            when (newRatio) {
                AspectRatioType.THREE_TO_FOUR -> {
                    // 3:4 fits the half-screen height: with width 1080 and height 2400, half is
                    // 1200, the 3:4 height is 1080 / 3 * 4 = 1440, and both factors are 1200 /
                    // 1440, about 0.83.
                    scaleX = half.toFloat() / (screenSize.getWidth() / 3 * 4)
                    scaleY = scaleX
                }
                AspectRatioType.FULL -> {
                    // Full shrinks both sides by the same half-screen factor: 1080 * 1200 / 2400 =
                    // 540, so scaleX is 0.5 and scaleY is 1200 / 2400 = 0.5.
                    val target = (screenSize.getWidth() * half) / screenSize.getScreenHeight()
                    scaleX = target.toFloat() / screenSize.getWidth()
                    scaleY = half.toFloat() / screenSize.getScreenHeight()
                }
                AspectRatioType.NINE_TO_SIXTEEN -> {
                    val nineToSixteenHeight = layoutHelper.getNineToSixteenHeight()
                    // 9:16 takes its width from the half height with integer steps, 1200 / 16 * 9
                    // = 675, so scaleX is 675 / 1080 = 0.625, and scaleY fits the helper's 9:16
                    // height into the half.
                    scaleX = (half / 16 * 9).toFloat() / screenSize.getWidth()
                    scaleY = half.toFloat() / nineToSixteenHeight
                }
                else -> {
                    scaleX = 1.0f
                    scaleY = scaleX
                }
            }
        } else {
            scaleX = 1.0f
            scaleY = scaleX
        }
        return Pair(scaleX, scaleY)
    }

    /**
     * The three tooltip-name getters share one stub; whichever runs first inflates it and the
     * others find their views afterward.
     */
    private fun getTooltipDescriptionView(): TextView {
        var tv = thisLayoutRef.findViewById<TextView>(R.id.tooltip_name_text_explain_view)
        if (tv == null) {
            thisLayoutRef.findViewById<ViewStub>(R.id.layout_tooltip_name)!!.inflate()
            tv = thisLayoutRef.findViewById(R.id.tooltip_name_text_explain_view)
        }
        return tv!!
    }

    private fun getTooltipNameTextView(): TextView {
        var tv = thisLayoutRef.findViewById<TextView>(R.id.tooltip_name_text_view)
        if (tv == null) {
            thisLayoutRef.findViewById<ViewStub>(R.id.layout_tooltip_name)!!.inflate()
            tv = thisLayoutRef.findViewById(R.id.tooltip_name_text_view)
        }
        return tv!!
    }

    private fun getTooltipNameView(): View {
        var v = thisLayoutRef.findViewById<View>(R.id.tooltip_name_view)
        if (v == null) {
            thisLayoutRef.findViewById<ViewStub>(R.id.layout_tooltip_name)!!.inflate()
            v = thisLayoutRef.findViewById(R.id.tooltip_name_view)
        }
        return v!!
    }

    /**
     * Both branches give the negated value: -1.5 becomes 1.5 and 1.5 becomes 1.5 - 3.0 = -1.5.
     */
    private fun invertExposure(v: Float): Float {
        return if (v < 0.0f) Math.abs(v) else v - v * 2
    }

    private fun hidePreviewTooltip() {
        hideTooltipRunnable.run()
    }

    /**
     * Instant mode never counts. During a burst only the take at shot count 1 counts, so a burst
     * adds one to the take count.
     */
    private fun increaseTakeCount() {
        if (!cameraModel.cameraRunMode.runMode.isInstantMode) {
            if (burstShotViewModel.isCounting) {
                if (burstShotViewModel.shotCount != 1) {
                    return
                }
            }
            CameraPrefs.getInstance().incrementCameraTakeCount()
        }
    }

    /**
     * The same listener object handles touches on this layout and on the render view, so both
     * reach one touch state.
     */
    private fun setupTouchController(listener: CenterLayoutTouchListener.PreviewTapListener) {
        touchController = CenterLayoutTouchListener(activity, cameraModel, controller, this, listener, null)
        thisLayoutRef.setOnTouchListener(touchController)
        cameraRenderView.addTouchListener(touchController)
    }

    /**
     * Applies a lens sticker's beauty config as temporary powers. A face shape found in the config
     * is used; otherwise the default shape for the current quality mode and AI-skin state is set
     * with power 0.
     */
    private fun applyLensBeauty(config: BeautyConfig) {
        val parser = UgcBeautyManager()
        val faceShape = parser.getFaceShape(controller.beautyManager.container.faceShapeList, config)
        // The type check narrows the declared base type so the temporary setter of the camera
        // subclass can be called.
        if (faceShapeViewModel is CameraFaceShapeViewModel) {
            if (faceShape != null) {
                faceShapeViewModel.setTempFaceShapeAndPower(faceShape.first, faceShape.second)
            } else {
                val defaultType = faceShapeViewModel.getDefaultItem(
                    qualityModeViewModel.getQualityMode(),
                    aiSkinViewModel.isAiSkinEnabled()
                )
                faceShapeViewModel.setTempFaceShapeAndPower(defaultType, 0f)
            }
        }
        // Each listed beauty and advanced-beauty parameter found in the config gets its temporary
        // power; parameters missing from the config keep their current values.
        for ((type, value) in parser.getBeautyParams(faceBeautyViewModel.beautyList, config)) {
            faceBeautyViewModel.setTempBeautyPower(type, value)
        }
        for ((type, value) in parser.getBeautyParams(advancedBeautyViewModel.beautyList, config)) {
            advancedBeautyViewModel.setTempBeautyPower(type, value)
        }
    }

    /**
     * The top margin comes from the helper for the given ratio and table mode, and is written
     * straight back onto this layout's params.
     */
    private fun updateTopMargin(ratio: AspectRatioType, tableMode: Boolean) {
        val params = thisLayoutRef.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = layoutHelper.getTopMargin(tableMode, ratio)
        thisLayoutRef.layoutParams = params
    }

    /**
     * The render view gets the ratio first, then the layout is sized, and the new tooltip margin
     * is copied onto whichever tooltip views already exist; uninflated ones pick it up through
     * their getters.
     */
    private fun onAspectRatioChanged(newRatio: AspectRatioType) {
        cameraRenderView.setAspectRatio(newRatio)
        updateLayoutForAspectRatio(newRatio)
        updateBottomTooltipMargin(newRatio)
        val brTooltip = thisLayoutRef.findViewById<ViewGroup>(R.id.bottom_tooltip_container)
        if (brTooltip != null) {
            val bParams = brTooltip.layoutParams as ViewGroup.MarginLayoutParams
            bParams.bottomMargin = bottomTooltipMargin
        }
        val pTooltip = thisLayoutRef.findViewById<TextView>(R.id.preview_tooltip)
        if (pTooltip != null) {
            val pParams = pTooltip.layoutParams as ViewGroup.MarginLayoutParams
            pParams.bottomMargin = bottomTooltipMargin
        }
    }

    /**
     * -1 gives control back to the system brightness, and values from 0 to 1 override it for this
     * window only.
     */
    private fun setScreenBrightness(level: Float) {
        val lp = activity.window.attributes
        lp.screenBrightness = level
        activity.window.attributes = lp
    }

    /**
     * The shutter flash covers the visible preview. For 3:4 that is the screen height minus 120 dp
     * on the short UI type, or the 3:4 height; for 1:1 a square below the inset; for other ratios
     * the whole parent.
     */
    private fun updateShutterEffectLayout() {
        val overlay = shutterEffectView ?: return
        val ratio = cameraRatioViewModel.ratio
        val detector = uiTypeDetector
        val uiType = detector.detectUIType()
        val oneToOneMargin = layoutHelper.getSquareInset()
        val params = overlay.layoutParams as ConstraintLayout.LayoutParams
        when (ratio) {
            AspectRatioType.THREE_TO_FOUR -> {
                val threeToFourH = (screenSize.getWidth() * 4) / 3
                val target = if (uiType == UIType.TYPE_SHORT) {
                    screenSize.getScreenHeight() - DensityUtils.dpToPx(120f)
                } else {
                    threeToFourH
                }
                params.topMargin = 0
                params.height = target
            }
            AspectRatioType.ONE_TO_ONE -> {
                params.topMargin = oneToOneMargin
                params.height = screenSize.getWidth()
            }
            else -> {
                params.topMargin = 0
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        overlay.layoutParams = params
    }

    /**
     * Shows or hides the 1:1 cover bands with a 150 ms slide.
     */
    private fun updateOneToOneHideViews(type: AspectRatioType, tableMode: Boolean, animate: Boolean) {
        var withAnimation = animate
        // Outside table mode a 1:1 switch first hides both bands with no animation, so the show
        // branch below always runs again and without animation.
        if (!tableMode && type == AspectRatioType.ONE_TO_ONE) {
            oneToOneHideTopView.visibility = View.GONE
            oneToOneHideBottomView.visibility = View.GONE
            withAnimation = false
        }
        // With color light on, 1:1 falls through to hiding the bands, matching the layout that
        // skips the square-inset margins.
        if (type == AspectRatioType.ONE_TO_ONE && !colorLightViewModel.isEnabled) {
            if (oneToOneHideTopView.visibility != View.VISIBLE) {
                TranslateAnimationUtils.slideWithDuration(
                    oneToOneHideTopView, View.VISIBLE, withAnimation, TranslateAnimationUtils.DIRECTION.TO_DOWN, null, 150
                )
            }
            if (oneToOneHideBottomView.visibility != View.VISIBLE) {
                TranslateAnimationUtils.slideWithDuration(
                    oneToOneHideBottomView, View.VISIBLE, withAnimation, TranslateAnimationUtils.DIRECTION.TO_UP, null, 150
                )
            }
            return
        }
        // For any other ratio, the top band slides up and the bottom band slides down as they go.
        TranslateAnimationUtils.slideWithDuration(
            oneToOneHideTopView, View.GONE, withAnimation, TranslateAnimationUtils.DIRECTION.TO_UP, null, 150
        )
        TranslateAnimationUtils.slideWithDuration(
            oneToOneHideBottomView, View.GONE, withAnimation, TranslateAnimationUtils.DIRECTION.TO_DOWN, null, 150
        )
    }

    /**
     * Without camera permission, on the confirm screen or while the camera is busy, the slider is
     * hidden. Otherwise it shows, and keepVisible only cancels any pending hide, while false
     * restarts a 2-second hide timer.
     */
    private fun showBrightnessSeekBar(keepVisible: Boolean) {
        if (!PermissionUtils.hasPermission(activity, "android.permission.CAMERA")) {
            brightnessSeekBar.visibility = View.GONE
            return
        }
        if (cameraModel.isConfirmScreen()) {
            brightnessSeekBar.visibility = View.GONE
            return
        }
        if (CameraStatus.isBusy()) {
            brightnessSeekBar.visibility = View.GONE
            return
        }
        brightnessSeekBar.visibility = View.VISIBLE
        if (keepVisible) {
            brightnessSeekBar.removeCallbacks(brightnessHideTask)
            return
        }
        brightnessSeekBar.removeCallbacks(brightnessHideTask)
        brightnessSeekBar.postDelayed(brightnessHideTask, 2000L)
    }

    /**
     * The filter name, like the style name, is not shown on the confirm screen or in feed or event
     * camera modes; the swipe direction picks the slide-in animation.
     */
    private fun showFilterName() {
        if (!cameraModel.isConfirmScreen() && !cameraModel.cameraRunMode.runMode.isFeedCamera &&
            !cameraModel.cameraRunMode.runMode.isEventCamera
        ) {
            updateTooltipNameTopMargin()
            // The !! throws when the selected filter has no item info.
            val filterItemInfo = filterViewModel.selectedSodaFilterModel.filterItemInfo!!
            setTooltipNameText(filterItemInfo.getName(), filterItemInfo.getDescription())
            val anim = if (cameraModel.swipeToLeft) {
                R.anim.swipe_left_filter
            } else {
                R.anim.swipe_right_filter
            }
            getTooltipNameView().visibility = View.VISIBLE
            getTooltipNameView().startAnimation(AnimationUtils.loadAnimation(activity, anim))
        }
    }

    /**
     * A tap hint is dropped when no style is selected (id 0) or the style cancel layer is showing;
     * any earlier hide is cancelled, so the new duration starts from this call.
     */
    private fun showPreviewTooltip(text: String, duration: Long) {
        if (previewTooltipViewModel.getCurrentTooltip() == PreviewTooltipType.TAP_TRIGGER) {
            if (styleViewModel.getCurrentStyle().getSelectedId() == 0L) {
                return
            }
            if (beautyViewModel.isStyleCancelLayerVisible) {
                return
            }
        }
        getPreviewTooltipView().removeCallbacks(hideTooltipRunnable)
        getPreviewTooltipView().text = text
        getPreviewTooltipView().visibility = View.VISIBLE
        getPreviewTooltipView().postDelayed(hideTooltipRunnable, duration)
    }

    /**
     * Outside feed camera and burst counting, the review prompt is due at exactly 50 takes or when
     * an earlier due prompt was held back.
     */
    private fun showAppStoreReviewIfNeeded() {
        if (!cameraModel.cameraRunMode.runMode.isFeedCamera) {
            if (!burstShotViewModel.isCounting) {
                val shutterTimes = if (BannerManager.getCurrentShutterBanner().isShutterDisplayTiming()) {
                    BannerManager.getCurrentShutterBanner().shutterTimes
                } else {
                    -1
                }
                // It shows when the count differs from the shutter banner's timing (or the banner
                // has none, giving -1), the mode is not instant and no layout picture exists. For
                // example, at 50 takes with a banner timed at 50 the flag is set, and at take 51
                // the dialog appears.
                if (CameraPrefs.getInstance().getCameraTakeCount() == 50 || appStoreDialogShown) {
                    if (CameraPrefs.getInstance().getCameraTakeCount() != shutterTimes && !cameraModel.cameraRunMode.runMode.isInstantMode) {
                        if (!layoutPictureViewModel.hasLayout()) {
                            appStoreDialogShown = false
                            CustomAlertDialog.Builder(activity)
                                .setContentRes(R.string.tooltip_appstore)
                                .setPositiveButton(R.string.common_ok, DialogInterface.OnClickListener { _, _ ->
                                    Analytics.sendEvent("camera", "review", "popup")
                                    AppRater.store.openReview(activity)
                                })
                                .setNegativeButton(R.string.common_cancel, DialogInterface.OnClickListener { _, _ -> })
                                .setCancelable2(true)
                                .show()
                            return
                        }
                    }
                    // Every blocked case, and every due check that does not show, leaves the flag
                    // set for the next take.
                    appStoreDialogShown = true
                    return
                }
            }
        }
    }

    /**
     * Transparent-background ratios put the tooltip one style-layout height plus 130 dp above the
     * bottom; opaque ratios use the layout bottom minus that height, plus 130 dp.
     */
    private fun updateBottomTooltipMargin(ratio: AspectRatioType) {
        val styleH: Int
        val extra: Int
        if (ratio.bgTransparent) {
            styleH = DimenUtils.getPixelSize(R.dimen.style_layout_height)
            extra = DensityUtils.dpToPx(130f)
        } else {
            styleH = layoutHelper.getLayoutBottom(ratio, true) - DimenUtils.getPixelSize(R.dimen.style_layout_height)
            extra = DensityUtils.dpToPx(130f)
        }
        bottomTooltipMargin = styleH + extra
    }

    /**
     * With no filter selected, only the camera facing is passed to the render view and no filter
     * is applied.
     */
    fun refreshFilter() {
        if (filterViewModel.selectedSodaFilterModel == SodaFilterListModel.NON_SELECTED) {
            cameraRenderView.setFrontCamera(controller.isFrontCamera())
            return
        }
        applySelectedFilter()
    }

    /**
     * A half-transparent white flash shows for 150 ms; color light skips it because its own
     * background already lights the screen.
     */
    fun showShutterEffect() {
        if (colorLightViewModel.isEnabled) return
        val flashView = shutterEffectView ?: return
        flashView.alpha = 0.5f
        flashView.setBackgroundColor(Color.WHITE)
        flashView.visibility = View.VISIBLE
        flashView.postDelayed({
            flashView.visibility = View.GONE
        }, 150L)
    }

    /**
     * Must run once after construction and before capture or style calls; it hands over the
     * controller, then sets up touch handling before bindAspectRatio, since the ratio handler
     * reads the touch controller.
     */
    fun bind(
        controller: CameraTakeController,
        listener: CenterLayoutTouchListener.PreviewTapListener,
    ) {
        this.controller = controller
        cameraRenderView.setController(controller)
        setupTouchController(listener)
        bindMoreLayer()
        bindAspectRatio()
        bindSmartBlurAndFocus()
        bindScreenBrightness()
        bindConfirmFakeImage()
        // Layout mode and grid option changes re-run the grid setup, and through it the grid
        // visibility flag.
        disposables.add(layoutPictureViewModel.getLayoutModeObservable().distinctUntilChanged().subscribe {
            updateGridGuide()
        })
        disposables.add(layoutPictureViewModel.getGridOptionObservable().distinctUntilChanged().subscribe {
            updateGridGuide()
        })
        // Layout mode's margin shifts the grid and retake marker up, but the shift is 0 on confirm
        // screens.
        val translation = Observable.combineLatest(
            layoutPictureViewModel.getMarginObservable().distinctUntilChanged(),
            cameraModel.screenState,
            BiFunction<Float, CameraModel.ScreenState, Float> { translationY, screenState ->
                if (screenState.isConfirm()) 0.0f else translationY
            }
        )
        // In table mode the shift is scaled by the preview's vertical factor; a 100 px margin with
        // 3:4 at about 0.83 becomes about 83 px, applied as a negative translation.
        disposables.add(
            Observable.combineLatest(
                translation,
                foldStateViewModel.getTableModeObservable(),
                BiFunction<Float, Boolean, Float> { translationY, tableMode ->
                    if (tableMode) {
                        translationY * getTableModeScale(cameraRatioViewModel.ratio, tableMode).second
                    } else {
                        translationY
                    }
                }
            ).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe { translationY ->
                retakeContainer.translationY = -translationY
                gridGuideView.translationY = -translationY
            }
        )
        // While AI skin is off, HD mode in the normal run mode turns the cover bands and table
        // background black, and every other mode turns them white; with AI skin on the colors are
        // left unchanged.
        val hdDisposable = Observable.combineLatest(
            qualityModeViewModel.modeObservable.map { qualityMode ->
                qualityMode.isHdMode() && cameraModel.cameraRunMode.runMode.isNormal()
            },
            aiSkinViewModel.aiSkinEnabledObservable,
            BiFunction<Boolean, Boolean, kotlin.Pair<Boolean, Boolean>> { a, b -> a to b }
        ).filter { !it.second }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { pair ->
                if (pair.first) {
                    oneToOneHideTopView.setBackgroundColor(Color.BLACK)
                    oneToOneHideBottomView.setBackgroundColor(Color.BLACK)
                    tableModeBackground.setBackgroundColor(Color.BLACK)
                } else {
                    oneToOneHideTopView.setBackgroundColor(Color.WHITE)
                    oneToOneHideBottomView.setBackgroundColor(Color.WHITE)
                    tableModeBackground.setBackgroundColor(Color.WHITE)
                }
            }
        RxExtensions.addTo(hdDisposable, disposables)
        disposables.add(subscriptionDialogViewModel.observeDialogShowing().distinctUntilChanged().subscribe { show ->
            cameraRenderView.setSubscriptionDialogShowing(show)
        })
    }

    /**
     * Follows the same rules as showFilterName but reads the selected style's name and
     * description.
     */
    fun showStyleName() {
        if (!cameraModel.isConfirmScreen() && !cameraModel.cameraRunMode.runMode.isFeedCamera &&
            !cameraModel.cameraRunMode.runMode.isEventCamera
        ) {
            updateTooltipNameTopMargin()
            val param1 = styleViewModel.getCurrentStyle().getSelectedItem().name
            val param2 = styleViewModel.getCurrentStyle().getSelectedItem().getDescription()
            setTooltipNameText(param1, param2)
            val anim = if (cameraModel.swipeToLeft) {
                R.anim.swipe_left_filter
            } else {
                R.anim.swipe_right_filter
            }
            getTooltipNameView().visibility = View.VISIBLE
            getTooltipNameView().startAnimation(AnimationUtils.loadAnimation(activity, anim))
        }
    }

    /** A preview frame from the camera (NV21) goes to the renderer. */
    fun setPreviewBytes(data: ByteArray) {
        cameraRenderView.setImageBytes(data)
    }

    /** The camera's preview runs again: the render view shows and resumes drawing frames. */
    fun returnToPreview() {
        cameraRenderView.visibility = View.VISIBLE
        cameraRenderView.resumePreview()
    }

    /** A hardware still has arrived and goes through the effect pipeline: the progress spinner is wanted. */
    fun onCaptureCompleted() {
        showLoading()
    }

    /** The capture is over and the preview runs again: the progress spinner goes away. */
    fun onCaptureFinished() {
        hideLoading()
    }

    /** A cancelled capture stops its progress animation. */
    fun stopCaptureAnimation() {
        hideLoading()
    }

    /**
     * The spinner appears 500 ms after this call; a hideLoading within that window cancels it, so
     * quick captures show no spinner.
     */
    fun showLoading() {
        cameraModel.showLoadingAnimation = true
        getLoadingView().postDelayed(loadingShowTask, 500)
    }

    /**
     * Does nothing before the loading stub was inflated; otherwise it clears the flag, cancels the
     * delayed show and hides the view.
     */
    fun hideLoading() {
        if (!loadingInflated) return
        cameraModel.showLoadingAnimation = false
        getLoadingView().removeCallbacks(loadingShowTask)
        getLoadingView().visibility = View.GONE
    }

    /**
     * The visible preview area in layout pixels, scaled around the top center; with width 1080,
     * height 2400 and a 0.5 table scale it is left 270, right 810, top 0 and bottom 1200.
     */
    fun getPreviewRect(): Rect {
        val scale = getTableModeScale(cameraRatioViewModel.ratio, foldStateViewModel.isTableMode())
        val size = getLayoutSize()
        val left = (size.width * (1 - scale.first) / 2).toInt()
        val right = (size.width * scale.first + left).toInt()
        val bottom = (size.height * scale.second).toInt()
        return Rect(left, 0, right, bottom)
    }

    /**
     * true refreshes face shape, face beauty and advanced beauty from their view models; false
     * disables all three.
     */
    fun setFaceBeautyEnabled(autoBeauty: Boolean) {
        if (autoBeauty) {
            faceShapeViewModel.refresh()
            faceBeautyViewModel.refresh()
            advancedBeautyViewModel.refresh()
        } else {
            faceShapeViewModel.disable()
            faceBeautyViewModel.disableAll()
            advancedBeautyViewModel.disableAll()
        }
    }

    fun hideBrightnessSeekBar() {
        brightnessSeekBar.postDelayed(brightnessHideTask, 0L)
    }

    /**
     * Populating and powering the filter are wrapped so that a failure is only printed and the
     * rest still runs.
     */
    fun applySelectedFilter() {
        try {
            filterViewModel.selectedSodaFilterModel.populate()
            filterViewModel.applyFilterPower(
                    controller.isFrontCamera(),
                    controller.qualityModeViewModel.getQualityMode()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An unsubscribed feed camera only shows the VIP tooltip when the selected filter is the
        // activity's VIP filter; this branch applies no LUT.
        if (cameraModel.cameraRunMode.runMode.isFeedCamera && !SubscriptionManager.isSubscribed()) {
            val feedActivity = activity
            if (feedActivity is FeedCameraActivity) {
                if (filterViewModel.selectedSodaFilterModel.id == feedActivity.filterId && filterViewModel.selectedSodaFilterModel.isVipContent) {
                    previewTooltipViewModel.setTooltip(PreviewTooltipType.VipFilter)
                }
            }
        } else {
            // Event camera mode clears the renderer's filter instead of applying the selected one.
            if (cameraModel.cameraRunMode.runMode.isEventCamera) {
                cameraRenderView.renderer.setFilter2(null, true)
                return
            }
            val filter = filterViewModel.selectedSodaFilterModel.lutFilterModel
            // Before the renderer is ready nothing is queued, so the filter applies only when
            // onSurfaceCreated or a later call runs again.
            if (cameraRenderView.renderer.isReady()) {
                cameraRenderView.setFrontCamera(controller.isFrontCamera())
                if (bottomTooltipInflated) {
                    BottomTooltip(getBottomTooltipContainer(), null).update()
                }
                // The filter is captured now and applied later on the renderer's queue, so a
                // selection made in between does not change this update.
                cameraRenderView.renderer.queueEvent { applyLutFilter(filter) }
            }
        }
    }

    /**
     * A style active in the renderer is cleared before the LUT is set, then the user's beauty is
     * restored, since the style had replaced it.
     */
    private fun applyLutFilter(lutFilterModel: LutFilterModel) {
        val hasStyle = cameraRenderView.renderer.getStyleId() != 0L
        if (hasStyle) {
            cameraRenderView.clearStyle()
        }
        cameraRenderView.renderer.setFilter2(lutFilterModel, true)
        cameraRenderView.renderer.setFilterPower2(lutFilterModel)
        if (hasStyle) {
            refreshAllBeautyModels()
        }
        cameraRenderView.renderer.requestRender()
    }

    fun isFrontFlashVisible(): Boolean {
        return takeFrontFlashView.visibility == View.VISIBLE
    }

    /**
     * Compares the event's y with the band edges in layout coordinates, without checking whether
     * the bands are visible.
     */
    fun isInHiddenRegion(motionEvent: MotionEvent): Boolean {
        val topBarBottom = oneToOneHideTopView.bottom
        val bottomBarTop = oneToOneHideBottomView.top
        val y = motionEvent.y
        return y < topBarBottom.toFloat() || y > bottomBarTop.toFloat()
    }

    fun setLutFilter(lutFilterModel: LutFilterModel) {
        cameraRenderView.renderer.setFilterPower2(lutFilterModel)
    }

    /**
     * The callback, when given, runs through the render view's renderer teardown; disposing the
     * set also makes it dispose anything added later at once.
     */
    fun release(callback: (() -> Unit)? = null) {
        cameraRenderView.destroyRenderer(if (callback != null) Runnable { callback() } else null)
        disposables.dispose()
    }

    fun setMakeupEnabled(autoBeauty: Boolean) {
        if (autoBeauty) {
            makeupViewModel.refresh()
        } else {
            makeupViewModel.disableAll()
        }
    }

    /**
     * Only face beauty and makeup are switched; face shape and advanced beauty keep their state.
     */
    fun setStyleBeautyEnabled(enabled: Boolean) {
        if (enabled) faceBeautyViewModel.refresh() else faceBeautyViewModel.disableAll()
        setMakeupEnabled(enabled)
    }

    /**
     * Once a camera has opened, leaving a preview screen puts up the cover so the last frame is
     * not seen on return; confirm screens keep their content.
     */
    fun onPause() {
        cameraRenderView.onPause()
        if (!cameraModel.isConfirmScreen() && cameraModel.isFirstCameraOpened) {
            takeBlackView.setBackgroundColor(
                if (colorLightViewModel.isEnabled) colorLightViewModel.getSelectedColor().color else Color.BLACK
            )
            takeBlackView.visibility = View.VISIBLE
            cameraModel.setBlackScreenShowing(true)
        }
    }

    /**
     * Outside layout mode, focus goes to the preview area's center when color light is on and to
     * the view center otherwise.
     */
    fun onCameraStarted() {
        cameraRenderView.onResume(controller.isFrontCamera())
        if (!layoutPictureViewModel.isLayoutModeEnabled()) {
            val pt = if (colorLightViewModel.isEnabled) getPreviewCenter() else Point(cameraRenderView.width / 2, cameraRenderView.height / 2)
            controller.focusAt(pt, true)
        }
    }

    /**
     * The array needs at least three values, red, green and blue; a fourth is alpha, which
     * defaults to 1.
     */
    fun setColorValues(data: FloatArray) {
        cameraRenderView.renderer.setBackgroundColor(data[0], data[1], data[2], if (data.size > 3) data[3] else 1f)
    }

    /**
     * Returning from confirm restarts and re-enables rendering, switches screen tracking, clears
     * loading and the waiting state, unlocks taking and swipes, and then counts the take and
     * checks the review prompt.
     */
    fun onReturnFromConfirm() {
        cameraRenderView.restartPreview()
        cameraRenderView.enableRendering()
        ScreenTracker.leave(activity, "confirm")
        ScreenTracker.enter(activity, "camera")
        hideLoading()
        restorePreviewState()
        controller.setTaking(false)
        cameraModel.lockSwipe = false
        increaseTakeCount()
        showAppStoreReviewIfNeeded()
        // The !! throws if the grid flag holds no value yet; the grid is only shown here, never
        // hidden.
        if (cameraModel.moreGridVisible.value!!) {
            gridGuideView.visibility = View.VISIBLE
        }
    }

    /**
     * Every style power is taken for the current quality mode and camera facing, after the
     * previous style is reset; beauty follow-up runs in the completion callback.
     */
    fun applyStyle(item: StyleItem) {
        val qualityMode = controller.qualityModeViewModel.getQualityMode()
        cameraRenderView.resetStyle()
        cameraRenderView.setStyle(
            item.style,
            item.getMakeupPower(qualityMode, controller.isFrontCamera()),
            item.getFilterPower(qualityMode, controller.isFrontCamera()),
            item.getBeautyPower(qualityMode, controller.isFrontCamera()),
            item.getSkinPower(qualityMode, controller.isFrontCamera()),
            item.getLightPower(qualityMode, controller.isFrontCamera())
        ) {
            onStyleApplied(item)
        }
    }

    /**
     * A sticker with lens beauty sets temporary beauty from its config; every other style restores
     * the user's beauty models. A render request follows in both cases.
     */
    private fun onStyleApplied(item: StyleItem) {
        val sticker = item.getSticker()
        if (sticker != null && sticker.hasLensBeauty) {
            applyLensBeauty(sticker.beautyConfig)
        } else {
            refreshAllBeautyModels()
        }
        cameraRenderView.renderer.requestRender()
    }

    /**
     * The fake image shows only when it holds a bitmap that is not recycled.
     */
    fun onMoveToConfirm(showFakeImage: Boolean) {
        if (showFakeImage) {
            val fakeDrawable = confirmFakeImage.drawable
            val bitmap = if (fakeDrawable is BitmapDrawable) fakeDrawable.bitmap else null
            if (bitmap != null && !bitmap.isRecycled()) {
                confirmFakeImage.visibility = View.VISIBLE
            }
        }
        // Only the back camera stops its preview here; the front camera's preview keeps running,
        // and its front flash is turned off further down.
        if (!controller.isFrontCamera()) {
            controller.stopPreview()
        }
        takeBlackView.visibility = View.GONE
        gridGuideView.visibility = View.GONE
        brightnessSeekBar.visibility = View.GONE
        getTooltipNameView().clearAnimation()
        getTooltipNameView().visibility = View.GONE
        ScreenTracker.leave(activity, "camera")
        ScreenTracker.enter(activity, "confirm")
        if (controller.isFrontCamera()) {
            setFrontFlash(false)
        }
        hideLoading()
        hidePreviewTooltip()
        if (bottomTooltipInflated) {
            BottomTooltip(getBottomTooltipContainer(), null).update()
        }
    }

    /**
     * The preview tooltip is hidden before the filter changes, so a hint meant for the previous
     * filter does not linger.
     */
    fun onFilterChanged(showName: Boolean) {
        hidePreviewTooltip()
        applySelectedFilter()
        if (showName) {
            showFilterName()
        }
    }

    fun setFilterPower(value: Float) {
        cameraRenderView.renderer.setStyleFilterPower2(value)
    }

    /**
     * The take is counted, and the review prompt checked, only when the controller reports a
     * picture was taken.
     */
    fun onTakeFinished() {
        hideLoading()
        if (controller.isFrontCamera()) {
            setFrontFlash(false)
        }
        controller.setTaking(false)
        cameraModel.lockSwipe = false
        if (controller.isPictureTaken()) {
            increaseTakeCount()
            showAppStoreReviewIfNeeded()
        }
    }

    fun setBeautyPower(value: Float) {
        // Same renderer call as setRendererWarmth.
        cameraRenderView.renderer.setStyleKiraKiraPower2(value)
    }

    fun hideBrightnessSeekBarImmediately() {
        brightnessSeekBar.visibility = View.GONE
    }

    fun setSkinPower(value: Float) {
        cameraRenderView.renderer.setStyleEffectPower2(value)
    }

    fun hideTooltip() {
        hidePreviewTooltip()
    }

    fun setLightPower(value: Float) {
        cameraRenderView.renderer.setStyleFreePower2(value)
    }

    fun pauseRenderer() {
        cameraRenderView.renderer.setRenderPaused(true)
    }

    fun setMakeupPower(value: Float) {
        cameraRenderView.renderer.setStyleMakeupPower2(value)
    }

    /**
     * The style's KiraKira value.
     */
    fun setRendererWarmth(value: Float) {
        cameraRenderView.renderer.setStyleKiraKiraPower2(value)
    }

    /**
     * The style's effect value.
     */
    fun setRendererBrightness(value: Float) {
        cameraRenderView.renderer.setStyleEffectPower2(value)
    }

    /**
     * The style's free value.
     */
    fun setRendererSaturation(value: Float) {
        cameraRenderView.renderer.setStyleFreePower2(value)
    }

    /**
     * The style's slider values, in slider order.
     */
    fun setRendererMatrix(values: FloatArray) {
        cameraRenderView.renderer.setSliderSettingsPower2(values)
    }

    fun setCapturedImage(image: ByteArray) {
        cameraRenderView.setImageBytes(image)
    }

    fun setVideoController(videoCtrl: VideoController) {
        cameraRenderView.setVideoCtrl(videoCtrl)
    }

    /**
     * Shows the render view, resumes drawing and re-runs the grid setup so the grid matches the
     * current settings.
     */
    fun resumeRenderer() {
        cameraRenderView.visibility = View.VISIBLE
        cameraRenderView.renderer.setRenderPaused(false)
        updateGridGuide()
    }

    fun startRecording() {
        cameraRenderView.startRecording()
    }

    /**
     * The text shows with an empty description and the fade-in animation, with no swipe direction.
     */
    fun showTooltipName(text: CharSequence) {
        updateTooltipNameTopMargin()
        setTooltipNameText(text.toString(), "")
        getTooltipNameView().visibility = View.VISIBLE
        getTooltipNameView().startAnimation(AnimationUtils.loadAnimation(activity, R.anim.beauty_fade_in))
    }

    fun stopRecording() {
        cameraRenderView.stopRecording()
    }

    fun refreshMakeup() {
        makeupViewModel.refresh()
    }

    /**
     * With color light off, turning on enables the torch and shows the full white overlay. Every
     * other case hides the overlay and leaves the torch on only when the flash type is torch.
     */
    fun setFrontFlash(on: Boolean) {
        if (on && !colorLightViewModel.isEnabled) {
            controller.setTorch(true)
            takeFrontFlashView.alpha = 1.0f
            takeFrontFlashView.visibility = View.VISIBLE
            controller.flashController.setFrontFlashOn(true)
        } else {
            controller.setTorch(cameraModel.flashType == FlashType.TORCH)
            takeFrontFlashView.visibility = View.GONE
            controller.flashController.setFrontFlashOn(false)
        }
    }

    /**
     * The safe cast skips renderers that are not camera renderers.
     */
    fun releaseRenderer() {
        (cameraRenderView.renderer as? CameraRenderer)?.release(null)
    }

    /**
     * A screen stuck waiting to move to confirm goes back to preview; other states are left, and
     * preview drawing resumes either way.
     */
    fun restorePreviewState() {
        if (cameraModel.screenState.value == CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_CONFIRM) {
            cameraModel.screenState.onNext(CameraModel.ScreenState.PREVIEW)
        }
        cameraRenderView.resumePreview()
    }

    interface Listener {
        fun onRenderReady()

        fun onBrightnessTrackingStart()

        /**
         * Called with an error when rendering reports one, and with no argument for normal
         * completion.
         */
        fun hideProgress(error: Throwable? = null)

        fun showProgress()

        /**
         * The duration is in milliseconds, already converted from the renderer's seconds.
         */
        fun updateProgress(current: Int, total: Int, durationMillis: Long)
    }

    /**
     * Called when the camera opened after a switch: the render view takes the new facing.
     */
    fun onSwitchCamera() {
        cameraRenderView.switchCamera(controller.isFrontCamera())
    }

    /**
     * Hidden content stops the distortion rendering, as the bottom layout's compare press does.
     */
    fun setContentHidden(hidden: Boolean) {
        cameraRenderView.setCanRenderDistortion(!hidden)
    }

    /**
     * True when the touch falls on the top or bottom band that the 1:1 ratio hides.
     */
    fun isTouchOutsideOneToOne(e: MotionEvent): Boolean {
        // Uses screen coordinates from the raw event, so it works even when the event was
        // delivered relative to another view.
        val location = IntArray(2)
        oneToOneHideTopView.getLocationOnScreen(location)
        if (e.rawY < location[1] + oneToOneHideTopView.height) return true
        oneToOneHideBottomView.getLocationOnScreen(location)
        return e.rawY >= location[1]
    }
}
