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
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryController
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel
import com.linecorp.sodacam.android.kuru.sticker.StickerModel
import com.fendezo.soda.android.R
import unnamed.AdListener
import unnamed.BalloonManager
import unnamed.BodyBeautyHelper
import unnamed.BodyBeautyTooltipController
import unnamed.BottomLayer
import unnamed.EditSession
import unnamed.ExitConfirmChecker
import unnamed.GalleryViewerController
import unnamed.SwipeGestureListener
import unnamed.VideoChangeHandler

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
    controller: GalleryController?,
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

    private var captureDelegate: ExitConfirmChecker? = null
    private var isLensBeautyEnabled: Boolean = false
    private var cameraSchemeFlag: Boolean = false
    private var isCaptureInProgress: Boolean = false
    private var isBeautyTooltipShown: Boolean = false
    private var isBodyBeautyTooltipShown: Boolean = false
    /**
     * Star-projected, so values read from this pair come out as Any? and need a cast before use.
     */
    private var bottomMenuState: Pair<*, *>? = null
    private var capturedImageDialog: CapturedImageDialogFragment? = null
    private var videoRenderLayout: VideoEditRenderLayout? = null
    private var isRenderReady: Boolean = false
    private var frameLayout: FrameLayout? = null
    private var isAdShown: Boolean = false
    /**
     * These lateinit views have no initializer. Reading one before it is assigned throws
     * UninitializedPropertyAccessException, which the init block must avoid.
     */
    lateinit var beautyBottomView: EditBeautyBottomView
    lateinit var editReshapeBottomView: EditReshapeBottomView
    private var handlingBack: Boolean = false
    lateinit var reshapeTogglePartial: PartialOptionToggleView
    private var editFinished: Boolean = false
    lateinit var beauty3DBottomView: Edit3DBeautyBottomView
    lateinit var editMakeUpBottomView: EPMakeUpBottomView
    lateinit var beautyTouchBottomView: EditVideoBeautyTouchBottomView
    lateinit var editBodyBeautyBottomView: EditBodyBeautyBottomView
    private var videoUri: Uri? = null
    private var captureUri: Uri? = null
    private var editModeType: EditModeType = EditModeType.DEFAULT
    private var targetImage: ImageView? = null
    private var animatedView: View? = null
    private var filterTitleView: TextView? = null
    private var filterSubtitleView: TextView? = null
    private var cardView: CardView? = null
    private var controllerBarView: VideoControllerBarView? = null
    private var bodyBeautyController: BodyBeautyRenderer? = null
    private var titleTextView: TextView? = null
    private var tooltipTextView: TextView? = null
    /**
     * Both dimensions stay 0 until assigned, so anything derived from them earlier sees a zero
     * size.
     */
    private var renderWidth: Int = 0
    private var renderHeight: Int = 0
    private var stickerModel: StickerModel? = null
    private var beautyEnabled: Boolean = false
    private var isVideoPlaying: Boolean = false
    private var hasPendingUpdate: Boolean = false
    private var videoEditRetouchHandler: VideoRetouchPresenter? = null
    private var videoEditRetouchAction: VideoEditRetouchController? = null
    private var videoChangeHandler: VideoChangeHandler? = null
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
     * Runs fadeOutTooltip; the companion's getHideRunnable returns this exact instance.
     */
    private val dismissTask = Runnable { fadeOutTooltip(this) }

    /**
     * Kotlin lazy calls obtainScopeViewModel on the first read of value, not at construction, and
     * caches the result for later reads.
     */
    private val layoutObserver = lazy { obtainScopeViewModel(context) }

    private val bodyBeautyHelper: BodyBeautyHelper = BodyBeautyHelper()

    /**
     * Each value the BalloonManager passes to this lambda is forwarded to themeDialog together
     * with the activity.
     */
    private val beautyTouchHandler: BalloonManager = BalloonManager { themeDialog(context, it) }

    private val editSession: EditSession = EditSession()

    /**
     * Same deferred, cached creation as layoutObserver, using obtainBeautyListViewModel.
     */
    private val bodyBeautyViewModelLazy = lazy { obtainBeautyListViewModel(context) }

    /**
     * Turns horizontal swipes on the edit screen into filter or style changes, depending on which
     * bottom panel is visible.
     */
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
                    setSwipeDirection(this@VideoEditLayout, true)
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
                    setSwipeDirection(this@VideoEditLayout, false)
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
    private var reshapeTooltipController: ReshapeTooltipController

    private var bodyBeautyTimer: BodyBeautyTooltipController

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
        val reshapeTooltipView: View = root.findViewById(R.id.reshape_tooltip)
        val reshapeTooltipLayout = reshapeTooltipView as LinearLayout
        val targetButtonId = editReshapeBottomView.id
        val toggleViewId = reshapeTogglePartial.id
        val correctionTooltipView: View = root.findViewById(R.id.bg_correction_tooltip)
        val tooltipTextView = correctionTooltipView as TextView
        // The reshape tooltip gets its layout, the ids of the reshape bottom view and the partial
        // toggle, and the correction tooltip text.
        reshapeTooltipController = ReshapeTooltipController(reshapeTooltipLayout, targetButtonId, toggleViewId, tooltipTextView)
        val bodyBeautyTooltip: View = root.findViewById(R.id.body_beauty_tooltip)
        val bodyBeautyTooltipView = bodyBeautyTooltip as TextView
        bodyBeautyTimer = BodyBeautyTooltipController(bodyBeautyTooltipView)
    }

    /**
     * Runs hideMakeupTooltip for this layout.
     */
    private val hideTooltipRunnable = Runnable { hideMakeupTooltip(this) }

    /**
     * LinkedHashMap iterates in insertion order. Keys and values are untyped Any, so readers must
     * cast.
     */
    private val featureNClickMap: MutableMap<Any, Any> = LinkedHashMap()

    /**
     * Runs dismissCapturedImage for this layout.
     */
    private val captureRunnable = Runnable { dismissCapturedImage(this) }

    companion object {
        @JvmStatic
        fun getHideRunnable(videoEditLayout: VideoEditLayout): Runnable = videoEditLayout.dismissTask

        @JvmStatic
        fun updateLayout(videoEditLayout: VideoEditLayout) = videoEditLayout.hidePowerSeekBar()
    }
}
