/*
 * Holds the video version of the edit screen layout. It passes its collaborators to EditLayout and
 * keeps the video-specific state: URIs, render size, tooltip and capture flags, and retouch
 * handlers. Once the views exist, it builds the reshape and body-beauty tooltip controllers. A
 * swipe listener steps through filters or styles, after flushing callbacks posted on the title
 * text. Deferred UI actions are kept as Runnables bound to this instance, and the companion
 * exposes one of them and a seek-bar hide to static callers.
 */
package com.linecorp.sodacam.android.edit

import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.edit.body.BodyBeautyRenderer
import com.linecorp.sodacam.android.edit.tooltip.ReshapeTooltipController
import com.linecorp.sodacam.android.edit.view.Edit3DBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditBodyBeautyBottomView
import com.linecorp.sodacam.android.edit.view.EditReshapeBottomView
import com.linecorp.sodacam.android.edit.view.EditTopView
import com.linecorp.sodacam.android.edit.view.VideoControllerBarView
import com.linecorp.sodacam.android.edit.view.video.EditVideoBeautyTouchBottomView
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.edit.view.video.capture.CapturedImageDialogFragment
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchController
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoRetouchPresenter
import com.linecorp.sodacam.android.ep.common.widget.partial_option_toggle.PartialOptionToggleView
import com.linecorp.sodacam.android.ep.photo.portrait.feature.makeup.EPMakeUpBottomView
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListController
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.fendezo.soda.android.R
import unnamed.EditConfirmListener as AdListener
import unnamed.BalloonManager
import unnamed.BodyBeautyHelper
import unnamed.TooltipHelper as BodyBeautyTooltipController
import unnamed.GalleryEditMenu as BottomLayer
import unnamed.EditSession
import unnamed.ExitConfirmChecker
import unnamed.GalleryActionController as GalleryViewerController
import unnamed.SwipeGestureListener
import com.linecorp.sodacam.android.edit.view.video.VideoChangeHandler
import android.graphics.Bitmap
import android.view.Gravity
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyListItem
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeListItem
import com.linecorp.sodacam.android.edit.body.BodyBeautyType
import com.linecorp.sodacam.android.edit.view.EditFilterBottomView
import com.linecorp.sodacam.android.edit.view.EditStyleBottomView
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.fendezo.common.beauty.domain.model.Beauty
import io.reactivex.Single
import io.reactivex.SingleSource
import com.linecorp.sodacam.android.edit.util.PhotoEditUtils as BitmapSaver2
import unnamed.ContentsHistory as FilterHelper
import unnamed.ResourceStrings
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.CustomToast as ToastBuilder
import unnamed.VideoInfoLoader
import android.util.TypedValue
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.edit.body.EditBodyBeautyListViewModel
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.viewcomponent.common.model.resource.fromResId
import com.fendezo.viewcomponent.common.model.resource.UIColor
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import unnamed.BalloonBuilder
import unnamed.TextBalloonBuilder
import unnamed.BalloonManagerExt
import unnamed.DeviceUtils
import unnamed.DimenUtils
import unnamed.EditStateHolder
import unnamed.HandlerUtils as MainThreadHandler
import unnamed.MathUtils
import unnamed.PairUtils
import unnamed.ResourceUtils
import unnamed.RxSchedulerTransformer
import unnamed.RxUtils
import unnamed.SelectedStyleHolder
import unnamed.DeviceInfoStore as StyleSelectionStore
import unnamed.BalloonBuilder as TextBalloonStyle
import unnamed.HandlerUtils as UiHandler
import unnamed.VideoCaptureResult
import unnamed.VideoEditHelper
import unnamed.ViewVisibilityAnimator
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.StickerSlider
import com.linecorp.kale.android.camera.shooting.sticker.StickerSliderSettings
import com.linecorp.sodacam.android.beauty.face.beauty.FaceBeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapeViewModel
import com.linecorp.sodacam.android.edit.view.makeup.GalleryMakeUpViewModel
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.common.beauty.domain.model.Makeup
import io.reactivex.android.schedulers.AndroidSchedulers
import com.linecorp.sodacam.android.utils.StringUtils2 as StringUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.linecorp.sodacam.android.edit.view.EditRenderLayout
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import unnamed.AnalyticsLogger
import unnamed.AppPreferences
import unnamed.CameraStats
import unnamed.DelayedRunner
import unnamed.DensityUtils
import unnamed.StyleStickerModel as StyleItem3
import unnamed.TooltipKind
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer
import unnamed.ColorResolver
import unnamed.SlideAnimator as EditModeAnimator
import unnamed.EditTouchListener
import unnamed.TouchController
import android.view.GestureDetector
import unnamed.StickerRepository
import unnamed.StyleStickerModel as StyleItemData
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import com.linecorp.sodacam.android.infra.log.EditMenuOpenType
import com.linecorp.sodacam.android.scheme.MakeupSchemeParser
import com.linecorp.sodacam.android.beauty.face.beauty.PartialOption
import com.linecorp.sodacam.android.beauty.face.beauty.hasPartialOption
import java.util.HashMap
import unnamed.CameraSettings
import unnamed.EditContent
import unnamed.FilterRepository
import unnamed.FilterPowerCalculator
import unnamed.SchemeUtils as SchemeUtil
import com.linecorp.sodacam.android.renderer.VideoRenderer
import unnamed.SlideAnimator as AnimatorHelper
import android.util.Size
import com.linecorp.sodacam.android.beauty.UgcBeautyManager
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderView
import com.linecorp.sodacam.android.edit.view.video.retouch.VideoEditRetouchContainerViewModel
import com.linecorp.sodacam.android.scp.BeautyConfig
import io.reactivex.disposables.Disposable
import unnamed.EglCore
import unnamed.NumberUtil
import unnamed.PlayRangeProvider
import unnamed.StyleItemEvent
import unnamed.VideoEditEnvironment
import unnamed.MapUtils2.paramsOf
import unnamed.partial
import android.app.Activity
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.ep.nclick.EPNClickViewModel
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.addTo
import unnamed.buildNClickParams
import unnamed.buildToNClickDataStr
import com.linecorp.sodacam.android.utils.observeOnMainThread as publishSafe
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.edit.view.ReshapePresetManagementFragment
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import unnamed.BeautyTouchHandler
import com.bumptech.glide.load.engine.DiskCacheStrategy as DiskCacheStrategyHolder
import unnamed.GalleryClickViewModel
import com.bumptech.glide.request.target.SimpleTarget as ImageLoadTarget
import com.bumptech.glide.request.transition.Transition as LoadTransition
import com.bumptech.glide.request.RequestOptions as ThumbnailOptions
import unnamed.requireValue

/**
 * Every constructor argument is nullable but is force-unwrapped with !! when handed to EditLayout.
 * Passing null for any of them throws NullPointerException before this class's own properties are
 * initialized.
 */
@StabilityInferred(parameters = 0)
class VideoEditLayout(
    context: FragmentActivity,
    topEditView: EditTopView?,
    galleryTopView: View?,
    bottomLayer: BottomLayer?,
    controller: GalleryListController?,
    galleryViewerController: GalleryViewerController?,
    model: GalleryViewModel?,
    preventClickView: View?,
    adListener: AdListener?
) : EditLayout(
    context,
    topEditView!!,
    galleryTopView!!,
    bottomLayer!!,
    controller!!,
    galleryViewerController!!,
    model!!,
    preventClickView!!,
    adListener!!
) {

    /**
     * Assigned near the end of onItemSelected from a snapshot taken after the render layout,
     * controller bar and edit views are initialized, but before retouch and listeners are set up.
     */
    private var captureDelegate: ExitConfirmChecker? = null
    /**
     * Set on every compare ACTION_DOWN. refreshAfterOriginal does nothing unless it is set and
     * clears it when done, so each release restores at most once per press.
     */
    private var isLensBeautyEnabled = false
    private var cameraSchemeFlag: Boolean = false
    private var isCaptureInProgress: Boolean = false
    /**
     * When true, updateStyleSeekBar hides the power seek bar for any selected item that is not
     * SODA_STYLE.
     */
    private var isBeautyTooltipShown = false
    /**
     * Set true in onPrepareEdit and false in onReleaseEdit, so it follows whether this edit
     * session is active.
     */
    private var isBodyBeautyTooltipShown = false
    /**
     * Read when the video size arrives; if it is null, the render area is laid out as not
     * two-depth.
     */
    private var bottomMenuState: Pair<*, *>? = null
    private var capturedImageDialog: CapturedImageDialogFragment? = null
    /**
     * Must be set before body beauty loads successfully, because the success callback builds its
     * controller from this layout's render view.
     */
    private var videoRenderLayout: VideoEditRenderLayout? = null
    /**
     * While true, the next showMakeupTooltip call skips the playing and count checks once and then
     * clears this flag.
     */
    private var isRenderReady = false
    private var frameLayout: FrameLayout? = null
    private var isAdShown: Boolean = false
    /**
     * These lateinit views have no initializer. Reading one before it is assigned throws
     * UninitializedPropertyAccessException, which the init block must avoid.
     */
    lateinit var editReshapeBottomView: EditReshapeBottomView
    /**
     * Set on entry to back handling in isPhotoMode. The panel-closing paths return with it still
     * true, so later back presses return true at once while it stays set. It is cleared here only
     * when the reshape preset fragment is closed and when no panel is open.
     */
    private var handlingBack: Boolean = false
    lateinit var reshapeTogglePartial: PartialOptionToggleView
    private var editFinished: Boolean = false
    lateinit var editMakeUpBottomView: EPMakeUpBottomView
    lateinit var editBodyBeautyBottomView: EditBodyBeautyBottomView
    /**
     * Both URIs are set to the selected item's URI in onItemSelected, so they start out equal.
     */
    var videoUri: Uri? = null
    var captureUri: Uri? = null
    /**
     * Starts as DEFAULT; loadBodyBeautyModel switches it through startEditMode before the model
     * request is made.
     */
    private var editModeType: EditModeType = EditModeType.DEFAULT
    /**
     * Receives either the loaded bitmap or the failure drawable in setTargetBitmap, and its top
     * and bottom margins are set through setTargetImageMargins.
     */
    lateinit var targetImage: ImageView
    /**
     * resetBottomView dereferences this with !!, so it must be assigned before any bottom view is
     * reset.
     */
    private var animatedView: View? = null
    private var filterTitleView: TextView? = null
    private var filterSubtitleView: TextView? = null
    private var cardView: CardView? = null
    private var controllerBarView: VideoControllerBarView? = null
    /**
     * Nullable. Body beauty cancel reaches it through a safe call, so with no controller the saved
     * values are not pushed back to the renderer, but the panel still undoes and hides.
     */
    private var bodyBeautyController: BodyBeautyRenderer? = null
    private var titleTextView: TextView? = null
    private var tooltipTextView: TextView? = null
    /**
     * Both dimensions stay 0 until assigned, so anything derived from them earlier sees a zero
     * size.
     */
    private var renderWidth: Int = 0
    private var renderHeight: Int = 0
    /**
     * Cleared whenever a style item is applied by the user, not when it comes from a scheme or
     * another path with fromUser false.
     */
    private var stickerModel: StickerModel? = null
    /**
     * Chooses the swipe direction in updateStyleViews: swipe_left_filter when true,
     * swipe_right_filter when false.
     */
    private var beautyEnabled = false
    /**
     * In the shown code this acts as the "tooltip is on screen" flag. showMakeupTooltip sets it,
     * hideMakeupTooltipTask clears it, and showMakeupTooltip returns early while it is set.
     */
    private var isVideoPlaying = false
    private var hasPendingUpdate: Boolean = false
    // Retouch
    private lateinit var videoEditRetouchHandler: VideoRetouchPresenter
    /**
     * Both are assigned only in initRetouch, so calling onApply, onCancel or anything else that
     * uses them before initRetouch throws.
     */
    private lateinit var videoEditRetouchAction: VideoEditRetouchController
    private lateinit var videoChangeHandler: VideoChangeHandler
    private var controllerBarHandler: VideoControllerBarHandler? = null

    /**
     * Each Runnable is created once, so the same object can be posted and later passed to
     * removeCallbacks. Inside the lambda, this is the layout, because a Runnable lambda has no
     * receiver. This one runs hideOverlayView.
     */
    private val hideOverlayRunnable = Runnable { hideOverlayView(this) }

    /**
     * Running it calls showOverlayView for this layout.
     */
    private val dismissRunnable = Runnable { showOverlayView(this) }

    /**
     * Runs hideTooltip; the companion's getHideRunnable returns this exact instance.
     */
    private val dismissTask = Runnable { hideTooltip() }

    /**
     * Kotlin lazy calls obtainScopeViewModel on the first read of value, not at construction, and
     * caches the result for later reads.
     */
    private val layoutObserver = lazy { obtainScopeViewModel(activityContext) }

    private val bodyBeautyHelper: BodyBeautyHelper = BodyBeautyHelper { bodyBeautyViewModel.values }

    /**
     * Each value the BalloonManager passes to this lambda is forwarded to setupBalloonStyle together
     * with the activity.
     */
    private val beautyTouchHandler: BalloonManager = BalloonManager { setupBalloonStyle(activityContext, this) }

    private val editSession: EditSession = EditSession()

    /**
     * Same deferred, cached creation as layoutObserver, using createBodyBeautyListViewModel.
     */
    private val bodyBeautyViewModelLazy = lazy { createBodyBeautyListViewModel(activityContext) }

    /**
     * Turns horizontal swipes on the edit screen into filter or style changes, depending on which
     * bottom panel is visible.
     */
    /**
     * Feeds the preview's touches to bodyBeautyStore: a horizontal fling to the left is a swipe to
     * the next item, to the right one to the previous item.
     */
    private val viewModelHolder: TouchController by lazy {
        val detector = GestureDetector(activityContext, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean = bodyBeautyStore.onDown(e)

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false
                if (velocityX < 0) bodyBeautyStore.onSwipeNext() else bodyBeautyStore.onSwipePrevious()
                return true
            }
        })
        object : TouchController {
            override fun onTouch(v: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)
        }
    }

    private val bodyBeautyStore: SwipeGestureListener = object : SwipeGestureListener {

        // Always returns true, reporting every down event as handled.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        // Switches to the next filter or style
        override fun onSwipeNext() {
            // Both posted callbacks are cancelled before the dismiss runnable is run directly, so
            // it takes effect now, once, instead of again when a posted copy fires. The !! throws
            // if getTitleTextView returns null.
            getTitleTextView(this@VideoEditLayout)!!.removeCallbacks(getUpdateStyleRunnable(this@VideoEditLayout))
            getTitleTextView(this@VideoEditLayout)!!.removeCallbacks(getDismissRunnable(this@VideoEditLayout))
            getDismissRunnable(this@VideoEditLayout).run()

            // The filter panel wins. While it is visible, the style panel is never checked, and
            // with NON_SELECTED as the selection the swipe only performs the dismiss above.
            if (editFilterBottomView.visibility == View.VISIBLE) {
                if (editFilterBottomView.getSelectedFilterListModel() != SodaFilterListModel.NON_SELECTED) {
                    editFilterBottomView.setNextFilter()
                    // true records a forward swipe, matching setNextFilter.
                    setBeautyEnabled(this@VideoEditLayout, true)
                }
            } else if (editStyleBottomView.visibility == View.VISIBLE) {
                // Beauty is switched on before the style advances.
                setBeautyEnabled(this@VideoEditLayout, true)
                editStyleBottomView.setNextStyle()
            }
        }

        // Switches to the previous filter or style
        override fun onSwipePrevious() {
            // Same cancel-then-run sequence as onSwipeNext.
            getTitleTextView(this@VideoEditLayout)!!.removeCallbacks(getUpdateStyleRunnable(this@VideoEditLayout))
            getTitleTextView(this@VideoEditLayout)!!.removeCallbacks(getDismissRunnable(this@VideoEditLayout))
            getDismissRunnable(this@VideoEditLayout).run()

            // Mirrors onSwipeNext with setPreviewFilter and direction false. The style branch
            // below passes false to setBeautyEnabled before setPreviewStyle.
            if (editFilterBottomView.visibility == View.VISIBLE) {
                if (editFilterBottomView.getSelectedFilterListModel() != SodaFilterListModel.NON_SELECTED) {
                    editFilterBottomView.setPreviewFilter()
                    setBeautyEnabled(this@VideoEditLayout, false)
                }
            } else if (editStyleBottomView.visibility == View.VISIBLE) {
                setBeautyEnabled(this@VideoEditLayout, false)
                editStyleBottomView.setPreviewStyle()
            }
        }
    }

    /**
     * Declared without an initializer, so Kotlin requires the init block to assign it. Both
     * tooltip controllers are therefore non-null once construction ends.
     */
    var reshapeTooltipController: ReshapeTooltipController

    private var bodyBeautyTimer: BodyBeautyTooltipController
    private var isEditing = false
    /**
     * Guard checked first by every panel's onConfirm. While it is true, confirm does nothing: no
     * log, no commit, no hiding.
     */
    private var isReshapeEditing = false
    private var messageView: TextView? = null
    private var selectedIndex = 0

    private var pendingDfe: VideoChangeHandler? = null
    private val filterHelper = FilterHelper()

    /**
     * The filter and style cancel handlers run both this and hideRunnable synchronously, before
     * any posted restore work.
     */
    private val updateStyleRunnable: Runnable get() = hideTooltipRunnable
    private val hideRunnable: Runnable get() = dismissTask

    private var editStateHolder: EditStateHolder? = null
    private var isVideoPrepared = false
    private var isFirstFrameShown = false
    private var isCaptureRequested = false
    private var isExitRequested = false
    /**
     * While true, onPlayStateChanged ignores both play and pause requests.
     */
    private var isPlaybackLocked = false
    /**
     * Records the last resizeRenderLayout call: first whether it was two-depth, second the bottom
     * height in pixels it used.
     */
    private var twoDepthBottomHeight: Pair<Boolean, Int>? = null
    private var guideView: View? = null
    private var infoText: TextView? = null
    private var lastResizedHeight = 0
    private lateinit var hideGuideRunnable: Runnable
    private lateinit var showGuideRunnable: Runnable
    private var selectedStyleHolder = SelectedStyleHolder(null)
    private lateinit var videoEditHelper: VideoEditHelper

    /**
     * Posted with a 3000 ms delay by showMakeupTooltip. It clears the shown flag, hides the banner
     * and sends false so subscribers see the tooltip end.
     */
    private val hideMakeupTooltipTask = Runnable {
        isVideoPlaying = false
        makeupTooltipBanner.visibility = View.GONE

        makeupTooltipSubject.onNext(false)
    }
    private var pendingRefresh = false
    private var guideShown = false
    private val delayedTask: Runnable = hideMakeupTooltipTask

    private val bodyBeautyViewModel: EditBodyBeautyListViewModel
        get() = bodyBeautyViewModelLazy.value

    /**
     * Yields 0 when the filter helper has no history, otherwise the id of its current style.
     */
    private val historyStyleId: Long
        get() = if (!filterHelper.hasHistory()) {
            0L
        } else {
            filterHelper.currentStyle().getStyleId()
        }

    private val videoEditScopeViewModel: VideoEditScopeViewModel
        get() = layoutObserver.value
    private var isStartEditMode = false
    lateinit var editBeautyBottomView: EditBeautyBottomView
    lateinit var edit3DBeautyBottomView: Edit3DBeautyBottomView
    lateinit var editVideoBeautyTouchBottomView: EditVideoBeautyTouchBottomView

    var shownCustomTooltip: Boolean = false

    /**
     * Initializers and init blocks run in declaration order. initViews must run before
     * editReshapeBottomView and reshapeTogglePartial are read. Properties declared below this
     * block, such as hideTooltipRunnable, featureNClickMap and captureRunnable, are still unset
     * while it runs.
     */
    init {
        initViews()
        // Each lookup is cast to a concrete view type, so a missing id or a view of another class
        // throws here during construction.
        val reshapeTooltipView: View = root.findViewById(R.id.reshape_tooltip)!!
        val reshapeTooltipLayout = reshapeTooltipView as LinearLayout
        val correctionTooltipView: View = root.findViewById(R.id.bg_correction_tooltip)!!
        val tooltipTextView = correctionTooltipView as TextView
        // The reshape tooltip gets its layout and the correction tooltip text.
        reshapeTooltipController = ReshapeTooltipController(reshapeTooltipLayout, tooltipTextView)
        val bodyBeautyTooltip: View = root.findViewById(R.id.body_beauty_tooltip)!!
        val bodyBeautyTooltipView = bodyBeautyTooltip as TextView
        bodyBeautyTimer = BodyBeautyTooltipController(bodyBeautyTooltipView)
    }

    /**
     * Runs hideMakeupTooltip for this layout.
     */
    private val hideTooltipRunnable = Runnable { hideMakeupTooltip() }

    /**
     * Fills up as edit modes are observed and is read only by sendSaveNClick. Entries are only
     * ever set to true here, so it records every mode entered during the session.
     */
    private val featureNClickMap = mutableMapOf<EditModeType, EPNClickEvent>()

    /**
     * Runs dismissCapturedImage for this layout.
     */
    private val captureRunnable = Runnable { dismissCapturedImage() }

/*
 * Connects the video edit screen's bottom panels (filter, makeup, beauty, 3D beauty, reshape,
 * style and body beauty) to the shared render layout, power seek bar and edit-mode logging. Most
 * panels follow one pattern. Cancel logs a start-mode event, restores the previous state (usually
 * in a runnable posted to the render layout) and hides every bottom view. Confirm returns early
 * while isReshapeEditing is set; otherwise it logs a confirm event and commits. The reshape panel
 * also builds an Rx Single that yields the current frame bitmap. That comes from the render view,
 * or from the video file when the view gives none. setUpBottomViewListeners calls methods on
 * topEditView and every bottom view, so those must exist before it runs.
 */

    // Wires the listeners of the bottom views to the layout.
    private fun setUpBottomViewListeners() {
        // The save handler receives this layout as its reference.
        topEditView.setOnBtnClickListener(SaveActionHandler(this))
        editFilterBottomView.setOnBtnClickListener(object : EditFilterBottomView.FilterActionListener {
            override fun onFilterClosed() {
                hideAllBottomViews()
            }

            override fun onFilterUpdated() {
                updateFilterSeekBar(false)
            }

            // The start-mode log is written first, with the filter panel's current NClick data.
            // The restore sequence is posted to editRenderLayout, so it runs after this click and
            // the two runnables above. Inside it, order matters: history style, then the panel's
            // filter, then applying the style to the renderer, then hiding.
            override fun onCancel() {
                this@VideoEditLayout.startEditModeUnconfirmed(EditModeType.FILTER, editFilterBottomView.createFilterEvent())
                updateStyleRunnable.run()
                hideRunnable.run()
                editRenderLayout!!.post {
                    restoreStyleHistory()
                    editFilterBottomView.restoreHistory(filterHelper)
                    powerSeekBarGroup!!.visibility = View.INVISIBLE
                    applySelectedStyle()
                    hideAllBottomViews()
                }
            }

            override fun onConfirm() {
                if (isReshapeEditing) {
                    return
                }
                // On confirm, the filter panel only logs and calls setLightScheme(false). It does
                // not itself hide the bottom views the way the other panels do.
                this@VideoEditLayout.confirmEditMode(EditModeType.FILTER, editFilterBottomView.createFilterEvent())
                resetEditState(false)
            }

            override fun onFilterSelected(model: SodaFilterListModel, isSelected: Boolean) {
                applyFilter(model, isSelected, null)
            }

            fun onNetworkError() {
                // Network errors show a tooltip for 2000 ms.
                showTooltip(SodaApplication.getContext().getString(R.string.alert_network_error), 2000L)
            }

            override fun showTooltip(messageId: Int) {
                this@VideoEditLayout.showTooltip(messageId)
            }
        })

        editMakeUpBottomView.setOnBtnClickListner(object : EPMakeUpBottomView.ButtonClickListener {
            // Undo happens before the render task. updateLayout is posted to the makeup view from
            // the task queued on the render thread, so the layout refresh is queued behind it
            // rather than done immediately.
            override fun onCancel() {
                this@VideoEditLayout.startEditModeUnconfirmed(EditModeType.MAKEUP, editMakeUpBottomView.buildNClickData())
                editMakeUpBottomView.undoAndRefresh()
                editRenderLayout!!.postRenderTask {
                    editMakeUpBottomView.post {
                        updateLayout(this@VideoEditLayout)
                    }
                }
            }

            override fun onConfirm() {
                if (isReshapeEditing) {
                    return
                }
                this@VideoEditLayout.confirmEditMode(EditModeType.MAKEUP, editMakeUpBottomView.buildNClickData())
                // The makeup state is saved before the bottom views are hidden.
                editMakeUpBottomView.saveAndRefresh()

                hideAllBottomViews()
            }

            override fun onFailure() {
                // The error toast is centered with zero offsets and shown for 2000 ms.
                ToastBuilder.create(
                    this@VideoEditLayout.getContext(),
                    ResourceStrings.getString(R.string.common_temporary_error),
                    2000L,
                    R.layout.toast_error_tooltip
                ).apply {
                    this.setGravity(Gravity.CENTER, 0, 0)
                    this.show()
                }
            }
        })

        editBeautyBottomView.setOnBtnClickListener(object : EditBeautyBottomView.BottomActionListener {
            override fun onCancel() {
                startEditModeUnconfirmed(EditModeType.BEAUTY, editBeautyBottomView.createNClickLog())
                // The beauty cancel is deferred to the render layout's queue, so it runs after the
                // start-mode log has been taken from the panel's current state.
                editRenderLayout!!.post {
                    onHidePowerSeekBar2(this@VideoEditLayout)
                }
            }

            override fun onConfirm() {
                if (isReshapeEditing) {
                    return
                }
                confirmEditMode(EditModeType.BEAUTY, editBeautyBottomView.createNClickLog())
                editBeautyBottomView.commitChanges()
                hideAllBottomViews()
            }

            // When showText is true, both the resource helper and the item must be non-null. The
            // seek bar is shown in every case. A null item or beauty falls to DEFAULT offset. For
            // example, a beauty with fullDuplex true gets CENTER, meaning the bar is centered for
            // two-sided adjustment.
            override fun onBeautySelected(item: FaceBeautyListItem, showText: Boolean) {
                val resourceHelper = editBeautyBottomView.beautyResourceHelper
                if (showText) {
                    showGuideText(resourceHelper!!.getBeautyText(item!!.beauty))
                }
                setPowerSeekBarGroupVisible(true)
                sodaPowerSeekBar.visibility = View.VISIBLE
                if (item?.beauty?.fullDuplex == true) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                }
                sodaPowerSeekBar.refresh()
            }

        })

        edit3DBeautyBottomView.setOnBtnClickListener(object : Edit3DBeautyBottomView.OnBottomActionListener {
            override fun onCancel() {
                startEditModeUnconfirmed(EditModeType.THREE_D_BEAUTY, edit3DBeautyBottomView.editLogParams)
                editRenderLayout!!.post {
                    edit3DBeautyBottomView.undo()
                    powerSeekBarGroup!!.visibility = View.INVISIBLE
                    hideAllBottomViews()
                }
            }

            override fun onConfirm() {
                if (isReshapeEditing) {
                    return
                }
                confirmEditMode(EditModeType.THREE_D_BEAUTY, edit3DBeautyBottomView.editLogParams)
                edit3DBeautyBottomView.saveBeauty()
                hideAllBottomViews()
            }

            override fun onBeautyChanged(beauty: Beauty?, showText: Boolean) {
                // A null beauty returns before any UI change. Unlike the 2D beauty panel, a
                // missing resource helper only skips the message rather than failing.
                if (beauty == null) return
                val resourceHelper = edit3DBeautyBottomView.beautyResourceHelper
                if (resourceHelper != null && showText) {
                    showGuideText(resourceHelper.getBeautyText(beauty))
                }
                setPowerSeekBarGroupVisible(true)
                sodaPowerSeekBar.visibility = View.VISIBLE
                if (beauty.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                }
                sodaPowerSeekBar.refresh()
            }
        })

        editReshapeBottomView.setOnBtnClickListener(object : EditReshapeBottomView.BtnClickListener {
            // Any visible reshape tooltip is hidden first. fromCallable defers the capture until
            // subscription, so the bitmap reflects the frame at that moment. flatMap then swaps in
            // a file-decoded frame when the capture yields the empty sentinel.
            override fun getSnapshot(): Single<Bitmap> {
                reshapeTooltipController?.hideReshapeTooltipIfVisible()
                val single = Single.fromCallable { captureRenderBitmap(this@VideoEditLayout) }
                    .flatMap { bitmap -> renderReshapeSingle(bitmap) }
                return single
            }

            // Falls back to reading the frame from the video file when the render view gives no bitmap.
            private fun renderReshapeSingle(bitmapFromTextureView: Bitmap): SingleSource<Bitmap> {
                // BitmapSaver2.NULL_BITMAP acts as the "no capture" sentinel and is compared with
                // Kotlin equality. Any other bitmap is emitted as-is.
                if (bitmapFromTextureView != BitmapSaver2.NULL_BITMAP) {
                    return Single.just(bitmapFromTextureView)
                }
                // The fallback frame time is 0 when the view model asks for the first frame.
                // Otherwise it is the player's current position, or 0 if the render layout, input
                // manager or player is null. videoInfo must be non-null here.
                val currentPosition = if (videoEditScopeViewModel.useFirstFrame()) {
                    0L
                } else {
                    videoRenderLayout?.videoInputManager?.getPlayer()?.currentPosition ?: 0L
                }
                return VideoInfoLoader().getFrameAt(videoEditScopeViewModel.videoInfo!!.path, currentPosition)
            }

            private fun captureRenderBitmap(layout: VideoEditLayout): Bitmap {
                val renderLayout = layout.videoRenderLayout
                // Returns the sentinel when the render layout, its render view or the view's
                // bitmap is null, so renderReshapeSingle always receives a non-null Bitmap.
                return renderLayout?.renderView?.bitmap ?: BitmapSaver2.NULL_BITMAP
            }

            override fun onCancel() {
                this@VideoEditLayout.startEditModeUnconfirmed(EditModeType.RESHAPE, editReshapeBottomView.buildNClickEvent())
                // The reshape undo, seek bar hiding and panel hiding run together on the render
                // layout's queue, after the start-mode log.
                editRenderLayout!!.post {
                    editReshapeBottomView.revertChanges()
                    powerSeekBarGroup!!.visibility = View.INVISIBLE
                    hideAllBottomViews()
                }
            }

            override fun onConfirm() {
                if (isReshapeEditing) {
                    return
                }
                this@VideoEditLayout.confirmEditMode(EditModeType.RESHAPE, editReshapeBottomView.buildNClickEvent())
                // The partial-reshape flag is pushed to vipContentViewModel before saveReshape.
                // The same sync is done on every onEditRefresh.
                val isUsingPartial = galleryController.faceBeautyViewModel.isUsingPartial()
                vipContentViewModel.setReshapeOn(isUsingPartial)
                editReshapeBottomView.saveState()
                hideAllBottomViews()
            }

            // The message and seek bar group appear only when showText is true. The offset type is
            // still updated and the bar refreshed on every change.
            override fun onBeautySelected(beauty: Beauty, showText: Boolean) {
                if (beauty == null) return
                if (showText) {
                    val resourceHelper = editBeautyBottomView.beautyResourceHelper
                    showGuideText(resourceHelper!!.getBeautyText(beauty))
                    setPowerSeekBarGroupVisible(true)
                }
                if (beauty.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                } else {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
                }
                sodaPowerSeekBar.refresh()
            }

            // Enabling shows the selected face shape's name and loads its power into the seek bar,
            // scaled by 100 and truncated. For example, a power of 0.355 becomes 35. The selected
            // item must be non-null. Disabling only hides the seek bar group.
            override fun onShapeListToggled(enabled: Boolean) {
                if (enabled) {
                    val resourceHelper = editReshapeBottomView.getBeautyResourceHelper()
                    val selectedItem = galleryController.faceShapeViewModel.selectedItem
                    showGuideText(resourceHelper!!.getFaceShapeText(selectedItem.value!!))
                    setPowerSeekBarGroupVisible(true)
                    val faceShapeModel = galleryController.faceShapeViewModel
                    val selectedFaceShape = faceShapeModel.selectedItem.value!!
                    val powerValue = faceShapeModel.getPower(selectedFaceShape)
                    sodaPowerSeekBar.effectiveProgress = (powerValue * 100).toInt()
                    sodaPowerSeekBar.refresh()
                } else {
                    powerSeekBarGroup!!.visibility = View.INVISIBLE
                }
            }

            override fun onCorrectionChanged(enabled: Boolean, animated: Boolean) {}

            override fun onClickShapeItem(item: FaceShapeListItem) {
                val resourceHelper = editReshapeBottomView.getBeautyResourceHelper()
                // Both the clicked item and the text resolved for its face shape must be non-null.
                val shapeName = resourceHelper!!.getFaceShapeText(item!!.faceShape)
                showGuideText(shapeName!!)
                setPowerSeekBarGroupVisible(true)
                sodaPowerSeekBar.refresh()
            }

            // A refresh re-syncs the partial flag to vipContentViewModel and then updates the
            // layout for the change.
            override fun onPresetSelected() {
                val isUsingPartial = galleryController.faceBeautyViewModel.isUsingPartial()
                vipContentViewModel.setReshapeOn(isUsingPartial)
                updateOnLayoutChange()
            }

            override fun onTabSelected() {
                // Both calls are null-safe, so hiding works before the tooltip controller or seek
                // bar group exist.
                reshapeTooltipController?.hideReshapeTooltipIfVisible()
                powerSeekBarGroup?.visibility = View.INVISIBLE
            }
        })
        editReshapeBottomView.setReshapeTogglePartial(reshapeTogglePartial)

        editStyleBottomView.setOnBtnClickListener(object : EditStyleBottomView.StyleBottomListener {
            override fun onCancel() {
                val renderLayout = editRenderLayout!!
                // The tap-trigger index goes into the log only when tap trigger is enabled.
                // Otherwise 0 is logged. For example, with tap trigger disabled and tapTriggerIdx
                // 3, the data is built with 0.
                val triggerIndex = if (renderLayout.isEditRendererEnabled()) editRenderLayout!!.tapTriggerIdx else 0
                startEditModeUnconfirmed(EditModeType.STYLE, editStyleBottomView.createNClickEvent(triggerIndex))
                updateStyleRunnable.run()
                hideRunnable.run()
                // The tap trigger is reset on every cancel. The edit view is reset only if the
                // style panel is still visible.
                editRenderLayout?.setEnableTapTrigger(false)
                if (editStyleBottomView.visibility == View.VISIBLE) {
                    editStyleBottomView.applyStyleParameters()
                    restoreStyleHistory()
                }
            }

            override fun onStyleApplied(styleItem: StyleItem, isSelected: Boolean, isRestored: Boolean) {
                applyStyleItem2(styleItem, isSelected, false, isRestored, null)
            }

            override fun onMissingAssets() {
                showTooltip(SodaApplication.getContext().getString(R.string.alert_network_error), 2000L)
            }

            override fun onConfirm() {
                if (isReshapeEditing) {
                    return
                }
                val renderLayout = editRenderLayout!!
                val triggerIndex = if (renderLayout.isEditRendererEnabled()) editRenderLayout!!.tapTriggerIdx else 0
                confirmEditMode(EditModeType.STYLE, editStyleBottomView.createNClickEvent(triggerIndex))
                // Style confirm logs and calls setDarkScheme(false) but does not hide the bottom
                // views itself.
                refreshEditState(false)
            }

            override fun onTooltip(messageId: Int) {
                this@VideoEditLayout.showTooltip(messageId)
            }
        })

        editBodyBeautyBottomView.apply {
            // Video mode is set on the body beauty panel before its listener is attached.
            setVideoMode()
            setOnBtnClickListener(object : EditBodyBeautyBottomView.OnStyleClickListener {
                override fun onConfirm() {
                    if (isReshapeEditing) return
                    // Inside this apply block, getBodyValues and resetToDefault are called on
                    // editBodyBeautyBottomView. The helper commit happens before the views are
                    // hidden.
                    confirmEditMode(EditModeType.BODY_BEAUTY_VIDEO, getBodyValues())
                    bodyBeautyHelper.commit()
                    hideAllBottomViews()
                }

                override fun onCancel() {
                    startEditModeUnconfirmed(EditModeType.BODY_BEAUTY_VIDEO, getBodyValues())
                    // After the panel's undo, the helper's saved values are re-applied to the
                    // renderer, so the preview returns to the last committed body beauty state.
                    resetToDefault()
                    bodyBeautyController?.applyValues(bodyBeautyHelper.savedValues)
                    hideAllBottomViews()
                }

                override fun onItemSelected(type: BodyBeautyType, isActive: Boolean) {
                    // Each type change is forwarded at once, whether the type became active or
                    // inactive.
                    updateBodyBeautySeekBar(type)
                }
            })
        }
    }

/*
 * Drives the video edit screen. It sizes the render area and moves the controller bar depending on
 * whether a two-depth bottom menu is open, and it switches edit modes. It also keeps the power
 * seek bar in step with the reshape, filter and makeup selections. Makeup view model streams feed
 * progress back into the seek bar, and their subscriptions are collected in compositeDisposable.
 * The tooltip, capture balloon and captured-frame preview are each shown and then hidden by a
 * delayed runnable on a main-thread handler, so every show first cancels the pending hide.
 */

    /**
     * Checks run in priority order: hidden power, then adjustable power, then detail mode. If none
     * matches, the group's visibility is left as it was. The offset type is reset to DEFAULT
     * first, so a CENTER offset from an earlier full-duplex item does not carry over.
     */
    private fun updatePowerSeekBarVisibility() {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (editReshapeBottomView.getType().isNone) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }
        if (editReshapeBottomView.isBeautyType()) {
            // Full-duplex reshape items get a centred seek bar, presumably so the power can go
            // both ways from a middle zero.
            if (galleryController.faceBeautyViewModel.getSelectedBeauty().fullDuplex) {
                sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
            }
            showPowerSeekBar(false)
            return
        }
        if (editReshapeBottomView.isShapeType()) {
            if (editReshapeBottomView.isShapeListVisible()) {
                powerSeekBarGroup!!.visibility = View.VISIBLE
                return
            }
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
    }

    private fun setupBalloonStyle(activity: FragmentActivity, style: TextBalloonStyle) {
        style.setActivity(activity)
        style.setBackgroundColor(UIColor(R.color.primary_color))
    }

    /**
     * The seek bar works in whole percent, so an initial filter power of 0.75 becomes progress 75.
     * The default marker comes from the model's gallery-front setting, not from initFilterPower.
     */
    private fun updateFilterPowerSeekBar(lutFilterModel: LutFilterModel) {
        val progress = MathUtils.roundToInt(editFilterBottomView.getInitFilterPower() * 100.0f)
        sodaPowerSeekBar.setDefaultValue(lutFilterModel.getDefaultFilterPower(lutFilterModel.getFrontInGallery()))
        sodaPowerSeekBar.requestLayout()
        sodaPowerSeekBar.effectiveProgress = progress
    }

    private fun onEditModeChanged(type: EditModeType?) {
        // A null type throws NullPointerException here, so callers must always pass a mode.
        videoEditScopeViewModel.isEditing = isModeVisible(type!!)
    }

    /**
     * Hides the image card and clears the description, so only the title shows, at 24 dp. The
     * guide view is then faded in with beauty_fade_in.
     */
    private fun showGuideText(text: CharSequence) {
        cardView!!.visibility = View.GONE
        filterTitleView!!.text = text
        filterTitleView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
        filterSubtitleView!!.text = ""
        animatedView!!.visibility = View.GONE
        animatedView!!.visibility = View.INVISIBLE
        animatedView!!.startAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.beauty_fade_in))
    }

    private fun createBodyBeautyListViewModel(activity: FragmentActivity): EditBodyBeautyListViewModel {
        // Scoped to the activity, so every call with the same activity returns the same view model
        // instance.
        return ViewModelProvider(activity).get(EditBodyBeautyListViewModel::class.java)
    }

    private fun observeMakeUpPower() {
        val model = galleryController.makeupViewModel
        // Nothing is forwarded until onDataInitialized emits. Each later emission subscribes to
        // onChangedPower again through flatMap. A power of 0.42 sets progress 42.
        val disposable = model.onDataInitialized
            .flatMap { _: Boolean -> model.getOnChangedPower() }
            .subscribe { power: Float ->
                sodaPowerSeekBar.effectiveProgress = MathUtils.roundToInt(power * 100.0f)
            }
        RxUtils.addTo(disposable, compositeDisposable)
        // combineLatest emits only after both the selected style and the selected makeup content
        // have emitted at least once. After that it emits on every change to either, as a pair of
        // style and content.
        val disposable1 = model.onDataInitialized
            .flatMap { _: Boolean ->
                Observable.combineLatest(
                    model.selectedContentStyle,
                    model.onSelectedMakeupContent,
                    BiFunction<Content, Content, kotlin.Pair<Content, Content>> { contentStyle, content ->
                        PairUtils.pairOf(contentStyle, content)
                    }
                )
            }
            .compose(RxSchedulerTransformer())
            .subscribe { pair -> onMakeUpContentChanged(this@VideoEditLayout, model, pair) }
        RxUtils.addTo(disposable1, compositeDisposable)
    }

    private fun restoreStyleHistory() {
        // Without a render layout there is nothing to restore, so the style is not cleared either.
        if (editRenderLayout == null) {
            return
        }
        editRenderLayout!!.renderView.reloadRenderer()
        // The style is cleared right away, but list refresh and power restore wait until the
        // render layout runs the block.
        postToRenderLayout {
            editStyleBottomView.refreshStyles()
            val lastStyleId = StyleSelectionStore.getInstance().getLastSelectedStyleId()
            // A missing stored id, or one that differs from historyStyleId, falls back to
            // applyHistoryOrDefault. When the ids match but the holder is empty, only the bottom
            // views are hidden.
            if (lastStyleId == null || lastStyleId != historyStyleId) {
                applyHistoryOrDefault()
            } else if (selectedStyleHolder.hasValue()) {
                val style = selectedStyleHolder.getValue()
                // Slider powers are stored in tenths and applied as 0..1 ratios
                val powers = style.getSliderSettings()?.sliders?.map { setting ->
                    val number: Number = when (setting.type) {
                        "MAKEUP" -> style.getMakeupPower()
                        "FREE" -> style.getFreePower()
                        "KIRAKIRA" -> style.getKiraKiraPower()
                        "CUSTOM" -> style.getFreePower()
                        "EFFECT" -> style.getEffectPower()
                        "FILTER" -> style.getFilterPower()
                        else -> 0.0f
                    }
                    // The power is truncated to an integer, multiplied by 10 and scaled by 0.001.
                    // A stored 75.9 becomes 75, then 750, then 0.75. Unknown slider types give 0,
                    // and CUSTOM reuses the free power.
                    MathUtils.roundToInt((number.toInt() * 10).toFloat()) * 0.001f
                }?.toFloatArray()
                // When the style has slider settings and the render layout still exists, the array
                // is applied in slider order and the block returns early. Otherwise it falls
                // through to the per-category setters below.
                if (powers != null) {
                    val renderLayout = editRenderLayout
                    if (renderLayout != null) {
                        renderLayout.setSliderSettingsPower(powers)
                        hideAllBottomViews()
                        return@postToRenderLayout
                    }
                }
                // Uses the same scaling as the slider path: a makeup power of 60 is applied as
                // 0.6.
                editRenderLayout!!.setStyleMakeupPower(MathUtils.roundToInt((style.getMakeupPower().toInt() * 10).toFloat()) * 0.001f)
                editRenderLayout!!.setStyleFilterPower(MathUtils.roundToInt((style.getFilterPower().toInt() * 10).toFloat()) * 0.001f)
                editRenderLayout!!.setStyleKiraKiraPower(MathUtils.roundToInt((style.getKiraKiraPower().toInt() * 10).toFloat()) * 0.001f)
                editRenderLayout!!.setStyleEffectPower(MathUtils.roundToInt((style.getEffectPower().toInt() * 10).toFloat()) * 0.001f)
                editRenderLayout!!.setStyleFreePower(MathUtils.roundToInt((style.getFreePower().toInt() * 10).toFloat()) * 0.001f)
            }
            // Reached by the history or default path and by the per-category path, so the bottom
            // views are hidden on every path exactly once.
            hideAllBottomViews()
        }
    }

    /** Swallows clicks so they don't reach the views below. */
    private fun consumeClick(view: View) {}

    private fun showCaptureTooltip() {
        var captureButton: View? = null
        val controllerBar = controllerBarView
        // The balloon is anchored only when the controller bar is visible and exposes a capture
        // button. Otherwise nothing is shown.
        if (controllerBar != null && controllerBar.visibility == View.VISIBLE) {
            captureButton = controllerBarView?.getCaptureBtn()
        }
        if (captureButton == null) {
            return
        }
        BalloonManagerExt.showBalloon(beautyTouchHandler, captureButton) { builder: TextBalloonBuilder ->
            builder.setDuration(3000L)
            builder.setPosition(2)
            builder.setText(fromResId(R.string.edit_video_frame_tooltip))
        }
    }

    private fun onPlayStateChanged(play: Boolean) {
        val renderLayout = videoRenderLayout
        // Requests are dropped while playback is locked or before a render layout exists.
        if (!isPlaybackLocked && renderLayout != null) {
            if (play) {
                renderLayout.startRender(true)
            } else {
                renderLayout.onPause()
            }
        }
    }

    private fun dismissCapturedImage() {
        // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws after
        // the activity has saved its state. The reference is then cleared, so repeated calls are
        // no-ops.
        capturedImageDialog?.dismissAllowingStateLoss()
        capturedImageDialog = null
    }

    private fun showCapturedImage(captureResult: VideoCaptureResult) {
        MainThreadHandler.removeCallbacks(captureRunnable)
        // Running the hide runnable first closes any preview still open from an earlier capture,
        // so only one dialog is shown at a time.
        captureRunnable.run()
        // The target image's bottom margin is handed to the dialog along with the captured frame
        // bitmap.
        val bottomMargin = (targetImage.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        val fragment = CapturedImageDialogFragment.newInstance(captureResult.getFrame().bitmap, bottomMargin)
        fragment.show(activityContext.supportFragmentManager, "CapturedImageDialogFragment")
        capturedImageDialog = fragment
        MainThreadHandler.postDelayed(captureRunnable, 1500L)
    }

    private fun hideTooltip() {
        tooltipTextView?.let { ViewVisibilityAnimator.setVisibility(it, View.GONE, true, 200) }
    }

    private fun showTooltip(tooltipMessageResId: Int) {
        val params = tooltipTextView!!.layoutParams as RelativeLayout.LayoutParams
        // The tooltip is anchored above whichever bottom view is visible, checking the filter view
        // first. If neither is visible, the rules from an earlier call stay in place.
        if (editFilterBottomView.visibility == View.VISIBLE) {
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_filter_view)
        } else if (editStyleBottomView.visibility == View.VISIBLE) {
            params.addRule(RelativeLayout.ABOVE, R.id.bottom_style_view)
        }
        tooltipTextView!!.layoutParams = params
        ViewVisibilityAnimator.setVisibility(tooltipTextView, View.VISIBLE, true, 200)
        tooltipTextView!!.setText(tooltipMessageResId)
        UiHandler.removeCallbacks(hideTooltipRunnable)
        // Repeated calls keep the tooltip up until 2000 ms after the last one.
        UiHandler.postDelayed(hideTooltipRunnable, 2000L)
    }

    private fun showThreeDBeautyMode() {
        // Order matters here: the open two-depth view is closed before the new bottom view is set
        // up, and the mode starts only after its observers are attached.
        hideCurrentTwoDepth()
        resetSeekBarForBeauty()
        observeBeautySelection()
        startEditMode(EditModeType.THREE_D_BEAUTY)
    }

    private fun hideMakeupTooltip() {
        makeupTooltipBanner.visibility = View.GONE
        // Besides hiding the banner, this tells makeupTooltipSubject subscribers that the tooltip
        // is gone.
        makeupTooltipSubject.onNext(false)
    }

    private fun updateControllerBarPosition(is2Depth: Boolean) {
        controllerBarView?.updateLayoutParams<RelativeLayout.LayoutParams> {
            // Each branch removes the other branch's rule, so ABOVE and ALIGN_PARENT_BOTTOM are
            // never active together. In two-depth the bar sits 10 dp above the seek bar group;
            // otherwise it sits 142 dp above the parent's bottom.
            if (is2Depth) {
                bottomMargin = DimenUtils.dpToPx(10)
                removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ABOVE, R.id.seek_bar_group)
            } else {
                bottomMargin = DimenUtils.dpToPx(142)
                removeRule(RelativeLayout.ABOVE)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        }
        controllerBarHandler?.updateLayout()
    }

    private fun showBeautyMode() {
        hideCurrentTwoDepth()
        updateSeekBarForSwitch()
        observeBeautyPower()
        startEditMode(EditModeType.BEAUTY)
    }

    private fun resizeRenderLayout(
        width: Int,
        height: Int,
        isTwoDepth: Boolean,
        animation: ((kotlin.Pair<Int, Int>) -> Unit)?
    ) {
        // maxHeight is the space the video may fill. In two-depth it is the screen height minus
        // the bottom menu and gallery top heights; otherwise it is the screen height minus the
        // two-depth bottom height.
        var maxHeight = if (isTwoDepth) {
            MathUtils.roundToInt(
                screenSizeHelper.getScreenHeight() - ResourceUtils.getDimen(R.dimen.edit_bottom_menu_height)
                    - ResourceUtils.getDimen(R.dimen.gallery_top_height)
            )
        } else {
            screenSizeHelper.getScreenHeight() - EditLayout.getTwoDepthBottomHeight()
        }
        val bottomHeight = if (isTwoDepth) {
            EditLayout.getTwoDepthBottomHeight()
        } else {
            MathUtils.roundToInt(ResourceUtils.getDimen(R.dimen.edit_bottom_menu_height))
        }
        // The height the video would take when fitted to the screen width. For a 1080 px wide
        // screen and a 1920x1080 video it is 1080 / 1920 * 1080 = 607.
        val fittedHeight = (screenSizeHelper.getScreenWidth().toFloat() / width * height).toInt()
        var scale = 1.0f
        var offsetY = 0.0f
        // A video taller than maxHeight is scaled only in two-depth. With a 2000 px screen, a 600
        // px two-depth bottom and a 400 px menu, scale = 1400 / 1600 = 0.875.
        if (fittedHeight > maxHeight) {
            if (isTwoDepth) {
                scale = (screenSizeHelper.getScreenHeight() - bottomHeight).toFloat() /
                    (screenSizeHelper.getScreenHeight() - MathUtils.roundToInt(ResourceUtils.getDimen(R.dimen.edit_bottom_menu_height)))
            }
        } else {
            if (isTwoDepth) {
                // A video that fits is shifted by half the difference between the menu and
                // two-depth heights. With 400 and 600 that is (400 - 600) / 2 = -100 px. maxHeight
                // then becomes the fitted height, so updateTopMargin gets the video's own height.
                offsetY = (MathUtils.roundToInt(ResourceUtils.getDimen(R.dimen.edit_bottom_menu_height)) -
                    EditLayout.getTwoDepthBottomHeight()) / 2.0f
            }
            maxHeight = fittedHeight
        }
        editRenderLayout?.applyScaleAndMargins(scale, offsetY, 0, bottomHeight, !isTwoDepth)
        // Only the non-two-depth case forces a relayout and then refreshes the render layout after
        // that layout pass.
        if (!isTwoDepth) {
            editRenderLayout?.requestLayout()
            editRenderLayout?.post { refreshRenderLayout() }
        }
        twoDepthBottomHeight = Pair(isTwoDepth, bottomHeight)
        // The callback receives the animation range from 0 to the new bottom height.
        animation?.invoke(kotlin.Pair(0, bottomHeight))
        updateTopMargin(maxHeight)
    }

    /**
     * Lays the render area out again for the current video size, keeping the two-depth state of
     * the last resizeRenderLayout call (not two-depth before the first one).
     */
    private fun updateOnLayoutChange() {
        resizeRenderLayout(renderWidth, renderHeight, twoDepthBottomHeight?.first ?: false, null)
    }

/*
 * Runs the video edit screen on top of EditLayout. One shared power seek bar drives whichever
 * bottom panel is visible: each seek bar event is routed to the beauty, reshape, 3D, style,
 * filter, makeup or body-beauty model for that panel, and the video view is then redrawn. Body
 * beauty needs a model loaded in the background before its controller can be built around the
 * render view's renderer; the load reports back through companion callbacks. Those companion
 * helpers take the layout as an explicit parameter, which lets them work as plain callbacks.
 * Routing depends only on bottom-view visibility, so the first visible panel in the listener's
 * check order receives the change.
 */

    private fun loadBodyBeautyModel() {
        // Enters body-beauty mode before the load starts, so the UI is already in that mode when
        // either callback arrives.
        startEditMode(EditModeType.BODY_BEAUTY_VIDEO)
        // The bottom menu height is passed along with the model request; the result is observed on
        // the main thread because both callbacks change views.
        val disposable = sensetimeModelLoaderUiHandler
            .loadModel(ContentModel.SENSE_BODY_S, ResourceStrings.getDimensionPixelSize(R.dimen.edit_bottom_menu_height))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loaded -> onBodyBeautyToggled(this, loaded) }, { error -> onBodyBeautyError(this, error) })
        // Adding the subscription to the shared composite lets it be disposed together with the
        // layout's other subscriptions, so a late result cannot touch views after teardown.
        RxUtils.addTo(disposable, compositeDisposable)
    }

    // Positions the filter name view relative to the resized render area.
    private fun updateTopMargin(containerHeight: Int) {
        // Half of the vertical space left after the bottom area and the render container, which
        // puts the container in the middle. Example: screen 2000, bottom area 500, container 1000
        // gives (2000-500-1000)*0.5 = 250.
        val paddingTop = (((screenSizeHelper.getScreenHeight() - EditLayout.getBottomMenuHeight()) - containerHeight).toFloat() * 0.5f).toInt()
        // Adds 20% of the container height to that padding, so with the numbers above the title
        // sits at 250 + 200 = 450 px from the top.
        val h = (paddingTop + (containerHeight.toFloat() * 0.2f).toInt()).toInt()
        // Requires animatedView to be set and its parent to be a RelativeLayout; the cast fails
        // otherwise.
        val layoutParams = animatedView!!.getLayoutParams() as RelativeLayout.LayoutParams
        layoutParams.topMargin = h
        animatedView!!.setLayoutParams(layoutParams)
        animatedView!!.requestLayout()
    }

    /**
     * Shows the power bar only for a real filter, meaning neither the original filter nor the
     * unselected marker, that has a slider while the panel's slider is visible. Every other case
     * hides the bar.
     */
    private fun updateFilterSeekBar(showAnimation: Boolean) {
        val lutFilterModel: LutFilterModel = editFilterBottomView.getSelectedFilterListModel().lutFilterModel
        if (editFilterBottomView.getSelectedFilterListModel().id != LutFilterModelManager.INSTANCE.getOriginalFilter().id
            && editFilterBottomView.getSelectedFilterListModel() != SodaFilterListModel.NON_SELECTED
            && lutFilterModel.hasSlider()
        ) {
            if (editFilterBottomView.isFavoriteOnly()) {
                showPowerSeekBar(showAnimation)
                // Reapplies the stored power before refreshing the bar, so the rendered filter and
                // the bar agree.
                updateFilterPowerSeekBar(lutFilterModel)
                sodaPowerSeekBar.refreshProgress()
                return
            }
            // The filter has a slider but the panel hides it, so the bar is hidden without
            // reapplying power.
            powerSeekBarGroup!!.setVisibility(View.INVISIBLE)
            return
        }
        powerSeekBarGroup!!.setVisibility(View.INVISIBLE)
        // With no usable slider, the filter's power is still applied so the render matches the
        // selection.
        updateFilterPowerSeekBar(lutFilterModel)
    }

    private fun setupSeekBarListener() {
        sodaPowerSeekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            // Only the 3D-beauty and reshape view models track drag start; other panels ignore it.
            override fun onStartTrackingTouch(sodaPowerSeekBar: SodaPowerSeekBar) {
                when {
                    edit3DBeautyBottomView.getVisibility() == View.VISIBLE -> {
                        galleryController.face3DBeautyViewModel.onStartTrackingTouch()
                    }
                    editReshapeBottomView.getVisibility() == View.VISIBLE -> {
                        galleryController.faceBeautyViewModel.onStartTrackingTouch()
                    }
                }
            }

            override fun onStopTrackingTouch(sodaPowerSeekBar: SodaPowerSeekBar) {
                // Read before the branch because only the body-beauty case uses it, converting it
                // to power with the same /100, capped at 1 rule as onProgressChanged.
                val progress: Int = sodaPowerSeekBar.effectiveProgress
                when {
                    edit3DBeautyBottomView.getVisibility() == View.VISIBLE -> {
                        galleryController.face3DBeautyViewModel.onStopTrackingTouch()
                    }
                    editReshapeBottomView.getVisibility() == View.VISIBLE -> {
                        galleryController.faceBeautyViewModel.onStopTrackingTouch()
                        reshapeTooltipController?.tryShowMyTip()
                    }
                    editBodyBeautyBottomView.getVisibility() == View.VISIBLE -> {
                        // Commits the selected type's power first, then reapplies with isEnding
                        // true so the controller knows the drag has finished, and finally updates
                        // the VIP content list from the used contents.
                        bodyBeautyViewModel.refreshChecked(bodyBeautyViewModel.selectedType)
                        var progressFloat = progress.toFloat()
                        progressFloat /= 100f
                        var power: Float = progressFloat
                        if (progressFloat > 1f) power = 1f
                        applyBodyBeautyPower(power, true)
                        vipContentViewModel.setBodyBeauties(bodyBeautyViewModel.getAppliedTypes(true))
                    }
                }
            }

            override fun onProgressChanged(sodaPowerSeekBar: SodaPowerSeekBar, progress: Int, isUser: Boolean) {
                // Progress maps to power by dividing by 100 and capping at 1. For example 45 gives
                // 0.45 and 150 gives 1.0.
                var progressFloat = progress.toFloat()
                progressFloat /= 100f
                var power: Float = progressFloat
                if (progressFloat > 1f) power = 1f
                // Only the first matching branch runs. Beauty, reshape, 3D and body beauty react
                // only to user drags, while style, filter and makeup also follow programmatic
                // progress changes such as refreshProgress.
                when {
                    editBeautyBottomView.getVisibility() == View.VISIBLE && isUser -> {
                        applyBeautyPower(power)
                    }
                    editReshapeBottomView.getVisibility() == View.VISIBLE && isUser -> {
                        applyReshapeSeekPower(power)
                    }
                    edit3DBeautyBottomView.getVisibility() == View.VISIBLE && isUser -> {
                        applyThreeDPower(power)
                    }
                    editStyleBottomView.getVisibility() == View.VISIBLE -> {
                        // The selected left button means the left slider is edited; otherwise the
                        // right one is.
                        if (seekBarLeft!!.isSelected) {
                            applyStylePower(true, power)
                        } else {
                            applyStylePower(false, power)
                        }
                    }
                    editFilterBottomView.getVisibility() == View.VISIBLE -> {
                        onFilterPowerChanged(power)
                    }
                    editMakeUpBottomView.getVisibility() == View.VISIBLE -> {
                        // Only user drags are cached as the makeup power, but every change,
                        // programmatic ones included, is pushed to the power stream.
                        if (isUser) {
                            galleryController.makeupViewModel.cachePower(power)
                        }
                        galleryController.makeupViewModel.getOnChangedPower().onNext(power)
                    }
                    editBodyBeautyBottomView.getVisibility() == View.VISIBLE && isUser -> {
                        applyBodyBeautyPower(power, isEnding = false)
                    }
                }
            }

            private fun applyThreeDPower(power: Float) {
                val model: FaceBeautyViewModel = galleryController.face3DBeautyViewModel
                // Emits the selected item paired with the new power, then requests a redraw so the
                // video frame reflects it.
                model.onChangedPower.onNext(kotlin.Pair(model.getSelectedBeauty(), power))
                refreshRenderLayout(this@VideoEditLayout)
            }

            private fun applyBeautyPower(power: Float) {
                // With no beauty item selected, nothing is emitted, but the video is still
                // redrawn.
                if (editBeautyBottomView.isBeautyType) {
                    val model: FaceBeautyViewModel = galleryController.faceSkinViewModel
                    model.onChangedPower.onNext(kotlin.Pair(model.getSelectedBeauty(), power))
                }
                refreshRenderLayout(this@VideoEditLayout)
            }

            private fun applyReshapeSeekPower(power: Float) {
                // Partial reshape goes through the reshape view model and updates VIP usage. When
                // partial reshape is in use, RESHAPE becomes the last selected option for the VIP
                // tooltip.
                if (editReshapeBottomView.isBeautyType()) {
                    val model: FaceBeautyViewModel = galleryController.faceBeautyViewModel
                    model.onChangedPower.onNext(kotlin.Pair(model.getSelectedBeauty(), power))
                    val isUsing: Boolean = galleryController.faceBeautyViewModel.isUsingPartial()
                    vipContentViewModel.setReshapeOn(isUsing)
                    if (isUsing) {
                        editReshapeBottomView.setLastSelectedOption(VipTooltipLayer.ListType.RESHAPE)
                    }
                } else {
                    val model: FaceShapeViewModel = galleryController.faceShapeViewModel
                    // Face-shape mode sends power only when a shape is selected; a null selection
                    // is skipped.
                    val type: FaceShape? = model.selectedItem.getValue() as FaceShape?
                    if (type != null) {
                        model.onChangedPower.onNext(kotlin.Pair(type, power))
                    }
                }
                refreshRenderLayout(this@VideoEditLayout)
            }

            private fun applyBodyBeautyPower(power: Float, isEnding: Boolean) {
                val type: BodyBeautyType = bodyBeautyViewModel.selectedType
                // Stores the power in the view model and forwards it to the controller when one
                // exists; isEnding marks the final value of a drag.
                bodyBeautyViewModel.setValue(type, power)
                bodyBeautyController?.setValue(type, power, isEnding)
            }

            private fun applyStylePower(hasLeft: Boolean, power: Float) {
                val seekbarName: String?
                val currentStyleItem: StyleItem = editStyleBottomView.selectedStyleItem
                // UGC posts always use fixed names, with MAKEUP on the right and FILTER on the
                // left. Other styles take the type from the matching slider info and fall back to
                // the same names.
                if (currentStyleItem.sodaContentType === SodaStickerContentType.UGC_POST) {
                    seekbarName = if (!hasLeft) "MAKEUP" else "FILTER"
                } else {
                    seekbarName = if (!hasLeft) {
                        if (currentStyleItem.rightController != null) currentStyleItem.rightController!!.type else "MAKEUP"
                    } else {
                        if (currentStyleItem.leftController != null) currentStyleItem.leftController!!.type else "FILTER"
                    }
                }
                if (StringUtils.isNotEmpty(seekbarName)) {
                    val sliderSettings: StickerSliderSettings? = currentStyleItem.style.getSliderSettings()
                    if (sliderSettings != null) {
                        // Slider index 1 is the right bar and 0 is the left one, and the power
                        // goes to that slider's own type.
                        val slider: StickerSlider? = sliderSettings.getSlider(if (!hasLeft) 1 else 0)
                        val modelType: String? = slider?.type
                        if (modelType != null) {
                            val stickerItem = currentStyleItem.style
                            // Powers for all sliders are gathered in the settings' slider order
                            // and passed along, so the layout can apply the whole set with the new
                            // value for modelType.
                            val sliderPowers = stickerItem.getFreeValuesScaled(sliderSettings.sliders.map { setting -> setting.type!! })
                            this@VideoEditLayout.applySliderPower(modelType, power, sliderPowers.toFloatArray())
                        }
                    } else {
                        // Without slider settings, the resolved name picks the effect to adjust;
                        // names not listed here change nothing.
                        when (seekbarName) {
                            "MAKEUP" -> this@VideoEditLayout.applyMakeupPower(power)
                            "FREE" -> this@VideoEditLayout.setFreePower(power)
                            "KIRAKIRA" -> this@VideoEditLayout.applyKiraKiraPower(power)
                            "EFFECT" -> this@VideoEditLayout.setEffectPower(power)
                            "FILTER" -> this@VideoEditLayout.setFilterPower2(power)
                            else -> {
                            }
                        }
                    }
                }
            }
        })
        // Touches on the compare icon go to onOriginalTouch, and taps on the left and right style
        // buttons go to the enable and disable click handlers.
        compareIcon.setOnTouchListener { view, event -> onCompareTouch(view, event) }
        seekBarLeft!!.setOnClickListener { view -> onStyleSeekBarSelectClick(view) }
        seekBarRight!!.setOnClickListener { view -> onStyleSeekBarDeselectClick(view) }
    }

    private fun animateFilterSwipe(isLeftSwipe: Boolean) {
        animatedView!!.setVisibility(View.GONE)
        animatedView!!.setVisibility(View.VISIBLE)
        cardView!!.setVisibility(View.GONE)
        filterSubtitleView!!.setVisibility(View.VISIBLE)
        // Needs the selected filter to carry item info, since the title and description are read
        // from it.
        val filterItemInfo = this.editFilterBottomView.getSelectedFilterListModel().filterItemInfo
        filterTitleView!!.text = filterItemInfo!!.iconName
        // The first argument of setTextSize is TypedValue.COMPLEX_UNIT_DIP, so the title is 26 dp
        // and the subtitle 14 dp.
        filterTitleView!!.setTextSize(1, 26f)
        filterSubtitleView!!.text = filterItemInfo.displayName
        filterSubtitleView!!.setTextSize(1, 14f)
        animatedView!!.requestLayout()
        // The swipe direction picks the left or right slide animation.
        animatedView!!.startAnimation(AnimationUtils.loadAnimation(getContext(), if (isLeftSwipe) R.anim.swipe_left_filter else R.anim.swipe_right_filter))
    }

/*
 * Runs the video edit screen on top of EditLayout. It builds a VideoEditRenderLayout and sends
 * each edit-mode switch to a helper that opens that mode's bottom view and power seek bar. A
 * compare press switches off the effect of whichever bottom view is visible and sets
 * isLensBeautyEnabled. On release, refreshAfterOriginal restores that effect and clears the flag.
 * A makeup tooltip banner is shown, counted down in AppPreferences and hidden again through
 * DelayedRunner.
 */

/**
 * Works on the render layout, bottom views, seek bars and gallery models that EditLayout supplies.
 */

    /**
     * onEditReady runs after editRenderLayout is assigned and before the layout is added to
     * frameLayout. frameLayout must already be non-null here, or the !! throws.
     */
    private fun initRenderLayout() {
        videoRenderLayout = VideoEditRenderLayout(context)
        videoRenderLayout?.videoEditScopeViewModel = videoEditScopeViewModel
        editRenderLayout = videoRenderLayout as EditRenderLayout?

        onEditReady()
        frameLayout!!.addView(editRenderLayout)

        editRenderLayout!!.setEditRenderViewCallback(object : EditRenderView.EditRenderListener {
            override fun onStart() {
                editRenderLayout!!.post {
                    editFinished
                }
            }

            override fun onStop() {}

            // New init params refresh all four face models so each one can recompute against
            // them.
            override fun setInitParams(initParams: EditRenderView.InitParams) {
                galleryController.faceBeautyViewModel.refresh()
                galleryController.faceSkinViewModel.refresh()
                galleryController.faceShapeViewModel.refresh()
                galleryController.face3DBeautyViewModel.refresh()
            }
        })
        // Runs only after the render callback is registered.
        initRenderLayout2()
    }

    /**
     * Example: with makeupTooltipCount at 2, a call shows the banner and stores 1. A call after
     * the hide task has run stores 0. The next call returns early unless isRenderReady forces it.
     */
    private fun showMakeupTooltip() {
        if (isRenderReady) {
            isRenderReady = false
        }
        else {
            if (isVideoPlaying) {
                return
            }
            if (AppPreferences.getInstance().makeupTooltipCount <= 0) {
                return
            }
        }

        isVideoPlaying = true
        val preferences = AppPreferences.getInstance()
        preferences.makeupTooltipCount = preferences.makeupTooltipCount - 1

        // Cancelling before re-posting keeps a single hide pending, so a repeated show restarts
        // the full 3-second window.
        DelayedRunner.cancel(hideMakeupTooltipTask)
        makeupTooltipSubject.onNext(true)

        makeupTooltipBanner.visibility = View.VISIBLE

        DelayedRunner.postDelayed(hideMakeupTooltipTask, 3000)
    }

    /**
     * Each branch enters its mode only when that mode's bottom view is not already visible, so
     * selecting the current mode again does not re-enter it. STYLE and FILTER report their own
     * stats category, and all other modes report OTHER.
     */
    private fun switchEditMode(editModeType: EditModeType) {
        if (editModeType != EditModeType.DEFAULT) {
            getTooltipSubject().onNext(true)
        }
        when (editModeType) {
            EditModeType.STYLE -> {
                if (editStyleBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.STYLE)
                    registerStyleListener()
                }
            }
            EditModeType.FILTER -> {
                if (editFilterBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.FILTER)
                    enterFilterMode()
                }
            }

            EditModeType.MAKEUP -> {
                if (editMakeUpBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.OTHER)
                    enterMakeupMode()
                }
            }
            EditModeType.RESHAPE -> {
                if (editReshapeBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.OTHER)
                    enterReshapeMode()
                }
            }
            EditModeType.BEAUTY -> {
                if (editBeautyBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.OTHER)
                    showBeautyMode()
                }
            }
            EditModeType.THREE_D_BEAUTY -> {
                if (edit3DBeautyBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.OTHER)
                    showThreeDBeautyMode()
                }
            }
            EditModeType.BEAUTY_TOUCH_VIDEO -> {
                if (editVideoBeautyTouchBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.OTHER)
                    startTouchBeauty()
                }
            }
            EditModeType.BODY_BEAUTY_VIDEO -> {
                if (editBodyBeautyBottomView.visibility != View.VISIBLE) {
                    CameraStats.updateEditCategory(TooltipKind.OTHER)
                    loadBodyBeautyModel()
                }
            }
            else -> {}
        }

        // Beauty touch stops the video controller bar, and every other non-DEFAULT mode switches
        // the bar to two-depth. DEFAULT changes neither, nor does it emit the tooltip event.
        if (editModeType == EditModeType.BEAUTY_TOUCH_VIDEO) {
            stopVideoControllerBar()
        }
        else if (editModeType != EditModeType.DEFAULT) {
            updateControllerBarPosition(true)
        }

        // Stored only after the enter helpers have run.
        this.editModeType = editModeType
    }

    /**
     * Returns early if the group is already visible, so the margins are set only on the first
     * show. The left and right style seek bars are hidden, and the makeup power bar gets symmetric
     * 61dp margins.
     */
    private fun showPowerSeekBar(animate: Boolean) {
        if (powerSeekBarGroup!!.visibility == View.VISIBLE) {
            return
        }
        seekBarLeft!!.visibility = View.GONE
        seekBarRight!!.visibility = View.GONE
        powerSeekBarGroup!!.visibility = View.INVISIBLE

        if (animate) {
            powerSeekBarGroup!!.visibility = View.VISIBLE
        } else {
            powerSeekBarGroup!!.visibility = View.VISIBLE
        }

        val params = sodaPowerSeekBar.layoutParams as ConstraintLayout.LayoutParams
        params.leftMargin = DensityUtils.dp(61f)
        params.rightMargin = DensityUtils.dp(61f)
        sodaPowerSeekBar.layoutParams = params
        sodaPowerSeekBar.requestLayout()
    }

    private fun setPowerSeekBarGroupVisible(visible: Boolean) {
        powerSeekBarGroup!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Touch handling and the filter seek bar are set up before startEditMode records FILTER.
     */
    private fun enterFilterMode() {
        setTouchEventListener(true)

        updateFilterSeekBar(true)
        startEditMode(EditModeType.FILTER)
    }

    // Restores the edited rendering once the compare button is released
    private fun refreshAfterOriginal() {
        // A release without a prior compare press does nothing. Otherwise the first visible bottom
        // view in this order chooses what to restore.
        if (!isLensBeautyEnabled || editRenderLayout == null) {
            return
        }
        if (editBeautyBottomView.visibility == View.VISIBLE) {
            galleryController.faceSkinViewModel.refresh()
            refreshRenderLayout()
        } else if (edit3DBeautyBottomView.visibility == View.VISIBLE) {
            galleryController.face3DBeautyViewModel.refresh()
            refreshRenderLayout()
            // 3D beauty refreshes at once and again through runOnRenderDestroyed.
            runOnRenderDestroyed { refreshRenderLayout() }
        } else if (editReshapeBottomView.visibility == View.VISIBLE) {
            galleryController.faceShapeViewModel.refresh()
            galleryController.faceBeautyViewModel.refresh()

            editRenderLayout!!.refreshPreview()
        } else if (editFilterBottomView.visibility == View.VISIBLE) {
            editRenderLayout!!.applyLutFilterModel(editFilterBottomView.getSelectedFilterListModel().lutFilterModel)
        } else if (editStyleBottomView.visibility == View.VISIBLE) {
            // Reverses the press branch: the original view is turned off and the style is turned
            // back on.
            val layout: VideoEditRenderLayout = videoRenderLayout!!
            layout.setShowOriginal(false)
            editRenderLayout!!.setEditEnabled(true)
            // Filter-LUT styles reapply the selected filter model. Other styles reapply their item
            // values, which undoes the makeup and filter powers zeroed on press.
            if (editStyleBottomView.selectedStyleItem.isEmptyItem) {
                editRenderLayout!!.applyLutFilterModel(editFilterBottomView.getSelectedFilterListModel().lutFilterModel)
            } else {
                applyStyleItemValues(editStyleBottomView.selectedStyleItem.style)
            }
        } else if (editMakeUpBottomView.visibility == View.VISIBLE) {
            galleryController.makeupViewModel.refresh()
            editRenderLayout!!.refreshPreview()
        } else if (editBodyBeautyBottomView.visibility == View.VISIBLE) {
            // Body beauty may never have been created, so its values are applied only when the
            // controller exists.
            if (bodyBeautyController != null) {
                bodyBeautyController!!.applyValues(bodyBeautyViewModel.values)
            }
            editRenderLayout!!.refreshPreview()
        }
        isLensBeautyEnabled = false
    }

    private fun enterMakeupMode() {
        // The seek bar is shown before the makeup model subscription starts, and the mode is
        // recorded last.
        showPowerSeekBar(true)
        observeMakeUpPower()
        startEditMode(EditModeType.MAKEUP)
    }

    private fun enterReshapeMode() {

        hideCurrentTwoDepth()

        updatePowerSeekBarVisibility()

        bindGallerySubscriptions()

        startEditMode(EditModeType.RESHAPE)
    }

    /**
     * The group is made INVISIBLE, not GONE, before all bottom views are hidden.
     */
    private fun finishThreeDBeauty() {
        edit3DBeautyBottomView.hideView()
        powerSeekBarGroup!!.visibility = View.INVISIBLE

        hideAllBottomViews()
    }

    /**
     * A chain of gates. Any of these hides the group and stops: the item has its slider hidden,
     * nothing is selected, or the item is not a SODA_STYLE while the beauty tooltip flag is set.
     * Only an item that passes all of them reaches updatePowerSeekBar. styleItem must not be null.
     */
    private fun updateStyleSeekBar(styleItem: StyleItem3?) {
        if (!styleItem!!.isSliderEnabled()) {
            this.powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }
        val isEnabled = editStyleBottomView.isStyleSelected()
        if (!isEnabled) {
            this.powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }
        if (!(editStyleBottomView.selectedStyleItem.sodaContentType == SodaStickerContentType.SODA_STYLE)) {
            if (isBeautyTooltipShown) {
                this.powerSeekBarGroup!!.visibility = View.INVISIBLE
                return
            }
        }
        updatePowerSeekBar()
    }

    private fun updatePowerSeekBar() {
        val style = editStyleBottomView.selectedStyleItem
        val sticker: SodaSticker? = style.sodaSticker

        // An item without multi-slider support whose sticker needs more than one slider gets no
        // bar.
        if (!style.hasSliderInfo() && sticker != null && !sticker.showOnlyOneSlider()) {
            this.powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }
        val currentSticker: SodaSticker? = style.sodaSticker
        if (currentSticker != null && !currentSticker.needShowSlider()) {
            this.powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }

        // Style bars use 19dp left and 53dp right margins, unlike the 61dp makeup layout, so these
        // are set on every call.
        val params = sodaPowerSeekBar.layoutParams as ConstraintLayout.LayoutParams
        params.leftMargin = DensityUtils.dp(19f)
        params.rightMargin = DensityUtils.dp(53f)
        sodaPowerSeekBar.layoutParams = params
        sodaPowerSeekBar.requestLayout()

        // Filter-LUT styles skip this block and end with the group hidden.
        if (!editStyleBottomView.selectedStyleItem.isEmptyItem) {
            // single item sticker: show only the slider it needs
            if (sticker != null && sticker.showOnlyOneSlider()) {
                // Example: a one-slider sticker with UGC makeup shows only the right bar. Without
                // makeup it shows only the left bar.
                if (sticker.hasUgcMakeup()) {
                    this.seekBarLeft!!.visibility = View.GONE
                    this.seekBarRight!!.visibility = View.VISIBLE
                } else {
                    this.seekBarLeft!!.visibility = View.VISIBLE
                    this.seekBarRight!!.visibility = View.GONE
                }
            } else {
                // both sliders only for soda styles or stickers with makeup and filter
                if (style.sodaContentType != SodaStickerContentType.SODA_STYLE
                        && (sticker == null || !sticker.hasUgcMakeup() || !sticker.hasUgcFilter())) {
                    this.powerSeekBarGroup!!.visibility = View.INVISIBLE
                    return
                }
                this.seekBarLeft!!.visibility = View.VISIBLE
                this.seekBarRight!!.visibility = View.VISIBLE
            }
            // Values are reapplied after the left and right bars are chosen and before the group
            // becomes visible.
            applyStyleItemValues(editStyleBottomView.selectedStyleItem.style)
            if (this.powerSeekBarGroup!!.visibility != View.VISIBLE) {
                this.powerSeekBarGroup!!.visibility = View.VISIBLE
            }
            return
        }
        this.powerSeekBarGroup!!.visibility = View.INVISIBLE
    }

    // Shows the original image while the compare button is pressed
    private fun onCompareTouch(view: View, event: MotionEvent): Boolean {
        if (editRenderLayout == null) {
            return false
        }
        // Only ACTION_DOWN and ACTION_UP are acted on.
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN) {
            AnalyticsLogger.sendEvent("edit", "bottom", "showOriginal")
            if (editBeautyBottomView.visibility == View.VISIBLE) {
                galleryController.faceSkinViewModel.disableAll()
                refreshRenderLayout()
            } else if (editReshapeBottomView.visibility == View.VISIBLE) {
                galleryController.faceShapeViewModel.disable()
                galleryController.faceBeautyViewModel.disableAll()
                refreshRenderLayout()
            } else if (edit3DBeautyBottomView.visibility == View.VISIBLE) {
                galleryController.face3DBeautyViewModel.disableAll()
                refreshRenderLayout()
            } else if (editFilterBottomView.visibility == View.VISIBLE) {
                // Power 0 is set on the clone() result. On release the selected filter's own model
                // is passed again.
                val model: LutFilterModel = editFilterBottomView.getSelectedFilterListModel().lutFilterModel.clone()
                model.filterPower = 0f
                editRenderLayout!!.applyLutFilterModel(model)
            } else if (editStyleBottomView.visibility == View.VISIBLE) {
                videoRenderLayout!!.setShowOriginal(true)
                editRenderLayout!!.setEditEnabled(false)
                editRenderLayout!!.setStyleMakeupPower(0f)
                if (editStyleBottomView.selectedStyleItem.isEmptyItem) {
                    editRenderLayout!!.applyLutFilterModel(editFilterBottomView.getSelectedFilterListModel().lutFilterModel)
                } else {
                    editRenderLayout!!.setStyleFilterPower(0f)
                }
            } else if (editMakeUpBottomView.visibility == View.VISIBLE) {
                // Stays forced until the release, which resets it through runOnRenderDestroyed.
                editRenderLayout!!.setForceLip240(true)
                galleryController.makeupViewModel.disableAll()
                refreshRenderLayout()
            } else if (editBodyBeautyBottomView.visibility == View.VISIBLE) {
                bodyBeautyController?.reset()
            }
            // Set even when no bottom view is visible, and refreshAfterOriginal then finds nothing
            // to restore.
            isLensBeautyEnabled = true
        } else if (action == MotionEvent.ACTION_UP) {
            // The restore runs before the compare icon's click is performed.
            refreshAfterOriginal()
            compareIcon.performClick()
            if (editMakeUpBottomView.visibility == View.VISIBLE && editRenderLayout != null) {
                runOnRenderDestroyed { editRenderLayout!!.setForceLip240(false) }
            }
        }
        // Always false, so the event is never consumed here.
        return false
    }

    /**
     * Same order as finishThreeDBeauty: hide the view, make the group invisible, then hide all
     * bottom views.
     */
    private fun finishReshape() {
        editReshapeBottomView.hideView()
        powerSeekBarGroup!!.visibility = View.INVISIBLE

        hideAllBottomViews()
    }

    /**
     * Selects the style seek bar, then reapplies the item values so the render matches the new
     * selection.
     */
    private fun onStyleSeekBarSelectClick(view: View) {
        updateSeekBarSelection(true)
        applyStyleItemValues(editStyleBottomView.selectedStyleItem.style)
    }

    /**
     * Deselects the style seek bar, then reapplies the item values in the same way.
     */
    private fun onStyleSeekBarDeselectClick(view: View) {
        updateSeekBarSelection(false)
        applyStyleItemValues(editStyleBottomView.selectedStyleItem.style)
    }

    /**
     * The power is stored in the bottom view first, so the model reapplied next already carries
     * it. With no render layout, only the stored power changes.
     */
    private fun onFilterPowerChanged(power: Float) {
        editFilterBottomView.setFilterPower(power)
        if (editRenderLayout != null) {
            editRenderLayout!!.applyLutFilterModel(editFilterBottomView.getSelectedFilterListModel().lutFilterModel)
        }
    }

/*
 * Runs the video edit screen on top of the inherited EditLayout. Opening an edit mode resizes the
 * render area, picks the matching bottom panel and VIP tooltip list, and then animates the panels
 * in. Style selection goes through applyStyleItem, which sends the style data to the render
 * layout, the seek bars and the title views. Sticker and first-render callbacks are posted through
 * DelayedRunner before they touch any views. Gallery controller streams for face shape, beauty and
 * partial options go into the inherited compositeDisposable, and the current selection is also
 * applied once when they are bound.
 */

/**
 * Most of the panels, controllers and views used here are inherited from EditLayout, so the
 * nullable ones are checked with !! or an explicit null test before use.
 */

    /**
     * Hides the card view, writes the selected style's title (at 24dip) and subtitle, and replays
     * the swipe animation. Every view used here is dereferenced with !!, so all four must be set
     * before this is called.
     */
    private fun updateStyleViews() {
        cardView!!.visibility = View.GONE

        val item: StyleItem = editStyleBottomView.selectedStyleItem
        filterTitleView!!.text = item.name
        filterTitleView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24F)
        filterSubtitleView!!.text = item.subName
        animatedView!!.visibility = View.GONE
        animatedView!!.visibility = View.INVISIBLE
        val swipeAnim = if (beautyEnabled) R.anim.swipe_left_filter else R.anim.swipe_right_filter
        animatedView!!.startAnimation(AnimationUtils.loadAnimation(activityContext, swipeAnim))
    }

    /**
     * Both callbacks end the same way: they hide the bottom layer, switch to STYLE mode and
     * re-enable kuru touch on the render layout if it exists.
     */
    private fun registerStyleListener() {
        setTouchEventListener(true)
        StickerRepository.StyleFavoriteListener.register(object : StickerRepository.StyleFavoriteListener {
            override fun onStyleListChanged() {
                editStyleBottomView.refreshStyles()
                editStyleBottomView.refreshSelectedItem()
                bottomLayer.hide()
                switchEditMode(EditModeType.STYLE)
                if (editRenderLayout != null) {
                    editRenderLayout!!.setEnableTapTrigger(true)
                }
            }

            override fun onFavoriteListChanged(favoriteList: List<Any?>) {
                // The selection is reset only when a real (non-none) item is selected and the
                // favorite tab is active. Otherwise the current selection is kept across the
                // favorites refresh.
                if (!editStyleBottomView.selectedStyleItem.isEmptyItem && editStyleBottomView.isFavoriteTabSelected()) {
                    editStyleBottomView.resetSelection(false)
                }
                editStyleBottomView.refreshFavorites()
                editStyleBottomView.updateFavoriteTab()
                // Passing null clears the favorite selection after the list and tab have been
                // rebuilt.
                editStyleBottomView.applySelectedStyle(null)
                bottomLayer.hide()
                switchEditMode(EditModeType.STYLE)
                if (editRenderLayout != null) {
                    editRenderLayout!!.setEnableTapTrigger(true)
                }
            }
        })
        startEditMode(EditModeType.STYLE)
    }

    private fun setupRenderLayout(editRenderLayout: VideoEditRenderLayout) {
        editRenderLayout.setFirstRenderListener(RenderViewListener(editRenderLayout, this)::onRenderReady)
        editRenderLayout.setStickerRendererListener(object : StickerRenderer.Listener {
            // Acts only while the style panel is visible (visibility 0 is View.VISIBLE). For
            // UGC_POST items, z becomes the sticker's makeup availability and the style data and
            // makeup state are reapplied. Any other content type has makeup availability forced to
            // false.
            private fun applyFirstRendered(layout: VideoEditLayout, z: Boolean) {
                layout.isBeautyTooltipShown = false
                if (layout.editStyleBottomView.visibility == 0) {
                    if (layout.editStyleBottomView.selectedStyleItem.sodaContentType === SodaStickerContentType.UGC_POST) {
                        val sticker: SodaSticker? =
                            layout.editStyleBottomView.selectedStyleItem.sodaSticker
                        sticker?.ugcMakeupAvailable = z

                        layout.applyStyleItemValues(layout.editStyleBottomView.selectedStyleItem.style)
                        layout.editStyleBottomView.refreshSelectedItem()
                    } else {
                        val sticker: SodaSticker? =
                            layout.editStyleBottomView.selectedStyleItem.sodaSticker
                        sticker?.ugcMakeupAvailable = false
                    }
                }
            }

            override fun isFirstRendered(z: Boolean) {
                val layout = this@VideoEditLayout
                // The work is posted instead of run inline, so view changes happen later and not
                // inside the renderer callback.
                DelayedRunner.post(Runnable { applyFirstRendered(layout, z) })
            }

            // Ignores loads while an event camera scheme is active, and ignores loads of the model
            // already recorded in stickerModel. Pending dismiss and update callbacks are removed
            // from titleTextView before updateStyleRunnable runs directly, so the update does not
            // run twice.
            private fun applyStickerLoaded(layout: VideoEditLayout, stickerModel: StickerModel?) {
                if (layout.model.isEventCameraScheme() || stickerModel === layout.stickerModel) {
                    return
                }
                layout.titleTextView!!.removeCallbacks(layout.dismissRunnable)
                layout.titleTextView!!.removeCallbacks(layout.updateStyleRunnable)
                layout.updateStyleRunnable.run()
                // The tooltips and the stickerModel update below happen only while an edit mode is
                // started.
                if (!layout.isStartEditMode) {
                    return
                }
                if (layout.editStyleBottomView.selectedStyleItem.hasMissingAssets()) {
                    layout.showTooltip(
                        ColorResolver.getString(R.string.alert_style_asset_cant_use),
                        3000L
                    )
                }

                // Traced cases: if a custom tooltip was already shown, this block is skipped and
                // stickerModel is updated. If not, a null downloaded sticker or one without touch
                // returns early and stickerModel stays unchanged. A touch sticker shows the tap
                // tooltip and then updates stickerModel.
                if (!layout.shownCustomTooltip) {
                    val downloadedSticker = stickerModel?.downloadedSticker ?: return
                    if (!downloadedSticker.hasTouch()) {
                        return
                    } else {
                        layout.showTooltip(
                            ColorResolver.getString(R.string.alert_style_tap_trigger),
                            3000L
                        )
                    }
                }
                layout.stickerModel = stickerModel
            }

            override fun loadJson(stickerModel: StickerModel?) {
                val layout = this@VideoEditLayout
                DelayedRunner.post(Runnable { applyStickerLoaded(layout, stickerModel) })
            }
        })
    }

    /**
     * If the reshape type is none, the power seek bar group is hidden before any streams are
     * bound.
     */
    private fun bindGallerySubscriptions() {
        if (editReshapeBottomView.getType().isNone) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
        val galleryController = galleryController
        // Face shape items are observed on the main thread. They reach setFaceShapePowerValue only
        // while the reshape panel is visible, on the face shape tab, with a shape selected.
        val faceShapeDisposable = galleryController.faceShapeViewModel.onSelectedItem
            .observeOn(AndroidSchedulers.mainThread())
            .filter {
                editReshapeBottomView.visibility == View.VISIBLE &&
                    editReshapeBottomView.isShapeType() &&
                    editReshapeBottomView.isShapeListVisible()
            }
            .subscribe { faceShape: FaceShape -> setFaceShapePowerValue(faceShape) }
        val beautyDisposable = galleryController.faceBeautyViewModel.onChangedSelectedItem
            .filter { isReshapeBottomShown(this, it) }
            .subscribe { onBeautyChanged(this, it) }
        // distinctUntilChanged stops a repeated identical partial option from being applied again.
        val partialOptionDisposable = galleryController.faceBeautyViewModel.currentPartialOption
            .distinctUntilChanged()
            .subscribe { applyPartialOption(this, it) }

        RxUtils.addTo(
            partialOptionDisposable,
            this.compositeDisposable
        )

        // Reads the current selection once, so the power value matches the open tab without
        // waiting for a new emission. The face shape tab takes priority over the beauty tab.
        if (editReshapeBottomView.isShapeType() && editReshapeBottomView.isShapeListVisible()) {
            val faceShape = galleryController.faceShapeViewModel.selectedItem.value
            if (faceShape != null) {
                setFaceShapePowerValue(faceShape)
            }
        }
        else if (editReshapeBottomView.isBeautyType()) {
            val selectedItem: Beauty = galleryController.faceBeautyViewModel.getSelectedBeauty()
            updatePowerSeekBarForBeauty(selectedItem, galleryController.faceBeautyViewModel.getPartial(galleryController.faceBeautyViewModel.currentTrackId, selectedItem))
        }

        this.compositeDisposable.addAll(
            faceShapeDisposable,
            beautyDisposable
        )
    }

    /**
     * Hides tooltips and the bottom layer, then tells the render layout the mode in order: set the
     * type, prepare, then mark it started. The bottom panel choice and the animation run in the
     * resizeRenderLayout callback, which receives the margins as a pair.
     */
    private fun startEditMode(editModeType: EditModeType) {
        hideTooltip()

        setStartEditMode(true)
        bottomLayer.hide()
        videoRenderLayout?.setEditModeType(editModeType)
        videoRenderLayout?.prepareEditMode()
        videoRenderLayout?.requestRender()
        vipTooltipLayer.requestVisibility(false)
        resizeRenderLayout(renderWidth, renderHeight, true) { layout ->
            setTargetImageMargins(
                layout.first,
                layout.second
            )
            val editBottomView: FrameLayout?
            when (editModeType) {
                EditModeType.STYLE -> {
                    editBottomView = editStyleBottomView
                    vipTooltipLayer.listType = VipTooltipLayer.ListType.STYLE
                }

                EditModeType.FILTER -> {
                    editBottomView = editFilterBottomView
                    vipTooltipLayer.listType = VipTooltipLayer.ListType.FILTER
                }

                EditModeType.MAKEUP -> {
                    editBottomView = editMakeUpBottomView
                    vipTooltipLayer.listType = VipTooltipLayer.ListType.MAKEUP
                    // Makeup is the only mode that also signals the gallery controller that its
                    // mode has started.
                    galleryController.makeUpShownSubject.onNext(true)
                }

                EditModeType.RESHAPE -> {
                    editBottomView = editReshapeBottomView
                    vipTooltipLayer.listType = VipTooltipLayer.ListType.RESHAPE
                }

                EditModeType.BEAUTY -> {
                    editBottomView = editBeautyBottomView
                    vipTooltipLayer.listType = VipTooltipLayer.ListType.BEAUTY
                }

                EditModeType.THREE_D_BEAUTY -> {
                    editBottomView = edit3DBeautyBottomView
                    vipTooltipLayer.listType = VipTooltipLayer.ListType.THREE_D_BEAUTY
                }

                EditModeType.BEAUTY_TOUCH_VIDEO -> {
                    editBottomView = editVideoBeautyTouchBottomView
                    vipTooltipLayer.listType = VipTooltipLayer.ListType.BEAUTY_TOUCH_VIDEO
                }

                EditModeType.BODY_BEAUTY_VIDEO -> {
                    editBottomView = editBodyBeautyBottomView
                    vipTooltipLayer.listType = VipTooltipLayer.ListType.BODY_BEAUTY
                }

                else -> editBottomView = null
            }
            // The VIP list type is pushed for every mode, including modes with no matching panel.
            controllerBarHandler?.setListType(vipTooltipLayer.listType)
            // Modes with no panel, such as DEFAULT, stop here. They get no compare-icon change, no
            // animation and no double-tap change.
            if (editBottomView == null) {
                return@resizeRenderLayout
            }

            updateCompareIconVisibility(editModeType)
            // Animates the top edit view, the chosen bottom panel and the gallery top view
            // together. The listener receives the mode to finish the switch.
            EditModeAnimator()
                .addTopView(topEditView)
                .addBottomView(editBottomView)
                .addTopView(galleryTopView)
                .start(ModeAnimatorListener(editModeType, this))
            if (editRenderLayout != null) {
                // Double-tap is turned off while a mode panel is open.
                editRenderLayout!!.setDoubleTapSupported(false)
            }
        }
    }

    /**
     * Order matters here: the touch listener is installed first so render-view touches reach the
     * retouch presenter, then the view model enters beauty touch mode, the mode panel opens, and
     * retouch starts. videoEditRetouchHandler is lateinit and must be assigned before this runs.
     */
    private fun startTouchBeauty() {
        editRenderLayout!!.setTouchEventListener(object : EditTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                return videoEditRetouchHandler.onPreviewTouch(v, event)
            }
        })
        videoEditScopeViewModel.setBeautyTouchMode(true)
        startEditMode(EditModeType.BEAUTY_TOUCH_VIDEO)
        videoEditRetouchHandler.start()
    }

    // Shows the guide once per layout while the stored remaining count is positive.
    private fun showGuideIfNeeded() {
        if (!guideShown && AppPreferences.getInstance().getVideoEditCaptureTooltipRemainedCount() > 0) {
            showGuide()
            guideShown = true
            val preferences = AppPreferences.getInstance()
            // The stored count drops by one each time the guide is shown. For example, 2 becomes 1
            // and then 0, after which no layout shows the guide.
            preferences.setVideoEditCaptureTooltipRemainedCount(preferences.getVideoEditCaptureTooltipRemainedCount() - 1)
        }
    }

    /**
     * This setter and the next two each update the style seek bar under their own key (EFFECT,
     * FREE or FILTER). The seek bar is updated even when the render layout is null. Only the
     * render-side power is skipped in that case.
     */
    private fun setEffectPower(f: Float) {
        editStyleBottomView.setEditSeekBarPower("EFFECT", f)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleEffectPower(f)
        }
    }

    private fun setFreePower(f: Float) {
        editStyleBottomView.setEditSeekBarPower("FREE", f)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleFreePower(f)
        }
    }

    private fun setFilterPower2(f: Float) {
        editStyleBottomView.setEditSeekBarPower("FILTER", f)
        if (editRenderLayout != null) {
            editRenderLayout!!.setStyleFilterPower(f)
        }
    }

    /**
     * Logs the mode as done but not applied. It leaves the feature map and the view model
     * untouched.
     */
    private fun startEditModeUnconfirmed(type: EditModeType, event: EPNClickEvent) {
        updateSaveButtonState()
        logMenuDone(type, false, event.nClickParam)
    }

    /**
     * The applied flag goes to the view model whether or not it is true. Only applied events are
     * stored in featureNClickMap and logged as applied.
     */
    private fun confirmEditMode(type: EditModeType, event: EPNClickEvent) {
        val c1 = event.hasValue
        videoEditScopeViewModel.markMenuModified(c1)
        updateSaveButtonState()
        if (c1) {
            featureNClickMap.put(type, event)
            logMenuDone(type, true, event.nClickParam)
        }
    }

    /**
     * Marks the mode as entered: a mode with no applied event yet gets the None event, which adds
     * nothing to the save log, and an applied event stays; false drops the mode.
     */
    private fun MutableMap<EditModeType, EPNClickEvent>.setEPNClickEventState(editModeType: EditModeType, state: Boolean) {
        if (state) putIfAbsent(editModeType, EPNClickEvent.None) else remove(editModeType)
    }

    private fun applyStyleItem(
        styleItem: StyleItem,
        isNotSameItem: Boolean,
        scheme: Boolean,
        fromUser: Boolean,
        afterRunnable: Runnable?,
    ) {
        // dismissTask is posted first on every path, including the none-item path.
        DelayedRunner.post(dismissTask)
        // Makeup is switched on or off according to whether the item is none.
        setMakeupOnOff(styleItem.isEmptyItem)

        // A none item resets everything to defaults and returns: it refreshes makeup, resets the
        // seek bar, applies the default filter, updates the style views and restores the gallery
        // controllers.
        if (styleItem.isEmptyItem) {
            galleryController.makeupViewModel.refresh()
            updateStyleSeekBar(styleItem.style)
            applyDefaultFilter()
            updateStyleViews()
            restoreGalleryControllers()
            return
        }
        // Cleared here and set back to true only for a new user-picked item, outside a scheme,
        // whose guide text is non-empty.
        isCaptureInProgress = false
        if (isNotSameItem) {
            updateSeekBarLabels()

            if (editRenderLayout != null) {
                isBeautyTooltipShown = true
                // The sticker is applied and afterRunnable runs only inside setStyle's completion
                // callback. When editRenderLayout is null, neither of them runs.
                editRenderLayout!!.setStyle(styleItem.style, Runnable {
                    applyStyleSticker(styleItem.style)
                    afterRunnable?.run()
                })
            }

            if (!scheme && fromUser) {
                val text = styleItem.getCustomizedTooltip(true)
                if (!text.isNullOrEmpty()) {
                    isCaptureInProgress = true
                }
                editRenderLayout!!.showStyleCustomTooltip(styleItem.style)
            }
        }

        // Trace for scheme=true with a new item: setStyle runs and no guide is shown. The seek
        // bar, progress and style views are left as they are, but the style values are still
        // applied on the next line.
        if (!scheme) {
            updateStyleSeekBar(styleItem.style)
        }
        applyStyleItemValues(styleItem.style)

        if (!scheme) {
            sodaPowerSeekBar.refreshProgress()
            if (isNotSameItem) {
                updateStyleViews()
            }
        }
    }

    /**
     * The argument must be non-null because of the !! dereference. A sticker with lens beauty
     * applies its config. Anything else restores the gallery controllers, and a render is then
     * requested either way.
     */
    private fun applyStyleSticker(styleItem: StyleItemData?) {
        val styleSticker: SodaSticker? = styleItem!!.getSticker()
        if (styleSticker != null && styleSticker.hasLensBeauty) {
            setLensBeauty(styleSticker.beautyConfig)
        } else {
            restoreGalleryControllers()
        }
        if (editRenderLayout != null) {
            editRenderLayout!!.requestRender()
        }
    }

    /**
     * Returns true only when the unlock check has been done and a VIP popup was actually shown for
     * the current VIP contents.
     */
    private fun tryShowVipContent(): Boolean {
        if (vipContentViewModel.isUnlockChecked) {
            if (vipContentViewModel.showSubscriptionDialog(
                    activityContext as FragmentActivity,
                    vipTooltipLayer.listType,
                    editMediaType = VipTooltipLayer.EditMediaType.VIDEO
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Beauty touch and DEFAULT hide the compare icon. Every other mode sets 0, which is
     * View.VISIBLE.
     */
    private fun updateCompareIconVisibility(editModeType: EditModeType) {
        val compareIcon: View = this.compareIcon
        var i = View.GONE
        when (editModeType) {
            EditModeType.BEAUTY_TOUCH_VIDEO, EditModeType.DEFAULT -> {
                i = View.GONE
            }

            else -> {
                i = 0
            }
        }
        compareIcon.visibility = i
    }

    /**
     * INVISIBLE hides the seek bar group but still keeps its layout space, unlike GONE. All bottom
     * views are then hidden.
     */
    private fun hidePowerSeekBar() {
        hideTooltip()
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        hideAllBottomViews()
    }

/*
 * Drives the video edit screen's power sliders, tooltips and bottom panels. Each slider handler
 * writes a power twice: into the style bottom view's stored seek-bar values and into the render
 * layout, so applyStyleItemValues can later read the stored values back. The reset and refresh
 * helpers run the tooltip and dismiss runnables, save filter or style state into filterHelper, and
 * close the bottom views unless a scheme is being applied. handleSchemeUri turns a scheme string
 * into style, filter, makeup, beauty and reshape settings for the matching bottom views.
 * resetBottomView returns the screen to DEFAULT mode.
 */

// Part 7 of 11 of VideoEditLayout. This section holds the power slider handlers, the
// tooltip and overlay helpers, the bottom-view reset logic, scheme handling and the
// style and filter application code. Members used here but declared in other parts:
// fun setEffectPower(power: Float)
// fun setFilterPower2(power: Float)
// fun setFreePower(power: Float)
// fun updateCompareIconVisibility(editModeType: EditModeType)
// fun layoutRenderSize(width: Int, height: Int, isTwoDepth: Boolean, animation: (Pair<*, *>) -> Unit)
// fun setEditModeType(value: EditModeType)
// fun hideAllBottomViews()
// fun logMenuOpen(editModeType: EditModeType, editMenuOpenType: EditMenuOpenType)
// fun getTooltipSubject(): Subject<Boolean>
// fun updateSeekBarSelection(selected: Boolean)
// fun refreshRenderLayout()
// fun applyFilter(model: SodaFilterListModel, showFilterName: Boolean, afterRunnable: Runnable)
// fun applyHistoryOrDefault()
// fun applyStyleItem2(styleItem: StyleItem, isNotSameItem: Boolean, scheme: Boolean, fromUser: Boolean, afterRunnable: Runnable)
// fun getBodyBeautyViewModel(): EditBodyBeautyListViewModel
// fun getVideoEditScopeViewModel(): VideoEditScopeViewModel
// fun applyBeautyPartial(beauty: Beauty, partialOption: PartialOption)
// fun onStyleItemChanged(styleItem: StyleItem)
// fun runExitAnimation(layout: VideoEditLayout, bottomView: View, pair: Pair<*, *>)
// fun postRenderReady(layout: VideoEditLayout)

    /**
     * Stores the power under the "KIRAKIRA" key first. That way applyStyleItemValues reads back
     * the same value the renderer received.
     */
    private fun applyKiraKiraPower(power: Float) {
        editStyleBottomView.setEditSeekBarPower(
            "KIRAKIRA",
            power
        ) // 저장된 seek bar seek 값을 갱신함
        editRenderLayout?.setStyleKiraKiraPower(power)
    }

    /**
     * Chooses which seek bar side is selected. The content-type rule runs first, then the label
     * flags can override it. The right label is applied last, so if both flags are true the final
     * state is unselected.
     */
    private fun updateSeekBarLabels() {
        val styleItem = editStyleBottomView.selectedStyleItem
        val sticker = styleItem.sodaSticker
        val cameraSettings = styleItem.style
        val hasSliderSetting = cameraSettings.getSticker()?.hasSliderSetting() ?: false

        // slider표시여부
        if (styleItem.sodaContentType == SodaStickerContentType.UGC_POST) {
            if (sticker != null && sticker.showOnlyOneSlider()) {
                updateSeekBarSelection(sticker.hasUgcFilter() || hasSliderSetting)
            } else {
                updateSeekBarSelection(false)
            }
        } else if (sticker != null && sticker.showOnlyOneSlider() && hasSliderSetting) {
            updateSeekBarSelection(true)
        } else {
            updateSeekBarSelection(false)
        }

        // The default filter and makeup captions are set first. The item's own labels below then
        // replace them.
        seekBarLeft!!.setText(R.string.camera_slide_filter)
        seekBarRight!!.setText(R.string.camera_slide_makeup)

        // 슬라이더 text 및 slider 선택 여부
        val sliderLeft = styleItem.getLeftSliderLabel()
        seekBarLeft!!.setText(sliderLeft.first)
        if (sliderLeft.second) {
            updateSeekBarSelection(true)
        }

        val sliderRight = styleItem.getRightSliderLabel()
        seekBarRight!!.setText(sliderRight.first)
        if (sliderRight.second) {
            updateSeekBarSelection(false)
        }
    }

    /**
     * Called with scheme=true while a scheme is being applied, so the bottom views stay open. Any
     * other caller closes them all.
     */
    private fun resetEditState(scheme: Boolean) {
        hideTooltipRunnable.run()
        dismissTask.run()
        // A clone is saved so that later changes to the selected model do not alter the saved
        // copy.
        filterHelper.saveFilterListModel(editFilterBottomView.getSelectedFilterListModel().clone())
        // Any real filter selection deselects the style. Only the NON_SELECTED sentinel leaves the
        // style selection alone.
        if (editFilterBottomView.getSelectedFilterListModel() != SodaFilterListModel.NON_SELECTED) {
            editStyleBottomView.resetSelection(false)
        }

        if (!scheme) {
            hideAllBottomViews()
        }
    }

    /**
     * Returns true only when the reshape panel is visible and also in editing mode. The beauty
     * argument does not affect the result.
     */
    private fun isReshapeBottomShown(layout: VideoEditLayout, beauty: Beauty): Boolean {
        return layout.editReshapeBottomView.getVisibility() == VISIBLE && layout.editReshapeBottomView.isBeautyType()
    }

    /**
     * Same two-step write as applyKiraKiraPower, using the "MAKEUP" key and the makeup power of
     * the render layout.
     */
    private fun applyMakeupPower(power: Float) {
        editStyleBottomView.setEditSeekBarPower(
            "MAKEUP",
            power
        ) // 저장된 seek bar seek 값을 갱신함
        editRenderLayout?.setStyleMakeupPower(power)
    }

    /**
     * The save button is enabled exactly when the scope view model reports changes.
     */
    private fun updateSaveButtonState() {
        topEditView.setSaveBtnEnable(videoEditScopeViewModel.hasChanges)
    }

    /**
     * Clears the rendered style and saves the selected style content, and the style with its powers
     * for restoreStyleHistory, before deciding the filter. An editable style restores the saved
     * filter and then applies history or a default. A style that is not editable resets the filter.
     */
    fun refreshEditState(scheme: Boolean) {
        hideTooltipRunnable.run()
        dismissTask.run()
        editRenderLayout?.renderView?.reloadRenderer()
        val style = editStyleBottomView.selectedStyleItem.style
        filterHelper.saveStyleContent(style)
        val styleId = style.getStyleId()
        selectedStyleHolder = SelectedStyleHolder(SelectedStyleHolder.Style(style.getSliderSettings(),
            editStyleBottomView.getStyleControllerValue(styleId, "FILTER"),
            editStyleBottomView.getStyleControllerValue(styleId, "MAKEUP"),
            editStyleBottomView.getStyleControllerValue(styleId, "KIRAKIRA"),
            editStyleBottomView.getStyleControllerValue(styleId, "EFFECT"),
            editStyleBottomView.getStyleControllerValue(styleId, "FREE")))
        if (editStyleBottomView.selectedStyleItem.isFilterEditable()) {
            editFilterBottomView.restoreHistory(filterHelper)
            applyHistoryOrDefault()
        } else {
            editFilterBottomView.resetFilter()
        }

        if (!scheme) {
            hideAllBottomViews()
        }
    }

    /**
     * Copies the stored seek-bar powers for this item's id back into the item. It then pushes each
     * power to the renderer and sets up the seek bar for whichever side is selected.
     */
    private fun applyStyleItemValues(item: StyleItem3) {
        item.setMakeupValue(editStyleBottomView.getStyleControllerValue(item.getStyleId(), "MAKEUP"))
        item.setKirakiraValue(editStyleBottomView.getStyleControllerValue(item.getStyleId(), "KIRAKIRA"))
        item.setFreeValue(editStyleBottomView.getStyleControllerValue(item.getStyleId(), "FREE"))
        item.setFilterValue(
            editStyleBottomView.getStyleControllerValue(
                item.getStyleId(),
                "FILTER"
            )
        )
        item.setEffectValue(editStyleBottomView.getStyleControllerValue(item.getStyleId(), "EFFECT"))

        // Each stored power is multiplied by 10, rounded, then multiplied by 0.001, which is 1/100
        // overall. For example, a stored 70 gives 700, which becomes 0.7.
        applyMakeupPower((MathUtils.round(item.getMakeupSliderValue().toInt() * 10) * 0.001f))
        setFilterPower2((MathUtils.round(item.getFilterSliderValue().toInt() * 10) * 0.001f))
        applyKiraKiraPower((MathUtils.round(item.getKirakiraSliderValue().toInt() * 10) * 0.001f))
        setEffectPower((MathUtils.round(item.getStyleSliderValue().toInt() * 10) * 0.001f))
        setFreePower((MathUtils.round(item.getFreeSliderValue().toInt() * 10) * 0.001f))

        var progress: Int
        var defaultValue = 0f

        // The left side uses slider 0 and the right side uses slider 1. The default marker uses
        // the same ×10, ×0.001 scaling: a default power of 50 becomes 0.5.
        if (seekBarLeft!!.isSelected) {
            progress = item.getPrimaryStoredValue().toInt()
            defaultValue = MathUtils.round(item.getPrimarySliderValue(item.isFrontInGallery(0)) * 10) * 0.001f
        } else {
            progress = item.getSecondaryStoredValue().toInt()
            defaultValue = MathUtils.round(item.getSecondarySliderValue(item.isFrontInGallery(1)) * 10) * 0.001f
        }

        // The default value is set and a layout is requested before the progress is applied, so
        // the marker is in place when the thumb moves.
        sodaPowerSeekBar.setDefaultValue(defaultValue)
        sodaPowerSeekBar.requestLayout()
        sodaPowerSeekBar.effectiveProgress = progress
    }

    /**
     * Fails with a cast exception if the function returns something other than a Boolean.
     */
    private fun invokePredicate(function: Function1<Any, *>, value: Any): Boolean {
        return function.invoke(value) as Boolean
    }

    /**
     * Stores the single power under the given seek-bar key. The whole powers array then goes to
     * the render layout.
     */
    private fun applySliderPower(seekBarType: String, power: Float, powers: FloatArray) {
        editStyleBottomView.setEditSeekBarPower(seekBarType, power)
        editRenderLayout?.setSliderSettingsPower(powers)
    }

    /**
     * Assumes the image's layout params are MarginLayoutParams; the cast throws otherwise.
     */
    private fun setTargetImageMargins(topMargin: Int, bottomMargin: Int) {
        val layoutParams = targetImage.getLayoutParams() as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
        layoutParams.bottomMargin = bottomMargin
        targetImage.setLayoutParams(layoutParams)
    }

    /**
     * Builds an EditContent describing the current edit. The maps are merged in the order reshape,
     * beauty, 3D beauty, so on a duplicate key the 3D beauty value wins.
     */
    fun buildEditSnapshot(): EditContent {
        val fitPower = HashMap<Beauty, Float>()
        fitPower.putAll(editReshapeBottomView.getCurrentValues())
        fitPower.putAll(editBeautyBottomView.getCurrentValues())
        fitPower.putAll(edit3DBeautyBottomView.currentValues)
        val faceShape = galleryController.faceShapeViewModel.selectedItem.value as FaceShape?
        val fitId = if (faceShape != null)
            faceShape to galleryController.faceShapeViewModel.getFaceShapePower(faceShape)
        else
            null
        val styleItem = editStyleBottomView.selectedStyleItem
        var lutModel: LutFilterModel? = null
        var nonUpdatePoint: List<unnamed.MakeupInfo> = ArrayList()
        // The LUT model and the makeup items are captured only for filter-editable styles.
        // Otherwise the snapshot carries a null LUT and an empty list.
        if (styleItem.isFilterEditable()) {
            lutModel = editFilterBottomView.getSelectedFilterListModel().lutFilterModel
            nonUpdatePoint = editMakeUpBottomView.makeupItems(galleryController.makeupViewModel.getCachedMakeupList())
        }

        // Copied into a new map, so later changes to the body beauty values do not alter this
        // snapshot.
        val bodyBeauty = HashMap<BodyBeautyType, Float>()
        bodyBeauty.putAll(bodyBeautyViewModel.values)

        return EditContent(
            styleItem.style,
            lutModel,
            nonUpdatePoint,
            fitPower,
            fitId,
            null, bodyBeauty
        )
    }

    /**
     * Shows the partial tooltip only for beauties that have a partial option. It then looks up the
     * partial for the current track and applies it.
     */
    private fun onBeautyChanged(layout: VideoEditLayout, beauty: Beauty) {
        if (beauty.hasPartialOption) {
            layout.reshapeTooltipController?.tryShowFaceSideTip()
        } else {
            layout.reshapeTooltipController?.hideReshapeTooltipIfVisible()
        }
        val partialOption = layout.galleryController.faceBeautyViewModel.getPartial(
            layout.galleryController.faceBeautyViewModel.currentTrackId,
            beauty
        )
        layout.updatePowerSeekBarForBeauty(beauty, partialOption)
    }

    /**
     * A null bitmap shows the failure drawable. The load listener is notified in both cases, and
     * the compare icon is updated afterwards.
     */
    private fun setTargetBitmap(bitmap: Bitmap?, editModeType: EditModeType) {
        if (bitmap != null) {
            targetImage.setImageBitmap(bitmap)
        } else {
            targetImage.setImageResource(R.drawable.loading_img_fail)
        }
        if (onLoadListener != null) {
            onLoadListener?.onLoad()
        }
        updateCompareIconVisibility(editModeType)
    }

    /**
     * Scoped to the activity, so every caller with the same activity gets the same view model
     * instance.
     */
    private fun obtainScopeViewModel(activity: FragmentActivity): VideoEditScopeViewModel {
        return ViewModelProvider(activity).get(VideoEditScopeViewModel::class.java)
    }

    /**
     * Clears the beauty selection and hides the seek bar group. INVISIBLE keeps its layout space.
     */
    private fun hidePowerSeekBar2() {
        editBeautyBottomView.revertChanges()
        powerSeekBarGroup!!.setVisibility(INVISIBLE)
        hideAllBottomViews()
    }

    private fun invokeConsumer2(function: Function1<Any, *>, value: Any) {
        function.invoke(value)
    }

    /**
     * Does nothing when there is no render layout.
     */
    private fun postToRenderLayout(runnable: Runnable) {
        editRenderLayout?.post(runnable)
    }

    private fun hideOverlayView(layout: VideoEditLayout) {
        layout.tooltipTextView?.visibility = GONE
    }

    /**
     * Throws if option is null, because of the !!.
     */
    private fun applyPartialOption(layout: VideoEditLayout, option: PartialOption?) {
        val selected = layout.galleryController.faceBeautyViewModel.getSelectedBeauty()
        layout.updatePowerSeekBarForBeauty(selected, option!!)
    }

    /**
     * Does nothing without a render layout. Otherwise, style settings take priority over filter
     * settings. If neither is present or resolvable, the progress dialog and the click blocker are
     * dismissed straight away.
     */
    private fun handleSchemeUri() {
        if (editRenderLayout == null) return

        val scheme = model.scheme

        val styleId = SchemeUtil.getStyleId(scheme) // styleId
        val filterId = SchemeUtil.getFilterId(scheme) // filterId

        val styleIntensity = SchemeUtil.getStyleIntensity(scheme)
        val filterIntensity = SchemeUtil.getFilterIntensity(scheme)

        val reshapeSetting = SchemeUtil.getReshapeSetting(scheme)
        val makeupSetting = MakeupSchemeParser.parse(scheme)
        val beautySetting = SchemeUtil.getBeautySetting(scheme)

        // The mode is read with true as the second argument and logged as a SCHEME menu opening
        // before any setting is applied.
        val editType = SchemeUtil.getEditModeType(scheme, true)
        logMenuOpen(editType, EditMenuOpenType.SCHEME)
        val parsedSchemeMap = HashMap<String, String>()
        val uri = Uri.parse(scheme)
        // Keys are lowercased, so "showTooltip" and "SHOWTOOLTIP" both match. A missing value
        // becomes an empty string. If two keys differ only in case, the one iterated last wins.
        for (key in uri.queryParameterNames) {
            val pair = PairUtils.pairOf(key.lowercase(), uri.getQueryParameter(key) ?: "")
            parsedSchemeMap[pair.first] = pair.second
        }

        // show tooltip
        if (editType == EditModeType.RESHAPE) {
            // A missing key gives null, and null never equals "true". Any other value, including
            // an empty one, is passed on to markTipShown.
            if (parsedSchemeMap["showtooltip"].equals("true", ignoreCase = true)) {
                reshapeTooltipController?.markAllTipsShown()
            } else {
                reshapeTooltipController?.markTipShown(parsedSchemeMap["showtooltip"] ?: "")
            }
        } else if (editType == EditModeType.MAKEUP) {
            if (parsedSchemeMap["showtooltip"].equals("true", ignoreCase = true)) {
                isRenderReady = true
            }
        }

        // style 및 filter 의 power 설정
        if (styleIntensity != 0L) {
            editStyleBottomView.selectCategory(styleIntensity)
        }
        if (filterIntensity != 0L) {
            editFilterBottomView.selectCategory(filterIntensity, true)
        }

        if (styleId != 0L) { // style이 있는 경우
            // style 과 filter를 같이 설정하진 않기 때문에 필터는 없음.
            val styleItem = editStyleBottomView.findStyleItem(styleId, styleIntensity)
            if (styleItem != null) {

                // A ready item gets NATURAL quality on its first slider, then is selected and
                // applied. The post-apply step runs only after the apply finishes. An item that is
                // not ready goes through downloadManualItem instead.
                if (styleItem.isReadyState) {
                    styleItem.updateAllValues(QualityMode.NATURAL, styleItem.style.isFrontInGallery(0))
                    editStyleBottomView.setStyleModel(styleItem)
                    editStyleBottomView.refreshSelectedItem()
                    applyStyleItem2(styleItem, true, true, false) {
                        postStyleApply(editType, this@VideoEditLayout, styleItem)
                    }
                } else {
                    editStyleBottomView.downloadManualItem(styleItem, false, true)
                }

                editRenderLayout!!.requestRender()
            } else {
                progressDig!!.dismiss()
                preventClickView.setVisibility(GONE)
            }
        } else if (filterId != 0L) { // filter만 있는경우
            val newFilterListModel = FilterRepository.findFilterByIdAndCategory(filterId.toInt(), filterIntensity)
            if (newFilterListModel != null) {
                // In FILTER mode the filter is only selected in the panel. In any other mode its
                // power is computed and the filter is applied directly, with the slider group
                // hidden.
                if (editType == EditModeType.FILTER) {
                    editFilterBottomView.selectFilter(newFilterListModel)
                } else {
                    editFilterBottomView.setSelectedFilterListModel(newFilterListModel)

                    val powerCalculator = FilterPowerCalculator(false)
                    // When CameraSettings has no filter power option, true is used.
                    val filterPower: Float = powerCalculator.calculatePower(newFilterListModel, CameraSettings.getInstance().getFilterPowerOption() ?: true, QualityMode.NATURAL)
                    editFilterBottomView.setFilterPower(filterPower)
                    applyFilter(newFilterListModel, false) {
                        this@VideoEditLayout.postRenderReady()
                    }
                    powerSeekBarGroup!!.visibility = INVISIBLE
                }
                editRenderLayout!!.requestRender()
            } else {
                progressDig!!.dismiss()
                preventClickView.visibility = GONE
            }
        } else {
            progressDig!!.dismiss()
            preventClickView.visibility = GONE
        }

        // Makeup settings are applied whatever the edit mode is.
        if (!makeupSetting.isEmpty()) {
            editMakeUpBottomView.setMakeupScheme(makeupSetting)
        }

        // 입력받은 뷰티값 적용
        if (beautySetting.isNotEmpty()) {
            // Beauty values reach only the panel that matches the scheme's mode. For other modes
            // they are ignored.
            when (editType) {
                EditModeType.BEAUTY -> {
                    editBeautyBottomView.selectByKeyName(beautySetting)
                }
                EditModeType.RESHAPE -> {
                    editReshapeBottomView.selectBeautyByKey(beautySetting)
                }
                EditModeType.THREE_D_BEAUTY -> {
                    edit3DBeautyBottomView.selectBeautyByKeyName(beautySetting)
                }
                else -> {}
            }
        }
        // This checks the layout's current editModeType field, not the mode parsed from the
        // scheme.
        if (editModeType == EditModeType.BODY_BEAUTY_VIDEO) {
            val bodyBeautySetting = SchemeUtil.getBodyBeautySetting(scheme)
            if (bodyBeautySetting.isNotEmpty()) {
                editBodyBeautyBottomView.selectBodyByKey(bodyBeautySetting)
            }
        }

        // Reshape settings apply only when the scheme's mode is RESHAPE.
        if (reshapeSetting.isNotEmpty() && editType == EditModeType.RESHAPE
        ) {
            editReshapeBottomView.selectCategory(reshapeSetting)
        }
    }

    private fun showOverlayView(layout: VideoEditLayout) {
        layout.tooltipTextView?.visibility = VISIBLE
    }

    private fun invokeCallback2(function: Function1<Any, *>, value: Any) {
        function.invoke(value)
    }

    /**
     * For every mode except STYLE, showing the render with the style is posted to the render
     * layout's queue rather than run inline.
     */
    private fun postStyleApply(type: EditModeType, layout: VideoEditLayout, styleItem: StyleItem) {
        if (type != EditModeType.STYLE) {
            layout.editRenderLayout!!.post(Runnable {
                layout.onStyleItemChanged(styleItem = styleItem)
            })
        }
    }

    /**
     * Returns the screen to DEFAULT. The click blocker goes up before the render size change, and
     * the exit animation for the bottom view runs from the size callback. Zoom, double tap and the
     * 16x max scale are restored last.
     */
    private fun resetBottomView(bottomView: View) {
        getTooltipSubject().onNext(false)
        setEditModeType(EditModeType.DEFAULT)
        animatedView!!.clearAnimation()
        animatedView!!.visibility = GONE
        editRenderLayout!!.setEditModeType(EditModeType.DEFAULT)
        vipTooltipLayer.requestVisibility(false)

        preventClickView.setVisibility(VISIBLE)

        // Passing false for isTwoDepth restores the saved render size for the default,
        // single-depth layout.
        resizeRenderLayout(renderWidth, renderHeight, false) { pair ->
            runTopViewShowAnimation(bottomView, pair)
            Unit
        }
        bottomLayer.showDefault()

        editRenderLayout!!.setOverlayVisible(false)
        editRenderLayout!!.resetZoom()
        editRenderLayout!!.setDoubleTapSupported(true)
        editRenderLayout!!.setMaxScale(16f)
    }

/*
 * Drives the video editing screen: it probes the chosen video, connects the render layout's
 * surface to the gallery controller, and sizes the render area once the video reports its
 * dimensions. Filter, style and 3D beauty choices are pushed into the render layout and the
 * gallery controllers, and seek bar and menu state are refreshed after each change. Leaving edit
 * mode hides whichever bottom panel is visible, lays the render area out again and animates the
 * gallery views back. The loading path stores renderWidth, renderHeight and videoUri, and later
 * steps such as exiting read them.
 */

/**
 * Builds on EditLayout, whose members (model, galleryController, the bottom panels,
 * compositeDisposable) the methods below use throughout.
 */

    /**
     * Margins are applied before the animation starts; bottomView must not be null, because the !!
     * throws.
     */
    private fun runTopViewShowAnimation(bottomView: View?, margins: kotlin.Pair<Int, Int>) {
        val (topMargin, bottomMargin) = margins
        setTargetImageMargins(topMargin, bottomMargin)
        val animatorHelper = AnimatorHelper()
        animatorHelper.slideOutDown(bottomView!!).fadeIn(topEditView).start(HideAnimatorListener(this))
    }

    private fun findTooltipView() {
        tooltipTextView = root.findViewById<TextView>(R.id.edit_view_tooltip)
    }

    /**
     * Posting defers onRenderReady to the render view's message queue, so it runs after work
     * already queued there; editRenderLayout must be non-null.
     */
    private fun postRenderReady() {
        val renderView: View? = editRenderLayout
        renderView!!.post { onRenderReady() }
    }

    /**
     * The visible panels are checked in a fixed order and the last visible one wins: if both the
     * filter and the style panels were visible, only the style panel slides down. The reshape and
     * style cases also switch their modes off.
     */
    private fun exitEditMode(showConfirm: Boolean, callBackPressed: Boolean) {
        editFinished = true
        setStartEditMode(false)
        var targetView: View? = if (editFilterBottomView.visibility == View.VISIBLE) {
            editFilterBottomView
        } else {
            null
        }
        if (editBeautyBottomView.visibility == View.VISIBLE) {
            targetView = editBeautyBottomView
        }
        if (editReshapeBottomView.visibility == View.VISIBLE) {
            targetView = editReshapeBottomView
            vipContentViewModel.setReshapeOn(false)
        }
        if (edit3DBeautyBottomView.visibility == View.VISIBLE) {
            targetView = edit3DBeautyBottomView
        }
        if (editMakeUpBottomView.visibility == View.VISIBLE) {
            targetView = editMakeUpBottomView
        }
        if (editStyleBottomView.visibility == View.VISIBLE) {
            targetView = editStyleBottomView
            editRenderLayout!!.setEnableTapTrigger(false)
        }
        vipTooltipLayer.hide(VipTooltipLayer.ListType.ETC)
        // In confirm mode the bottom layer stays on screen.
        if (!model.isConfirmMode) {
            bottomLayer.hide()
        }
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        compareIcon.visibility = View.GONE
        // Blocks touches for the length of the exit animation; the second ShowAnimatorListener
        // callback clears it again.
        preventClickView.visibility = View.VISIBLE

        val bottomView = targetView
        // The render area is laid out again with the stored video size and two-depth set to false,
        // and the resulting margins are applied before the views animate.
        resizeRenderLayout(renderWidth, renderHeight, false) { (topMargin, bottomMargin) ->
            setTargetImageMargins(topMargin, bottomMargin)
            val animatorHelper = AnimatorHelper()
            animatorHelper.fadeOut(topEditView, 0L).fadeIn(galleryTopView)
            if (bottomView != null) {
                animatorHelper.slideOutDown(bottomView)
            }
            // The first callback shows the ad only when showConfirm is true. The second re-enables
            // touches, resets the video scope state and, unless the event camera scheme is active,
            // forwards a back press when callBackPressed is set.
            animatorHelper.start(
                ShowAnimatorListener(
                    {
                        if (showConfirm) {
                            adListener.onConfirm()
                        }
                    },
                    {
                        preventClickView.visibility = View.GONE
                        videoEditScopeViewModel.resetState()
                        if (!model.isEventCameraScheme() && callBackPressed) {
                            (activityContext as FragmentActivity).onBackPressed()
                        }
                    },
                    this
                )
            )
        }
        (activityContext as FragmentActivity).lifecycle.removeObserver(editFilterBottomView)
    }

    /**
     * Requires videoRenderLayout to be set already; the handler is bound as soon as it is created.
     */
    private fun initVideoControllerBar() {
        controllerBarView = root.findViewById(R.id.video_progress_bar)
        controllerBarHandler = VideoControllerBarHandler(
            controllerBarView!!,
            videoRenderLayout!!,
            videoEditScopeViewModel,
            vipContentViewModel
        ).also { it.bind() }
    }

    /**
     * Resets the edit state, dismisses the progress dialog and re-enables touch and double tap
     * once the first render is ready.
     */
    private fun onRenderReady() {
        resetEditState(true)
        progressDig!!.dismiss()
        preventClickView.visibility = View.GONE
        editRenderLayout!!.setDoubleTapSupported(true)
        editRenderLayout!!.showLoading(false)
    }

    /**
     * Chains the steps: probe the URI, store the video info, wait for the surface, set the source,
     * then size the render area from the reported width and height. A failed probe leaves the
     * layout unsized but dismisses the progress dialog and the click blocker. The subscription joins
     * compositeDisposable so it is disposed together with the others.
     */
    private fun initRenderLayout2() {
        val renderView = editRenderLayout
        if (renderView != null) {
            // Any layout change refreshes the render layout, keeping it in step with the view's
            // bounds.
            renderView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                renderView.refreshPreview()
            }
            val videoInfoLoader = VideoInfoLoader()
            videoInfoLoader.probeUri(activityContext, videoUri!!).subscribe({ videoInfo ->
                videoEditScopeViewModel.resetVideoInfo(videoInfo!!)
                // The source is set only when the render view is a VideoEditRenderLayout;
                // otherwise the surface callback does nothing. The boolean argument is false only
                // in BEAUTY_TOUCH_VIDEO mode.
                renderView.setSurfaceCallback(galleryController) {
                    val videoLayout = renderView as? VideoEditRenderLayout
                    videoLayout?.setSource(videoUri!!, editModeType != EditModeType.BEAUTY_TOUCH_VIDEO) { width, height ->
                        renderWidth = width
                        renderHeight = height
                        // The first value of the saved bottom menu state is the two-depth flag.
                        val isTwoDepth = bottomMenuState?.let { it.first!! as Boolean } ?: false
                        resizeRenderLayout(width, height, isTwoDepth, null)
                        setupRenderLayout(renderView as VideoEditRenderLayout)
                    }
                }
            }, {
                progressDig!!.dismiss()
                preventClickView.visibility = View.GONE
            }).also { RxUtils.addTo(it, compositeDisposable) }
            // Touch events routed through the mediator are handed to the edit renderer.
            appKuruTouchMediator.init({ event: MotionEvent -> renderView.renderView.editRenderer.canTouchEvent(event) }, renderView)
        }
    }

    /**
     * Does nothing when videoRenderLayout is null. Otherwise it resets the layout, marks the scope
     * as not ready, mutes audio unless the user is playing, and turns rendering on; the cast
     * throws if the renderer is not a VideoRenderer.
     */
    private fun setVideoInfo(videoInfo: VideoInfoLoader.VideoInfo) {
        val layout = videoRenderLayout
        if (layout != null) {
            layout.reset()
            layout.uri = videoInfo.uri
            videoUri = videoInfo.uri
            layout.videoEditScopeViewModel.isVideoReady = false
            layout.applyMute(!layout.videoEditScopeViewModel.isUserPlaying)
            val editRenderer = layout.renderView.editRenderer
            (editRenderer as VideoRenderer).setRenderingActive(true)
        }
    }

    private fun refreshRenderLayout() {
        if (editRenderLayout != null) {
            editRenderLayout!!.refreshPreview()
        }
    }

    /**
     * In the event camera scheme the gallery viewer is closed directly; otherwise edit mode is
     * exited without showing the ad.
     */
    internal fun handleBackPressed(callBackPressed: Boolean = false) {
        if (model.isEventCameraScheme()) {
            galleryViewerController.handleBack()
            return
        }
        exitEditMode(false, callBackPressed)
    }

    // region FILTER_IMPL
    private fun restoreGalleryControllers() {
        // All four controllers are restored before a filter is applied, so their adjustments are
        // not carried over.
        galleryController.faceSkinViewModel.restore()
        galleryController.faceBeautyViewModel.restore()
        galleryController.makeupViewModel.undo()
        galleryController.face3DBeautyViewModel.restore()
    }

    /**
     * A model with id -1 is ignored, and a null model throws at the !!. Failures in populate or
     * setPower are swallowed, so the filter is still applied with whatever power the model holds.
     * The pending dismissTask is cancelled first, and afterRunnable goes to setLutFilterModel.
     */
    private fun applyFilter(sodaFilterListModel: SodaFilterListModel?, showFilterName: Boolean, afterRunnable: Runnable?) {
        if (sodaFilterListModel!!.id == -1) {
            return
        }
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        try {
            sodaFilterListModel.populate()
            sodaFilterListModel.power = editFilterBottomView.getInitFilterPower()
        } catch (ignored: Exception) {
        }
        DelayedRunner.cancel(dismissTask)
        restoreGalleryControllers()
        editRenderLayout?.setLutFilterModel(sodaFilterListModel.lutFilterModel, afterRunnable)
        updateFilterPowerSeekBar(sodaFilterListModel.lutFilterModel)
        sodaPowerSeekBar.refresh()
        updateFilterSeekBar(false)
        setMakeupOnOff(true)
        if (showFilterName) {
            animateFilterSwipe(true)
        }
    }

    private fun applyLutFilter() {
        restoreGalleryControllers()
        // The model is looked up through the filter helper from the filter panel's view model.
        val filterModel = filterHelper.filterModelFor(editFilterBottomView.filterViewModel)
        editRenderLayout?.setLutFilterModel(filterModel.lutFilterModel)
    }

    private fun stopVideoControllerBar() {
        controllerBarHandler?.hide()
    }

    /**
     * A stored style takes priority over the default filter; its sticker is applied only once
     * setStyle calls back.
     */
    private fun applyHistoryOrDefault() {
        if (filterHelper.hasHistory()) {
            editRenderLayout?.setStyle(filterHelper.currentStyle()) { applyStyleSticker(filterHelper.currentStyle()) }
            return
        }
        applyDefaultFilter()
    }

    // Cancels the pending run of the task and runs it right away.
    private fun runDelayedTaskNow() {
        DelayedRunner.removeCallbacks(delayedTask)
        delayedTask.run()
    }

    private fun applyDefaultFilter() {
        applyLutFilter()
    }
    // endregion

    // region STYLE_IMPL
    private fun applySelectedStyle() {
        // The original item is never applied, and nothing happens while editRenderLayout is null.
        val selectedStyleItem = editStyleBottomView.selectedStyleItem
        if (editRenderLayout != null && !selectedStyleItem.isEmptyItem) {
            editRenderLayout!!.setStyle(selectedStyleItem.style) { onStyleItemChanged(styleItem = selectedStyleItem) }
        }
    }

    private fun onStyleItemChanged(styleItem: StyleItem) {
        // Reshape stays enabled only when the selected style both supports it and has it enabled.
        bottomLayer.setMenuEnabled(
            EditModeType.RESHAPE,
            editStyleBottomView.selectedStyleItem.useAppDistortion() && editStyleBottomView.selectedStyleItem.isAdjustableDistortion
        )
        bottomLayer.setMenuEnabled(EditModeType.BEAUTY, editStyleBottomView.selectedStyleItem.useAppBeauty())
        refreshEditState(true)
        progressDig!!.dismiss()
        preventClickView.visibility = View.GONE
        editRenderLayout!!.setCurrentStyle(styleItem.style)
        editRenderLayout!!.setDoubleTapSupported(true)
        editRenderLayout!!.showLoading(false)
    }
    // endregion

    // region BEAUTY3D
    private fun observeBeautySelection() {
        // Selection events are dropped while the 3D beauty panel is hidden, and the current
        // selection's power is set at once, so the value matches the selection before any change
        // arrives.
        val onChangedSelectedItem: Observable<Beauty> = galleryController.face3DBeautyViewModel.onChangedSelectedItem
        val disposable = onChangedSelectedItem
            .filter { edit3DBeautyBottomView.visibility == View.VISIBLE }
            .subscribe { beauty -> on3DBeautyChanged(beauty) }
        set3DBeautyPowerValue(galleryController.face3DBeautyViewModel.getSelectedBeauty())
        compositeDisposable.add(disposable)
    }
    // endregion

/*
 * Wires video retouching into the edit screen and keeps the shared power seek bar in step with the
 * selected beauty, 3D beauty or face-shape item. initRetouch builds a single VideoChangeHandler,
 * an environment object and a retouch listener. It hands those same instances to both the retouch
 * controller and the presenter, then publishes them through an activity-scoped view model so other
 * components reach the same objects. Apply and cancel both finish retouching first, then refresh
 * or undo the gallery view models and return playback to the position held by
 * videoEditScopeViewModel. Subscriptions are added to the compositeDisposable that the controller
 * and presenter also receive.
 */

/**
 * Relies on EditLayout members such as galleryController, sodaPowerSeekBar,
 * videoEditScopeViewModel, compositeDisposable and the edit bottom views, which are used here but
 * not declared here.
 */

    // Initializing retouch in the Video
    private fun initRetouch() {

        val videoRender = targetImage
        // Both casts throw ClassCastException if the layout holds another view or renderer type,
        // and the !! throws if videoRenderLayout is still null.
        val renderLayout = videoRenderLayout!!.renderView as VideoEditRenderView
        val inputManager = videoRenderLayout!!.videoInputManager
        val renderer = videoRenderLayout!!.renderView.editRenderer as VideoRenderer
        val fragmentManager = (context as FragmentActivity).supportFragmentManager

        // Emits a single true and completes, so the presenter always receives edit mode as on.
        val editModeObserver = Observable.just(true)
        val renderedObserver = renderer.getSizeObservable().map { true }

        // One handler is shared by the controller and the presenter so both work from the same
        // video info; each change is forwarded to onVideoInfoChanged.
        videoChangeHandler = VideoChangeHandler(inputManager, VideoInfoLoader(), this.videoEditScopeViewModel) { videoInfo ->
            this.onVideoInfoChanged(videoInfo)
        }

        // Each method casts editRenderLayout at call time instead of capturing a reference, so it
        // reads whatever layout is current; editContent builds a fresh snapshot on every call.
        val editEnvironment = object : VideoEditEnvironment {
            override fun eglCore(): EglCore {
                return (editRenderLayout as VideoEditRenderLayout).eglCore!!
            }
            override fun editContent(): EditContent = buildEditSnapshot()
            override fun isMute(): Boolean = (editRenderLayout as VideoEditRenderLayout).mute
            override fun getVideoSize(): Size = Size((editRenderLayout as VideoEditRenderLayout).videoWidth, (editRenderLayout as VideoEditRenderLayout).videoHeight)
            override fun getOriginalWidth(): Int = videoEditScopeViewModel.currentVideoInfo!!.width
            override fun getOriginalHeight(): Int = videoEditScopeViewModel.currentVideoInfo!!.height
        }

        val retouchListener = object : VideoEditRetouchController.RetouchEditListener {
            // Resets all five gallery view models, then the beauty renderer if one exists, then
            // clears retouch data held by the renderer.
            override fun onEditCancelled() {
                galleryController.manualBeautyViewModel.resetAll(false)
                galleryController.faceBeautyViewModel.resetAll(false)
                galleryController.faceSkinViewModel.resetAll(false)
                galleryController.faceShapeViewModel.reset(false)
                galleryController.face3DBeautyViewModel.resetAll(false)

                bodyBeautyController?.reset()
                renderer.clearTouchUniforms()
                renderer.requestRenderAfter { }
            }

            // removeRetouchFragment runs first; the bottom views are then hidden and refreshed so
            // they show the applied values, and the mode is confirmed as BEAUTY_TOUCH_VIDEO.
            override fun onEditDone(featureNClick: EPNClickEvent) {
                videoEditRetouchHandler.removeRetouchFragment()
                hideAllBottomViews()
                editStyleBottomView.refreshStyles()
                editFilterBottomView.refresh()
                editMakeUpBottomView.refreshContentList()
                editBeautyBottomView.refreshAdapterList()
                editReshapeBottomView.refresh()
                edit3DBeautyBottomView.refreshList()
                editStyleBottomView.refreshStyles()
                editBodyBeautyBottomView.refreshList()

                // Clears the canceling flag before playback is returned to the scope view model's
                // current position.
                videoRenderLayout?.canceling = false
                videoRenderLayout?.restorePosition(videoEditScopeViewModel.playbackPosition)
                confirmEditMode(EditModeType.BEAUTY_TOUCH_VIDEO, featureNClick)
            }

            // Re-enters BEAUTY_TOUCH_VIDEO edit mode, reapplies the history style and undoes each
            // gallery view model, which returns them to their earlier state.
            override fun onEditStarted(featureNClick: EPNClickEvent) {
                videoEditRetouchHandler.removeRetouchFragment()
                startEditModeUnconfirmed(EditModeType.BEAUTY_TOUCH_VIDEO, featureNClick)
                hideAllBottomViews()
                restoreStyleHistory()

                galleryController.manualBeautyViewModel.undo()
                galleryController.faceBeautyViewModel.undo()
                galleryController.faceSkinViewModel.undo()
                galleryController.faceShapeViewModel.undo()
                galleryController.face3DBeautyViewModel.undo()

                // Reapplies the body-beauty view model's applied items to the renderer; this step
                // is skipped when beautyRendererOf returns null.
                bodyBeautyController?.applyValues(bodyBeautyViewModel.values)

                videoRenderLayout?.canceling = false
                videoRenderLayout?.restorePosition(videoEditScopeViewModel.playbackPosition)
            }
        }

        // The controller is built before the presenter because the presenter takes it as an
        // argument; progressDig!! throws if the dialog is null.
        videoEditRetouchAction = VideoEditRetouchController(videoRender, renderLayout, videoEditScopeViewModel,
                vipContentViewModel, renderer, inputManager, videoChangeHandler, fragmentManager, editEnvironment,
                retouchListener, progressDig!!, compositeDisposable)

        // The lambda calls exitDelegateProvider on every use, so a captureDelegate assigned later
        // is still seen.
        videoEditRetouchHandler = VideoRetouchPresenter(renderLayout, videoRender, fragmentManager,
                inputManager, renderer, videoEditScopeViewModel, videoChangeHandler, videoEditRetouchAction,
                editModeObserver, { exitDelegateProvider() }, renderedObserver, editEnvironment, compositeDisposable)

        // The provider is scoped to the activity, so every fragment of that activity receives this
        // same container and the objects set on it; context must be a FragmentActivity.
        val retouchContainerViewModel = ViewModelProvider(context as FragmentActivity).get(VideoEditRetouchContainerViewModel::class.java)
        retouchContainerViewModel.setRetouchAction(videoEditRetouchAction)
        retouchContainerViewModel.setRetouchHandler(videoEditRetouchHandler)
        retouchContainerViewModel.setVideoInputManager(inputManager)
        retouchContainerViewModel.setRetouchListener(retouchListener)
        // The play range runs from 0 to the current video's duration; endTimeMs throws if no video
        // info is loaded when it is called.
        retouchContainerViewModel.setPlayRangeProvider(object : PlayRangeProvider {
            override fun endTimeMs(): Long = videoEditScopeViewModel.currentVideoInfo!!.durationMs
            override fun startTimeMs(): Long = 0L
        })
    }

    private fun onStyleItemChanged(event: StyleItemEvent) {
        applyStyleSticker(event.styleItem())
    }

    private fun on3DBeautyChanged(beauty: Beauty) {
        set3DBeautyPowerValue(beauty)
    }

    /**
     * Returns true only when a delegate exists and its checkExit returns false; a null delegate
     * yields null == false, which is false.
     */
    private fun exitDelegateProvider(): Boolean {
        return captureDelegate?.checkExit(buildEditSnapshot()) == false
    }

    /**
     * A fullDuplex item centres the seek bar offset. The stored power is multiplied by 100 before
     * rounding, so 0.5 becomes progress 50, and the item's default becomes the bar's default.
     */
    private fun set3DBeautyPowerValue(beauty: Beauty) {
        val faceBeautyViewModel: FaceBeautyViewModel = galleryController.face3DBeautyViewModel
        if (beauty.fullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }

        val power = faceBeautyViewModel.getPower(beauty)
        sodaPowerSeekBar.effectiveProgress = NumberUtil.roundToInt(power * 100f)
        sodaPowerSeekBar.setDefaultValue(beauty.defaultValue)
    }

    /**
     * Does the same as set3DBeautyPowerValue, but reads the power from the basic face beauty view
     * model.
     */
    private fun setBeautyPowerValue(beauty: Beauty) {
        val faceBeautyViewModel: FaceBeautyViewModel = galleryController.faceSkinViewModel
        if (beauty.fullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }

        val power = faceBeautyViewModel.getPower(beauty)
        sodaPowerSeekBar.effectiveProgress = NumberUtil.roundToInt(power * 100f)
        sodaPowerSeekBar.setDefaultValue(beauty.defaultValue)
    }

    /**
     * Updates the local field and the scope view model together so the two never disagree.
     */
    private fun setEditModeType(value: EditModeType) {
        editModeType = value
        videoEditScopeViewModel.editMode = value
        videoEditScopeViewModel.emitEditMode()
    }

    /**
     * The face-shape offset is always DEFAULT. The bar is shown only when a reshape item is
     * selected and is never hidden here, and a render is requested only when the layout exists.
     */
    private fun setFaceShapePowerValue(faceShape: FaceShape) {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (!editReshapeBottomView.getType().isNone) {
            showPowerSeekBar(true)
        }
        val power = galleryController.faceShapeViewModel.getPower(faceShape)
        sodaPowerSeekBar.effectiveProgress = NumberUtil.roundToInt(power * 100f)
        sodaPowerSeekBar.setDefaultValue(faceShape.defaultValue)
        if (editRenderLayout != null) {
            editRenderLayout!!.requestRender()
        }
    }

    /**
     * Writes temporary values from the config. When no face shape matches, it falls back to the
     * NATURAL default with power 0. The basic and advanced beauty lists each receive their own
     * matched parameter map.
     */
    private fun setLensBeauty(beautyConfig: BeautyConfig) {
        val ugcBeautyManager = UgcBeautyManager()
        val shapeItem = ugcBeautyManager.getFaceShape(galleryController.beautyManager.container.faceShapeList, beautyConfig)
        if (shapeItem != null) {
            galleryController.faceShapeViewModel.setTempFaceShapeAndPower(shapeItem.first, shapeItem.second)
        } else {
            galleryController.faceShapeViewModel.setTempFaceShapeAndPower(galleryController.faceShapeViewModel.getDefaultItem(QualityMode.NATURAL, galleryController.faceShapeViewModel.isAiSkinMode), 0F)
        }
        val beautyParams = ugcBeautyManager.getBeautyParams(galleryController.faceBeautyViewModel.beautyList, beautyConfig)
        beautyParams.forEach { entry ->
            galleryController.faceBeautyViewModel.setTempBeautyPower(entry.key, entry.value)
        }
        val advanceBeautyParams = ugcBeautyManager.getBeautyParams(galleryController.faceSkinViewModel.beautyList, beautyConfig)
        advanceBeautyParams.forEach { entry ->
            galleryController.faceSkinViewModel.setTempBeautyPower(entry.key, entry.value)
        }
    }

    /**
     * Sets the makeup source's enabled and visible flags to the same value.
     */
    private fun setMakeupOnOff(on:Boolean) {
        galleryController.beautyManager.makeupStore.setMakeupEnabled(on)
        galleryController.beautyManager.makeupStore.setMakeupVisible(on)
    }

    private fun setStartEditMode(editMode: Boolean) {
        isStartEditMode = editMode
        model.isInEditMode = editMode
    }

    /**
     * A change of the VIP state re-renders the preview, so the frame shown matches the state that
     * now applies (guess from the name and the subscription in init).
     */
    @Suppress("UNUSED_PARAMETER")
    private fun updateRenderRecording(vipEnabled: Boolean) {
        videoRenderLayout?.requestRender()
    }

    /**
     * Each call installs a new TouchListener, replacing the one set before.
     */
    private fun setTouchEventListener(checkKuruTouch: Boolean) {
        editRenderLayout?.setTouchEventListener(TouchListener(checkKuruTouch, this))
    }

    private fun onVideoInfoChanged(videoInfo: VideoInfoLoader.VideoInfo) {
        setVideoInfo(videoInfo)
    }

    /**
     * Logs the menu code for the mode and a button value chosen by isConfirmed, passes value
     * through between them unchanged, and fixes MT to video.
     */
    private fun logMenuDone(mode: EditModeType, isConfirmed: Boolean, value: String?) {
        AnalyticsLogger.logEvent("edit", "video", "menuDone",
                paramsOf(
                        "Menu" to mode.menuOpenItemCode,
                        "Button" to isConfirmed.partial("apply", "cancel"),
                        value,
                        "MT" to "video"))
    }

    /**
     * Hides the power group while no beauty type is selected, and the subscription ignores changes
     * while the type is none. The initial setBeautyPowerValue call is not gated, so the bar values
     * are set even while the group is hidden. powerSeekBarGroup!! throws if the group is null.
     */
    private fun observeBeautyPower() {

        if (editBeautyBottomView.type.isNone) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
        }
        val disposable: Disposable = galleryController.faceSkinViewModel.onChangedSelectedItem
                .filter { !editBeautyBottomView.type.isNone }
                .subscribe { beauty -> setBeautyPowerValue(beauty) }

        setBeautyPowerValue(galleryController.faceSkinViewModel.getSelectedBeauty())
        compositeDisposable.add(disposable)

    }

/*
 * Drives the video edit screen: it takes its child views from an inflated root, binds each bottom
 * edit panel to a view model from the gallery controller, and reacts to the scope view model's
 * streams for edited state, captured frames and edit mode. Each edit mode the user enters is
 * recorded in a per-mode analytics map, which is read once when the save click is reported. The
 * shared power seek bar is set up separately for face beauty, reshape, switch-type beauty and body
 * beauty items, each with its own offset and value source. Playback is resumed in onPrepareEdit
 * and paused in onReleaseEdit. The lateinit panel fields are assigned only in initViews, so any
 * method that touches them needs initViews to have run first.
 */

    private fun initViews() {
        // An empty listener makes the root clickable, so taps on empty areas are consumed instead
        // of reaching the views behind this layout.
        root.setOnClickListener { }
        addView(root)
        targetImage = root.findViewById(R.id.fake_image)!!

        editBeautyBottomView = root.findViewById(R.id.bottom_beauty_view)!!
        editReshapeBottomView = root.findViewById(R.id.bottom_face_shape_view)!!
        reshapeTogglePartial = root.findViewById(R.id.reshape_toggle_partial)!!
        edit3DBeautyBottomView = root.findViewById(R.id.bottom_3d_beauty_view)!!
        editMakeUpBottomView = root.findViewById(R.id.bottom_makeup_view)!!
        editVideoBeautyTouchBottomView = root.findViewById(R.id.bottom_video_retouch_view)!!
        editBodyBeautyBottomView = root.findViewById(R.id.bottom_body_beauty_view)!!

        animatedView = root.findViewById(R.id.tooltip_name_view)
        filterTitleView = root.findViewById(R.id.tooltip_name_text_view)
        filterSubtitleView = root.findViewById(R.id.tooltip_name_text_explain_view)
        cardView = root.findViewById(R.id.tooltip_makeup_color)
        val dig = root.findViewById<ProgressDig>(R.id.edit_progress)!!

        // The dig is reset before it is published to the shared progressDig field, so a new
        // session does not start from stale progress.
        dig.setProgress(0)
        progressDig = dig

        titleTextView = root.findViewById(R.id.category_tooltip)

        makeupTooltipBanner = root.findViewById(R.id.makeup_tooltip_banner)!!
        frameLayout = root.findViewById(R.id.edit_render_layout)

        // Event camera sessions show the studio wording on the save tooltip; every other session
        // shows the plain edit wording.
        if (model.isEventCameraScheme()) {
            root.findViewById<TextView>(R.id.edit_save_tooltip_text)!!.setText(R.string.studio_edit_saved)
        } else {
            root.findViewById<TextView>(R.id.edit_save_tooltip_text)!!.setText(R.string.edit_saved)
        }
        setupSeekBarListener()

        findTooltipView()

        // skip(1) drops the first emission, so only later VIP status changes reach
        // updateRenderRecording.
        compositeDisposable.add(
            vipContentViewModel.observeVipEnabled()
                .skip(1)
                .subscribe { updateRenderRecording(it) }
        )

        // A tap on the reshape tooltip is forwarded only while the reshape panel is visible;
        // otherwise it is ignored.
        bodyBeautyHelper.bind(root.findViewById<View>(R.id.reshape_tooltip)) {
            if (editReshapeBottomView.visibility == View.VISIBLE) {
                reshapeTooltipController?.onClick()
            }
        }

        bodyBeautyHelper.bind(root.findViewById<View>(R.id.body_beauty_tooltip)) {
            bodyBeautyTimer?.dismiss()
        }

        // Save starts disabled and is turned on only through updateSaveButtonState when the edited
        // state stream emits.
        topEditView.setSaveBtnEnable(false)

        // distinctUntilChanged means the save button is recomputed only when the edited flag
        // actually changes, not on repeated equal values.
        videoEditScopeViewModel.observeEditedState().distinctUntilChanged().publishSafe().subscribe {
            updateSaveButtonState()
        }.addTo(compositeDisposable)

        videoEditScopeViewModel.observeCaptureResult().publishSafe().subscribe {
            // The !! throws if the capture stream ever emits null.
            showCapturedImage(it!!)
        }.addTo(compositeDisposable)

        // Each listed mode marks its own entry true, for example entering MAKEUP then LUT leaves
        // both set. Modes not listed fall to the empty branch and are not recorded.
        videoEditScopeViewModel.editModeSubject.subscribe {
            when(it) {
                EditModeType.BEAUTY -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.RESHAPE -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.STYLE -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.THREE_D_BEAUTY -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.BEAUTY_TOUCH_VIDEO -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.MAKEUP -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.BODY_BEAUTY -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                EditModeType.FILTER -> featureNClickMap.setEPNClickEventState(editModeType = it, state = true)
                else -> {}
            }
        }.addTo(compositeDisposable)
    }

    private fun sendSaveNClick() {
        val paths = buildNClickParams(
            Pair("GSP", GNBViewModel.startPathName),
            Pair("MT", "video")
        )
        // Map keys are converted from EditModeType to each mode's itemCode before the distortion
        // string is built.
        val feature = EPNClickViewModel.buildDistortionString(
            featureNClickMap.map { (key, value) -> kotlin.Pair(key.itemCode, value) }.toMap()
        )
        // A feed camera host reports under studioconfirm with its own value; any other host
        // reports under edit with an empty extra field.
        val nClickData = if (activityContext is FeedCameraActivity) {
            Pair("studioconfirm", (activityContext as FeedCameraActivity).paramsText)
        } else {
            Pair("edit", "")
        }
        AnalyticsLogger.sendClick(
            nClickData.first,
            "bottom",
            "save",
            listOf(paths, feature, nClickData.second).buildToNClickDataStr()
        )
        // A second, VIP-specific save event is sent in addition to the click above, using the
        // 3D beauty view model.
        SaveNClicksSender.sendVipFeatureWithType(
            SaveNClicksSender.VipFeatureMode.EDIT,
            SaveNClicksSender.VipFeatureAction.EDIT_SAVE,
            vipContentViewModel,
            galleryController.face3DBeautyViewModel,
            VipTooltipLayer.EditMediaType.VIDEO
        )
    }

    /**
     * Beauty.NONE hides the whole seek bar group and returns before any offset or value is set.
     */
    private fun updatePowerSeekBarForBeauty(beautyItem: Beauty, partialOption: PartialOption) {
        if (beautyItem == Beauty.NONE) {
            powerSeekBarGroup!!.visibility = View.INVISIBLE
            return
        }

        // The group is shown only when the reshape panel does not ask to hide the seek bar;
        // otherwise its visibility is left as it was.
        if (!editReshapeBottomView.getType().isNone) {
            powerSeekBarGroup!!.visibility = View.VISIBLE
        }
        // Full-duplex items get a centered offset, so the bar runs both ways from the middle;
        // other items start from the default edge.
        if (beautyItem.fullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }

        if (!editReshapeBottomView.getType().isNone) {
            showPowerSeekBar(true)
        }

        val power = galleryController.faceBeautyViewModel.getPower(beautyItem, partialOption)
        // Stored power is a fraction scaled to the bar's 0 to 100 range: for example 0.35 becomes
        // 35 after rounding.
        sodaPowerSeekBar.effectiveProgress = MathUtils.round(power * 100F)
        sodaPowerSeekBar.setDefaultValue(beautyItem.defaultValue)
        // A render is requested so the preview shows the newly selected item without waiting for
        // the next change.
        editRenderLayout?.requestRender()
    }

    private fun setupBottomViewModels() {
        val makeupViewModel = galleryController.makeupViewModel
        // Any makeup parameter change triggers a re-render of the edit preview.
        makeupViewModel.requestListener = object : MakeupViewModel.OnRequestRenderListener {
            override fun onChangedMakeupParam() {
                editRenderLayout?.requestRender()
            }
        }
        editMakeUpBottomView.setMakeUpViewModel(makeupViewModel, true)
        editBeautyBottomView.setBeautyViewModel(galleryController.faceSkinViewModel, true)
        editReshapeBottomView.setBeautyViewModel(galleryController.faceBeautyViewModel, galleryController.faceShapeViewModel)
        edit3DBeautyBottomView.setBeautyViewModel(galleryController.face3DBeautyViewModel)
        editBodyBeautyBottomView.setViewModel(bodyBeautyViewModel)
    }

    /**
     * The offset is reset to default first, so it is centered only when the selected item is full
     * duplex.
     */
    private fun resetSeekBarForBeauty() {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        // With no selected item the bar's visibility is left unchanged.
        if (editBeautyBottomView.isBeautyType) {
            val beauty = galleryController.face3DBeautyViewModel.getSelectedBeauty()
            sodaPowerSeekBar.visibility = View.VISIBLE
            if (beauty.fullDuplex) {
                sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
            }
            showPowerSeekBar(false)
        }
    }

    private fun updateSeekBarForSwitch() {
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (editBeautyBottomView.isBeautyType) {
            val beauty = galleryController.faceSkinViewModel.getSelectedBeauty()
            // Switch items are on or off and have no strength, so the bar is removed with GONE
            // rather than only hidden.
            if (galleryController.faceSkinViewModel.isSwitchItem(beauty)) {
                sodaPowerSeekBar.visibility = View.GONE
            } else {
                sodaPowerSeekBar.visibility = View.VISIBLE
                if (beauty.fullDuplex) {
                    sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                }
            }
            showPowerSeekBar(false)
        }
    }

    /**
     * The offset is chosen the same way as for face items, but value and default come from the
     * body beauty view model.
     */
    private fun updateBodyBeautySeekBar(type: BodyBeautyType) {
        if (type.isFullDuplex) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        } else {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        }

        val power = bodyBeautyViewModel.getValue(type)
        val defaultValue = bodyBeautyViewModel.getDefaultValue(type)
        // Scaled like the face items: a body value of 0.5 shows as 50.
        sodaPowerSeekBar.effectiveProgress = MathUtils.round(power * 100F)
        sodaPowerSeekBar.setDefaultValue(defaultValue)
    }

    override fun onPrepareEdit() {
        isBodyBeautyTooltipShown = true
        // Playback resumes if the video is playing now or was playing before the edit began;
        // wasPlaying is also passed to resume. Otherwise the still frame is refreshed.
        if (videoEditScopeViewModel.isPlaying || videoEditScopeViewModel.isUserPlaying) {
            videoEditScopeViewModel.emitIsPlaying(true)
            videoRenderLayout?.startRender(videoEditScopeViewModel.isUserPlaying)
        } else {
            editRenderLayout!!.refreshPreview()
        }

        // The saving flag is cleared on both branches; the !! throws if editRenderLayout is null.
        editRenderLayout!!.saving = false
    }

    override fun onReleaseEdit() {
        isBodyBeautyTooltipShown = false
        // Playback is paused before the original-view refresh runs.
        videoRenderLayout?.onPause()
        refreshAfterOriginal()
    }

    fun showExitDialog(resId: Int, onExit: DialogInterface.OnClickListener, onCancel: DialogInterface.OnClickListener) {
        // The host activity is cast to Activity for the dialog builder; the two listeners are
        // bound to the exit and cancel buttons.
        CustomAlertDialog.Builder(activityContext as Activity)
            .setContentRes(resId)
            .setPositiveButton(R.string.common_exit, onExit)
            .setNegativeButton(R.string.common_cancel, onCancel)
            .setCancelable2(true)
            .show()
    }

/*
 * The video editor screen. Opening a gallery item shows its first frame as a still preview, sets
 * up the render layout, controller bar, edit views and retouch, and records a snapshot for exit
 * checks. One bottom panel per edit mode is shown at a time. hideAllBottomViews resets whichever
 * panel is visible and re-enables menus from the selected style item. isPhotoMode works as the
 * back-press handler: it cancels the open panel, otherwise it asks to confirm discarding changes
 * or closes the editor. handlingBack blocks repeated back presses, and onDetachedFromWindow
 * releases views, disposables, gallery lists and temporary retouch files.
 */

// This file holds the last part of VideoEditLayout: item selection, mode and tooltip handling,
// access to the bottom views, and the back-press flow. Members declared in other parts that
// this part uses:
//   private fun setUpBottomViewListeners()
//   private fun restoreStyleHistory()
//   private fun onDiscardConfirmed(layout: VideoEditLayout, dialog: DialogInterface, which: Int)
//   private fun resetFilterPanel(layout: VideoEditLayout)
//   private fun onDialogDismiss(dialog: DialogInterface, which: Int)
//   private fun refreshVideoLayout(layout: VideoEditLayout)
//   private fun refreshBodyBeauty(layout: VideoEditLayout)
//   private fun finishThreeDBeauty(layout: VideoEditLayout)
//   private fun switchEditMode(editModeType: EditModeType)
//   private fun hideReshapeView(layout: VideoEditLayout)
//   private fun initRenderLayout()
//   private fun startEditModeUnconfirmed(mode: EditModeType, featureNClick: com.linecorp.sodacam.android.ep.nclick.FeatureNClick)
//   private fun applyStyleItem(styleItem: StyleItem, isNotSameItem: Boolean, scheme: Boolean, fromUser: Boolean, afterRunnable: Runnable?)
//   private fun buildEditSnapshot(): EditSnapshot
//   private fun postToRenderLayout(runnable: Runnable)
//   private fun setTargetBitmapFromLayout(bitmap: Bitmap?, type: EditModeType)
//   private fun resetBottomView(bottomView: View)
//   private fun getBodyBeautyViewModel(): EditBodyBeautyListViewModel
//   private fun getVideoEditScopeViewModel(): VideoEditScopeViewModel
//   private fun initVideoControllerBar()
//   private fun handleBackPressed(callBackPressed: Boolean = false)
//   private fun stopVideoControllerBar()
//   private fun runDelayedTaskNow()
//   private fun initRetouch()
//   private fun setEditModeType(value: EditModeType)
//   private fun setMakeupOnOff(on: Boolean)
//   private fun setStartEditMode(editMode: Boolean)
//   private fun setupBottomViewModels()
//   fun showExitDialog(resId: Int, onExit: DialogInterface.OnClickListener, onCancel: DialogInterface.OnClickListener)

    override fun onItemSelected(item: GalleryItem?, editModeType: EditModeType) {
        // Logs the editor-open event with the media type fixed to video and the path the user came
        // from.
        AnalyticsLogger.sendEvent(
            "edit",
            "mode",
            "open",
            hashMapOf(
                "MT" to "video",
                "GSP" to GNBViewModel.startPathName
            )
        )
        GalleryClickViewModel.onEditOpen()
        // A null item throws here, after the event has been logged and the gallery click model
        // notified, but before any editor state is touched.
        videoUri = item!!.uri
        captureUri = videoUri
        // The style and face skin view models both switch to video mode before any panel is built,
        // so their lists are prepared for video.
        galleryController.styleViewModel.setVideo(true)
        galleryController.faceSkinViewModel.apply {
            isVideo = true
        }

        // Reset before setup because showExitConfirm later decides from hasChanges on this view
        // model whether to ask before leaving.
        videoEditScopeViewModel.resetState()
        setEditModeType(editModeType)

        // The VIP tooltip layer is marked unfinished, and the progress dialog plus
        // preventClickView block input while the preview loads. While the dialog shows,
        // onMenuItemSelected and back presses are swallowed.
        vipTooltipLayer.setInitFinished(false)
        setStartEditMode(true)
        progressDig!!.show(ProgressDig.Mode.EDIT)
        preventClickView.visibility = View.VISIBLE
        this.targetImage.visibility = View.VISIBLE
        // Loads the URI as a bitmap capped at screen size. For videos, thumbnail options with
        // frame(0L) take the frame at time zero, with a failure drawable and the thumbnail disk
        // cache strategy.
        Glide.with(context)
            .asBitmap()
            .load(videoUri)
            .override(
                screenSizeHelper.getScreenWidth(),
                screenSizeHelper.getScreenHeight()
            )
            .let {
                if (item.isVideo) {
                    it.apply(
                        ThumbnailOptions()
                            .frame(0L)
                            .fitCenter()
                            .override(
                                screenSizeHelper.getScreenWidth(),
                                screenSizeHelper.getScreenHeight()
                            )
                            .error(R.drawable.loading_img_fail)
                            .diskCacheStrategy(DiskCacheStrategyHolder.RESOURCE)
                    )
                } else {
                    it
                }
            }
            .into(object : ImageLoadTarget<Bitmap>() {
                // Success and failure both end in setTargetBitmap, so the preview step
                // always completes, with a null bitmap when loading failed.
                override fun onResourceReady(resource: Bitmap, transition: LoadTransition<in Bitmap>?) {
                    setTargetBitmap(resource, editModeType)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    setTargetBitmap(null, editModeType)
                }
            })
        // Render layout, controller bar and edit views are initialized before the list type is
        // chosen, and before the exit snapshot is built from them.
        initRenderLayout()
        initVideoControllerBar()
        setupBottomViewModels()

        // Maps the edit mode to a VIP tooltip list. BEAUTY and GAN_SKIN share the BEAUTY list, and
        // any other mode, for example THREE_D_BEAUTY or BODY_BEAUTY_VIDEO, falls to ETC.
        when (editModeType) {
            EditModeType.STYLE -> {
                vipTooltipLayer.listType = VipTooltipLayer.ListType.STYLE
            }
            EditModeType.FILTER -> {
                vipTooltipLayer.listType = VipTooltipLayer.ListType.FILTER
            }
            EditModeType.MAKEUP -> {
                vipTooltipLayer.listType = VipTooltipLayer.ListType.MAKEUP
            }
            EditModeType.RESHAPE -> {
                vipTooltipLayer.listType = VipTooltipLayer.ListType.RESHAPE
            }
            EditModeType.BEAUTY, EditModeType.GAN_SKIN -> {
                vipTooltipLayer.listType = VipTooltipLayer.ListType.BEAUTY
            }
            else -> {
                vipTooltipLayer.listType = VipTooltipLayer.ListType.ETC
            }
        }
        // The controller bar reads back the list type just set, so both always use the same list.
        controllerBarHandler?.setListType(vipTooltipLayer.listType)

        captureDelegate = ExitConfirmChecker(buildEditSnapshot())

        // Retouch, bottom view listeners and UI event listeners come last, after the snapshot has
        // been taken.
        initRetouch()
        setUpBottomViewListeners()
        setupUiEventListener()
    }

    /**
     * Asks the panel's feature click object whether it is visible. Style always checks index 0,
     * and modes without a case, such as GAN_SKIN, report false.
     */
    fun isModeVisible(editModeType: EditModeType) =
        when (editModeType) {
            EditModeType.STYLE -> {
                editStyleBottomView.createNClickEvent(0).isUsed
            }

            EditModeType.FILTER -> {
                editFilterBottomView.createFilterEvent().isUsed
            }

            EditModeType.MAKEUP -> {
                editMakeUpBottomView.buildNClickData().isUsed
            }

            EditModeType.RESHAPE -> {
                editReshapeBottomView.buildEditLog().isUsed()
            }

            EditModeType.BEAUTY -> {
                editBeautyBottomView.createNClickLog().isUsed
            }

            EditModeType.THREE_D_BEAUTY -> {
                edit3DBeautyBottomView.editLogParams.isUsed
            }

            EditModeType.BODY_BEAUTY_VIDEO -> {
                editBodyBeautyBottomView.getBodyValues().isUsed
            }

            else -> false
        }

    /**
     * Clears any pending hide first, so a hide scheduled by an earlier tooltip cannot cut this one
     * short. The new text is then hidden duration milliseconds after the call, for example about
     * two seconds for 2000.
     */
    fun showTooltip(tooltipText: String?, duration: Long) {
        tooltipTextView!!.setPadding(0, 0, 0, EditLayout.getBottomMenuHeight())
        tooltipTextView!!.removeCallbacks(hideTooltipRunnable)
        tooltipTextView!!.text = tooltipText
        tooltipTextView!!.post(dismissRunnable)
        tooltipTextView!!.postDelayed(hideTooltipRunnable, duration)
    }

    /**
     * Returns false when there is nothing to discard, so the caller closes the editor itself.
     * Otherwise it shows the exit dialog and returns true so the back press counts as handled.
     */
    fun showExitConfirm(): Boolean {
        // 用户没有做任何操作，直接退出编辑页
        if (!videoEditScopeViewModel.hasChanges) {
            return false
        }
        showExitDialog(
            R.string.edit_alert_exit,
            DialogInterface.OnClickListener { dialog, which ->
                onDiscardConfirmed(this, dialog, which)
            },
            DialogInterface.OnClickListener { dialog, which ->
                onDialogDismiss(dialog, which)
            })
        return true
    }

    /**
     * Common resets come first: mute tooltip timer, controller bar, seek bar group and compare
     * icon. Each visible panel is then reset. Normally only one is visible, so usually one branch
     * runs.
     */
    fun hideAllBottomViews() {

        videoRenderLayout?.resetMuteTooltipTimer()
        stopVideoControllerBar()
        powerSeekBarGroup!!.visibility = View.INVISIBLE
        compareIcon.visibility = View.GONE
        // Makeup is enabled unless the selected style disables it. Reshape needs both hasReshape
        // and isReshapeEditable, so a style with reshape that cannot be edited still disables that
        // menu.
        setMakeupOnOff(!editStyleBottomView.isStyleSelected())
        bottomLayer.setMenuEnabled(EditModeType.MAKEUP, !editStyleBottomView.isStyleSelected())
        bottomLayer.setMenuEnabled(
            EditModeType.RESHAPE,
            editStyleBottomView.selectedStyleItem.useAppDistortion() && editStyleBottomView.selectedStyleItem.isAdjustableDistortion
        )
        bottomLayer.setMenuEnabled(EditModeType.BEAUTY, editStyleBottomView.selectedStyleItem.useAppBeauty())
        if (editFilterBottomView.visibility == View.VISIBLE) {
            resetBottomView(editFilterBottomView)
        }
        // The beauty panel, unlike the others, leaves the seek bar itself visible with the default
        // offset, even though the seek bar group above was made invisible.
        if (editBeautyBottomView.visibility == View.VISIBLE) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            sodaPowerSeekBar.visibility = View.VISIBLE
            resetBottomView(editBeautyBottomView)
        }
        if (editReshapeBottomView.visibility == View.VISIBLE) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            // Closing reshape also hides its tooltip and clears the reshape-editing flag in the
            // VIP model, so VIP state does not stay in editing mode.
            reshapeTooltipController?.hideReshapeTooltipIfVisible()
            vipContentViewModel.setReshapeOn(false)
            resetBottomView(editReshapeBottomView)
        }
        if (edit3DBeautyBottomView.visibility == View.VISIBLE) {
            sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            resetBottomView(edit3DBeautyBottomView)
        }
        // Makeup emits false on the gallery controller's visibility event so subscribers learn the
        // makeup panel closed.
        if (editMakeUpBottomView.visibility == View.VISIBLE) {
            resetBottomView(editMakeUpBottomView)
            galleryController.makeUpShownSubject.onNext(false)
        }

        // Style, beauty touch and body beauty panels turn off the render layout's tap trigger when
        // they close.
        if (editStyleBottomView.visibility == View.VISIBLE) {
            resetBottomView(editStyleBottomView)
            editRenderLayout!!.setEnableTapTrigger(false)
        }
        if (editVideoBeautyTouchBottomView.visibility == View.VISIBLE) {
            resetBottomView(editVideoBeautyTouchBottomView)
            editRenderLayout!!.setEnableTapTrigger(false)
        }
        if (editBodyBeautyBottomView.visibility == View.VISIBLE) {
            resetBottomView(editBodyBeautyBottomView)
            editRenderLayout!!.setEnableTapTrigger(false)
        }
        DelayedRunner.remove(hideTooltipRunnable)
        // The panel's close has run: the next back press is handled again.
        handlingBack = false
    }

    /**
     * While the progress dialog shows, the request is dropped but still reported as handled. The
     * method returns true on every path.
     */
    override fun onMenuItemSelected(editModeType: EditModeType): Boolean {
        if (progressDig!!.isDialogShowing) {
            return true
        }
        bottomLayer.markMenuSeen(editModeType)
        switchEditMode(editModeType)
        logMenuOpen(editModeType, EditMenuOpenType.CLICK)

        return true
    }

    /**
     * Every touch reaches the body beauty helper first, even if a child view later consumes it.
     * While makeupTooltipSubject holds true, any touch runs runDelayedTaskNow before normal
     * dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        bodyBeautyHelper.onTouchEvent(ev)
        if (makeupTooltipSubject.requireValue()) {
            runDelayedTaskNow()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Tears down in a fixed sequence: touch popups, dialog, render layout release, Rx
     * subscriptions, then each panel's resources. Shared gallery selections and caches are cleared
     * so they do not carry over to the next screen. The render layout is destroyed last, after the
     * retouch temp files are removed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        beautyTouchHandler.dismissAll()
        progressDig!!.dismiss()
        if (editRenderLayout != null)
            editRenderLayout!!.destroyRenderer()
        compositeDisposable.dispose()

        editMakeUpBottomView.release()
        editBeautyBottomView.resetAllBeauty()
        editReshapeBottomView.release()
        edit3DBeautyBottomView.resetBeauty()
        editBodyBeautyBottomView.release()
        galleryController.makeupViewModel.requestListener = null
        galleryController.getSelectedItems().clear()
        galleryController.getCachedItems().clear()
        vipContentBridge.disposeSubscriptions()
        controllerBarHandler?.clearDisposables()
        videoEditRetouchAction.clearTempFiles()
        editRenderLayout?.destroyRenderer()
        featureNClickMap.clear()
    }

    /**
     * Prepares the screen before applyStyleItem does the work. Pending tooltip callbacks are
     * removed and the hide runs at once, so an old tooltip cannot reappear over the new item.
     */
    protected fun applyStyleItem2(
        styleItem: StyleItem,
        isNotSameItem: Boolean,
        scheme: Boolean,
        fromUser: Boolean,
        afterRunnable: Runnable?
    ) {
        if (fromUser) {
            stickerModel = null
        }
        tooltipTextView!!.removeCallbacks(dismissRunnable)
        tooltipTextView!!.removeCallbacks(hideTooltipRunnable)
        hideTooltipRunnable.run()
        sodaPowerSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        if (editRenderLayout != null) {
            // Tap triggers are active only for a real, non-original style that does not come from
            // a scheme.
            editRenderLayout!!.setEnableTapTrigger(!styleItem.isEmptyItem && !scheme)
        }
        applyStyleItem(styleItem, isNotSameItem, scheme, fromUser, afterRunnable)
    }

    /**
     * Always true for this layout.
     */
    override fun isVideoMode(): Boolean {
        return true
    }

    /**
     * Handles a back press and returns true when it was consumed. After the dialog and re-entry
     * guards, a running remote task gets the press. Otherwise the first visible panel, checked in
     * the order filter, makeup, beauty, 3D, reshape, style, body beauty, is closed without
     * confirming its changes.
     */
    override fun isPhotoMode(): Boolean {
        if (progressDig!!.isDialogShowing) {
            return true
        }
        if (handlingBack) {
            return true
        }
        handlingBack = true
        if (remoteAsyncProgressHandler.isShowing()) {
            handleBackPressed()
            return true
        }
        if (editFilterBottomView.visibility == View.VISIBLE) {
            startEditModeUnconfirmed(EditModeType.FILTER, editFilterBottomView.createFilterEvent())
            // Cleanup that touches rendering is posted through postToRenderLayout rather than run
            // inline; filter, makeup, beauty, 3D and reshape all follow this pattern.
            postToRenderLayout {
                resetFilterPanel(
                    this
                )
            }
            return true
        }

        if (editMakeUpBottomView.visibility == View.VISIBLE) {
            // Makeup runs runDelayedTaskNow and restores the previous makeup before the layout
            // refresh (updateLayout, as its Cancel ends) is posted, so it draws the restored values.
            runDelayedTaskNow()
            startEditModeUnconfirmed(EditModeType.MAKEUP, editMakeUpBottomView.buildNClickData())
            editMakeUpBottomView.undoAndRefresh()
            postToRenderLayout {
                updateLayout(
                    this
                )
            }
            return true
        }

        if (editBeautyBottomView.visibility == View.VISIBLE) {
            startEditModeUnconfirmed(EditModeType.BEAUTY, editBeautyBottomView.createNClickLog())
            postToRenderLayout {
                refreshBodyBeauty(
                    this
                )
            }
            return true
        }
        if (edit3DBeautyBottomView.visibility == View.VISIBLE) {
            startEditModeUnconfirmed(EditModeType.THREE_D_BEAUTY, edit3DBeautyBottomView.editLogParams)
            postToRenderLayout {
                finishThreeDBeauty()
            }
            return true
        }
        if (editReshapeBottomView.visibility == View.VISIBLE) {
            startEditModeUnconfirmed(EditModeType.RESHAPE, editReshapeBottomView.buildNClickEvent())
            // If the reshape preset management fragment is open, only that fragment is closed and
            // handlingBack is cleared, so the next back press closes the reshape panel itself.
            if ((context as FragmentActivity).supportFragmentManager
                    .findFragmentByTag(
                        ReshapePresetManagementFragment.tag
                    ) != null
            ) {
                galleryController.faceBeautyViewModel.showPresetManagementEvent.onNext(false)
                handlingBack = false
                return true
            }
            postToRenderLayout {
                finishReshape()
            }
            return true
        }
        if (editStyleBottomView.visibility == View.VISIBLE) {
            // The style feature click index follows the active tap trigger; with no active trigger
            // it is 0, the same index isModeVisible checks.
            var position = if (editRenderLayout!!.isEditRendererEnabled()) {
                editRenderLayout!!.tapTriggerIdx
            } else {
                0
            }

            startEditModeUnconfirmed(EditModeType.STYLE, editStyleBottomView.createNClickEvent(position))
            editStyleBottomView.applyStyleParameters()
            restoreStyleHistory()
            return true
        }

        if (editBodyBeautyBottomView.visibility == View.VISIBLE) {
            startEditModeUnconfirmed(EditModeType.BODY_BEAUTY_VIDEO, editBodyBeautyBottomView.getBodyValues())
            // Body beauty rolls back its panel, pushes the view model's current values straight to
            // the renderer, and hides the panels without posting to the render layout.
            editBodyBeautyBottomView.resetToDefault()
            bodyBeautyController?.applyValues(bodyBeautyViewModel.values)
            hideAllBottomViews()
            return true
        }
        // With no panel open the guard is cleared. Then either the exit dialog takes over and the
        // press counts as handled, or the editor closes and false is returned.
        handlingBack = false
        if (showExitConfirm()) {
            return true
        }
        handleBackPressed(false)
        return false
    }

    /**
     * Hides the power seek bar group before a two-depth panel sets up its own bar. INVISIBLE keeps
     * its layout space.
     */
    private fun hideCurrentTwoDepth() {
        powerSeekBarGroup?.visibility = View.INVISIBLE
    }

    private fun showGuide() {
        guideView!!.visibility = View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun getHideRunnable(videoEditLayout: VideoEditLayout): Runnable = videoEditLayout.dismissTask

        @JvmStatic
        fun updateLayout(videoEditLayout: VideoEditLayout) = videoEditLayout.hidePowerSeekBar()

        // Accessors for the swipe listener above and for RenderViewListener and TouchListener.
        fun getCompareImageView(layout: VideoEditLayout): ImageView = layout.targetImage

        fun getControllerBarHandler(layout: VideoEditLayout) = layout.controllerBarHandler

        fun getEditModeType(layout: VideoEditLayout) = layout.editModeType

        fun getViewModelHolder(layout: VideoEditLayout) = layout.viewModelHolder

        fun scopeViewModelOf(layout: VideoEditLayout) = layout.videoEditScopeViewModel

        fun updateOnLayoutChange(layout: VideoEditLayout) = layout.updateOnLayoutChange()

        // Accessors for SaveActionHandler, ModeAnimatorListener and RenderViewListener.
        fun closeEditor(layout: VideoEditLayout) = layout.handleBackPressed(false)

        // The saved video leaves the editor with its edit state reset, as a plain close does.
        fun restoreEditState(layout: VideoEditLayout) = layout.resetEditState(false)

        fun finishEdit(layout: VideoEditLayout, showConfirm: Boolean, callBackPressed: Boolean) =
            layout.exitEditMode(showConfirm, callBackPressed)

        fun onMakeupModeShown(layout: VideoEditLayout) = layout.showMakeupTooltip()

        fun handleSchemeUriFromLayout(layout: VideoEditLayout) = layout.handleSchemeUri()

        fun setCameraSchemeFlag(layout: VideoEditLayout, flag: Boolean) {
            layout.cameraSchemeFlag = flag
        }

        // For HideAnimatorListener: the two-depth panel's editing state and the confirm guard,
        // both cleared when the panel's hide animation stops.
        fun setTwoDepthEnabled(layout: VideoEditLayout, enabled: Boolean) {
            layout.isEditing = enabled
        }

        fun setThirdFlag(layout: VideoEditLayout, flag: Boolean) {
            layout.isReshapeEditing = flag
        }

        fun isStyleTransitioning(layout: VideoEditLayout) = layout.cameraSchemeFlag

        fun changeEditMode(layout: VideoEditLayout, editModeType: EditModeType) = layout.switchEditMode(editModeType)

        fun updateEditModeType(layout: VideoEditLayout, editModeType: EditModeType) = layout.setEditModeType(editModeType)

        private fun getTitleTextView(layout: VideoEditLayout) = layout.titleTextView

        private fun getUpdateStyleRunnable(layout: VideoEditLayout) = layout.updateStyleRunnable

        private fun getDismissRunnable(layout: VideoEditLayout) = layout.dismissRunnable

        private fun onBodyBeautyToggled(layout: VideoEditLayout, success: Boolean) {
            if (success) {
                // The controller is built once and reused, but enable runs on every successful
                // load.
                if (layout.bodyBeautyController == null) {
                    layout.bodyBeautyController = BodyBeautyRenderer((layout.videoRenderLayout!!.renderView as VideoEditRenderView).editRenderer)
                }
                layout.bodyBeautyController?.enable()
                // After initializing, the currently selected body type is applied and the power
                // bar is shown with animation.
                layout.updateBodyBeautySeekBar(layout.bodyBeautyViewModel.selectedType)
                layout.showPowerSeekBar(true)
                layout.bodyBeautyTimer?.showPeopleTooltip()
            } else {
                // A failed load closes every bottom panel and resets the body-beauty panel, so the
                // user falls back out of body-beauty mode.
                layout.bodyBeautyTimer?.showDownloadError()
                layout.hideAllBottomViews()
                layout.resetBottomView(layout.editBodyBeautyBottomView)
            }
        }

        /**
         * An error is handled exactly like an unsuccessful load; the throwable itself is not
         * inspected.
         */
        private fun onBodyBeautyError(layout: VideoEditLayout, error: Throwable) {
            layout.bodyBeautyTimer?.showDownloadError()
            layout.hideAllBottomViews()
            layout.resetBottomView(layout.editBodyBeautyBottomView)
        }

        private fun onMakeUpContentChanged(layout: VideoEditLayout, model: GalleryMakeUpViewModel, content: kotlin.Pair<*, *>) {
            // The pair holds the previous content first and the current content second.
            val previousContent: Content = content.first as Content
            val currentContent: Content = content.second as Content
            // Counts as selected unless both sides are none.
            val isSelected: Boolean = !(previousContent.isNone() && currentContent.isNone())
            // Prefers the previous content and uses the current one only when the previous is
            // none. Example: previous none and current A give A, with the bar shown.
            val resolvedContent: Content = if (previousContent.isNone()) currentContent else previousContent
            if (!isSelected) {
                layout.powerSeekBarGroup!!.setVisibility(View.INVISIBLE)
            } else {
                layout.showPowerSeekBar(false)
                layout.sodaPowerSeekBar.refreshProgress()
            }
            val makeupType: Makeup? = model.selectedMakeup
            if (makeupType != null) {
                if (isSelected) {
                    // The default marker is set only when something is selected, but the power for
                    // the resolved content is always pushed to the stream.
                    layout.sodaPowerSeekBar.setDefaultValue(model.getDefaultPower(resolvedContent))
                }
                val power: Float = model.getPower(makeupType, resolvedContent)
                model.getOnChangedPower().onNext(power)
            }
        }

        /**
         * Confirming a discard runs the back-press path with callBackPressed set.
         */
        private fun onDiscardConfirmed(layout: VideoEditLayout, dialog: DialogInterface, which: Int) = layout.handleBackPressed(callBackPressed = true)

        private fun onDialogDismiss(dialog: DialogInterface, which: Int) {}

        private fun refreshRenderLayout(layout: VideoEditLayout) = layout.editRenderLayout!!.requestRender()

        private fun onHidePowerSeekBar2(layout: VideoEditLayout) = layout.hidePowerSeekBar2()

        private fun refreshBodyBeauty(layout: VideoEditLayout) = layout.hidePowerSeekBar2()

        private fun setBeautyEnabled(layout: VideoEditLayout, enabled: Boolean) {
            layout.beautyEnabled = enabled
        }

        /**
         * Restores the history or default filter first, then the filter panel from the layout's filter helper. It
         * then hides the power bar and all panels before reapplying the selected style.
         */
        private fun resetFilterPanel(layout: VideoEditLayout) {
            layout.applyHistoryOrDefault()
            layout.editFilterBottomView.restoreHistory(layout.filterHelper)
            layout.powerSeekBarGroup!!.setVisibility(View.INVISIBLE)
            layout.hideAllBottomViews()
            layout.applySelectedStyle()
        }
    }
}
