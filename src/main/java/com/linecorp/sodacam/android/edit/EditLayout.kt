/*
 * Hosts the shared photo and video editing screen: it inflates one layout, looks up the common
 * bottom panels, seek bar, progress, glass and loading views, and leaves the mode-specific work to
 * subclasses through the abstract hooks. At construction it wires two reactive streams. One
 * combines three boolean subjects to reposition the compare icon. The other shows or hides the
 * reshape preset fragment whenever the face beauty view model emits. Render events reach the UI
 * only after `setupUiEventListener` is called once `editRenderLayout` has been assigned. All
 * stream subscriptions go into `compositeDisposable`, and back presses close the progress, the
 * style panel or the filter panel in that order.
 */
package com.linecorp.sodacam.android.edit

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.linecorp.kale.android.config.DebugProperty
import com.linecorp.sodacam.android.beauty.face.beauty.GalleryFaceBeautyViewModel
import com.linecorp.sodacam.android.edit.glass.GlassController
import com.linecorp.sodacam.android.edit.glass.GlassTextureView
import com.linecorp.sodacam.android.edit.glass.TrackingMarkView
import com.linecorp.sodacam.android.edit.sensetime.SensetimeModelHelper
import com.linecorp.sodacam.android.edit.sensetime.SensetimeModelLoader
import com.linecorp.sodacam.android.edit.view.EditFilterBottomView
import com.linecorp.sodacam.android.edit.view.EditRenderLayout
import com.linecorp.sodacam.android.edit.view.EditStyleBottomView
import com.linecorp.sodacam.android.edit.view.EditTopView
import com.linecorp.sodacam.android.edit.view.ReshapePresetManagementFragment
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderLayout
import com.linecorp.sodacam.android.gallery.galleryend.model.GalleryViewModel
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListController
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.infra.log.EditMenuOpenType
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.kuru.AppKuruTouchMediator
import com.linecorp.sodacam.android.vip.VipContentViewModel
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer
import com.fendezo.soda.android.R

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject

import unnamed.EditConfirmListener as AdListener
import unnamed.AnalyticsLogger
import unnamed.BeautyPanelBinder
import unnamed.GalleryEditMenu as BottomLayer
import unnamed.MapUtils2 as CollectionUtils2
import unnamed.DelayedRunner
import unnamed.DensityUtils
import unnamed.GalleryActionController as GalleryViewerController
import unnamed.MathUtils
import unnamed.PairUtils
import unnamed.ProgressOverlay as RemoteAsyncProgressHandler
import unnamed.ResourceUtils
import unnamed.RxUtils
import unnamed.ScreenSizeHelper
import unnamed.FilterRepository as SodaFilterRepository
import unnamed.StateListener
import unnamed.UiEvent
import unnamed.UiEventListener

/**
 * Property initializers and the init block run in textual order, so every view lookup placed above
 * the init block is already done when the streams subscribe.
 */
abstract class EditLayout(
    protected val activityContext: FragmentActivity,
    val topEditView: EditTopView,
    protected val galleryTopView: View,
    val bottomLayer: BottomLayer,
    val galleryController: GalleryListController,
    protected val galleryViewerController: GalleryViewerController,
    val model: GalleryViewModel,
    val preventClickView: View,
    protected val adListener: AdListener
) : FrameLayout(activityContext), BottomLayer.MenuClickListener {

    abstract fun onPrepareEdit()
    abstract fun onReleaseEdit()
    abstract fun isVideoMode(): Boolean
    abstract fun isPhotoMode() : Boolean

    protected val screenSizeHelper = ScreenSizeHelper(activityContext)

    /**
     * An empty implementation that relies only on the interface's default members.
     */
    private val stateListener: StateListener = object : StateListener {}

    protected val vipContentBridge = galleryController.run {
        BeautyPanelBinder(activityContext, beautyManager, makeupPowerRepository, true)
    }

    /**
     * Starts as false; subclasses push makeup tooltip visibility here, and it feeds the third
     * input of the compare icon margin stream.
     */
    protected val makeupTooltipSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault<Boolean>(false)

    val vipContentViewModel: VipContentViewModel =
        ViewModelProvider(activityContext)[VipContentViewModel::class.java]

    /**
     * Starts as false and is exposed to subclasses through getTooltipSubject; its value is the
     * first input of the compare icon margin stream.
     */
    private val tooltipSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault<Boolean>(false)

    /**
     * Driven by the preset management event. Showing reuses a fragment already registered under
     * the tag, or creates one, and replaces the container's content. Hiding does nothing unless
     * such a fragment exists.
     */
    private fun toggleReshapePresetFragment(isVisible: Boolean) {
        val fragment =
            activityContext.supportFragmentManager.findFragmentByTag(ReshapePresetManagementFragment.tag)

        if (isVisible) {
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, at the price of losing it if the activity is restored.
            activityContext.supportFragmentManager.beginTransaction().replace(
                R.id.reshape_management_fragment_container,
                fragment ?: ReshapePresetManagementFragment.newInstance(),
                ReshapePresetManagementFragment.tag,
            ).commitAllowingStateLoss()

            // Records whether video was playing before pausing, so that closing the fragment can
            // return playback to the same state.
            if (isVideoMode()) {
                val videoEditRenderLayout: VideoEditRenderLayout? = editRenderLayout as? VideoEditRenderLayout

                videoEditRenderLayout?.run {
                    playingBeforePresetManagement = videoEditScopeViewModel.isPlaying
                }

                editRenderLayout?.pauseRendering()
            }
        } else {
            if (fragment != null) {
                activityContext.supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()

                if (isVideoMode()) {
                    val videoEditRenderLayout: VideoEditRenderLayout? = editRenderLayout as? VideoEditRenderLayout

                    // A video render layout restores the recorded play state; any other render
                    // layout is simply resumed.
                    if (videoEditRenderLayout != null) {
                        videoEditRenderLayout.startRender(playingBeforePresetManagement)
                    } else {
                        editRenderLayout?.resumeRendering()
                    }
                }
            }
        }
    }

    /**
     * Logs nothing for the video layout's ENHANCE and INPAINT modes, nor for modes whose
     * isMenuType is false; the rest send the mode's menu item code and the open type's nClick.
     */
    protected fun logMenuOpen(editModeType: EditModeType, openType: EditMenuOpenType) {
        if (this is VideoEditLayout && (editModeType == EditModeType.ENHANCE || editModeType == EditModeType.INPAINT)) {
            return
        }
        if (editModeType.isMenuType()) {
            AnalyticsLogger.logEvent(
                "edit", "video", "menuOpen", CollectionUtils2.toMap(
                    PairUtils.pairOf("Menu", editModeType.menuOpenItemCode),
                    PairUtils.pairOf("Open_type", openType.nClick)
                )
            )
        }
    }

    abstract fun onItemSelected(item: GalleryItem?, editModeType: EditModeType)

    /**
     * Does nothing while the filter panel is hidden, and does nothing when the repository has no
     * filter with that id.
     */
    fun applyFilterById(filterId: Int) {
        if (editFilterBottomView.isVisible == true) {
            SodaFilterRepository.findFilterById(filterId)?.let { model ->
                editFilterBottomView.selectFilter(model)
            }
        }
    }

    fun interface OnLoadListener {
        fun onLoad()
    }

    enum class EditTab {
        STYLE,
        FILTER,
        BEAUTY,
        BEAUTY_TOUCH,
        DSLR_EFFECT,
        DEFAULT
    }

    companion object {
        /**
         * Read and rounded to whole pixels once, when the companion is first used, then shared by
         * every instance.
         */
        private val TWO_DEPTH_BOTTOM_HEIGHT =
            MathUtils.roundToInt(ResourceUtils.getDimension(R.dimen.edit_two_depth_bottom_height))

        fun getTwoDepthBottomHeight() = TWO_DEPTH_BOTTOM_HEIGHT

        /**
         * The height the bottom edit menu takes, rounded to whole pixels like the two-depth height.
         */
        private val BOTTOM_MENU_HEIGHT =
            MathUtils.roundToInt(ResourceUtils.getDimension(R.dimen.edit_bottom_menu_height))

        fun getBottomMenuHeight() = BOTTOM_MENU_HEIGHT
    }

    var onLoadListener: OnLoadListener? = null

    /**
     * Inflated with this layout as the parent for its layout params but not attached here, so
     * every findViewById below searches root rather than this view.
     */
    val root: View =
        (activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.edit_layout, this, false)
    val editStyleBottomView: EditStyleBottomView = root.findViewById(R.id.bottom_style_view)!!

    /**
     * The filter panel registers itself as an observer of the hosting activity's lifecycle, which
     * requires the view's context to be a FragmentActivity.
     */
    protected val editFilterBottomView: EditFilterBottomView =
        root.findViewById<EditFilterBottomView>(R.id.bottom_filter_view)!!.apply {
            (context as FragmentActivity).lifecycle.addObserver(this)
        }

    protected val compareIcon: View = root.findViewById(R.id.compare_icon)!!

    protected val sodaPowerSeekBar: SodaPowerSeekBar = root.findViewById<SodaPowerSeekBar>(R.id.take_effect_power)!!.apply {
        setSeekbarType(SodaPowerSeekBar.SeekBarType.WHITE_TEXT_SHADOW)
    }

    var powerSeekBarGroup: View? = root.findViewById(R.id.seek_bar_group)
    protected var seekBarLeft: TextView? = root.findViewById(R.id.seek_bar_left)
    /**
     * The right label starts out selected, matching updateSeekBarSelection(false).
     */
    protected var seekBarRight: TextView? = root.findViewById<TextView>(R.id.seek_bar_right)?.apply {
        isSelected = true
    }

    /**
     * The handler's callback runs handleBackPressed, which hides the progress and closes whichever
     * bottom panel is open.
     */
    protected val remoteAsyncProgressHandler = RemoteAsyncProgressHandler(
        root.findViewById(R.id.edit_async_progress_view)!!
    ) {
        handleBackPressed()
    }

    val compositeDisposable = CompositeDisposable()

    val appKuruTouchMediator: AppKuruTouchMediator = AppKuruTouchMediator()

    /**
     * isVideoMode() is called while the base class is still being constructed, so subclasses must
     * answer it without relying on their own fields.
     */
    val vipTooltipLayer = VipTooltipLayer(activityContext, root.findViewById(R.id.vip_tooltip_layout)!!,
        VipTooltipLayer.Position.GALLERY,
        if (isVideoMode()) VipTooltipLayer.EditMediaType.VIDEO else VipTooltipLayer.EditMediaType.PHOTO
    )

    protected var sensetimeModelLoaderUiHandler: SensetimeModelHelper = SensetimeModelHelper(
        activityContext.supportFragmentManager,
        ViewModelProvider(activityContext)[SensetimeModelLoader::class.java]
    )

    /**
     * Starts as null and is not assigned anywhere in this class.
     */
    var progressDig: ProgressDig? = null

    var editRenderLayout: EditRenderLayout? = null

    protected lateinit var makeupTooltipBanner: View

    /**
     * Defaults to true; it is overwritten each time the preset fragment opens in video mode.
     */
    var playingBeforePresetManagement = true

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        vipTooltipLayer.release()
    }

    var glassController: GlassController? = null
    var glassLayout: ConstraintLayout? = null
    var glassTextureView: GlassTextureView? = null
    var trackingMarkView: TrackingMarkView? = null

    var loadingView: View? = null
    var loadingProgressView: View? = null

    /**
     * Any change in the three inputs recomputes the compare icon's bottom margin. Each input
     * passes distinctUntilChanged first, so a repeated value does not trigger a new layout pass.
     */
    init {
        val disposable = Observable.combineLatest(
            tooltipSubject.distinctUntilChanged(),
            vipContentViewModel.pendingObservable.distinctUntilChanged(),
            makeupTooltipSubject.distinctUntilChanged(),
            Function3<Boolean, Boolean, Boolean, Triple<Boolean, Boolean, Boolean>> { isInMenuOpen, tooltipVisible, makeupTooltipVisible ->
                Triple(isInMenuOpen, tooltipVisible, makeupTooltipVisible)
            }
        ).subscribe { (isInMenuOpen, tooltipVisible, makeupTooltipVisible) ->
            (compareIcon.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.bottomMargin = if (isInMenuOpen) {
                    // The second input takes priority over the third. For example, pending true
                    // gives 60dp, while only the makeup tooltip true gives 50dp. The second-depth
                    // bar height is then added on top.
                    var margin = when {
                        tooltipVisible -> DensityUtils.dp(60f)
                        makeupTooltipVisible -> DensityUtils.dp(50f)
                        else -> DensityUtils.dp(10f)
                    }
                    margin += TWO_DEPTH_BOTTOM_HEIGHT
                    margin
                } else {
                    // When the first input is false, the icon sits 10dp above the standard bottom
                    // menu height, and the tooltip flags are ignored.
                    MathUtils.roundToInt(
                        ResourceUtils.getDimension(R.dimen.edit_bottom_menu_height) + DensityUtils.dp(10f)
                    )
                }
                compareIcon.layoutParams = params
            }
        }
        RxUtils.addTo(disposable, compositeDisposable)

        // This cast throws if the gallery controller holds a different view model type, which
        // would abort construction.
        val faceBeautyViewModel = galleryController.faceBeautyViewModel as GalleryFaceBeautyViewModel
        val presetDisposable = RxUtils.toObservable(faceBeautyViewModel.showPresetManagementEvent).subscribe {
            toggleReshapePresetFragment(it)
        }
        RxUtils.addTo(presetDisposable, compositeDisposable)

        initGlassController()
        initLoadingAnimation()
    }

    /**
     * The found views are kept even when one is missing; in that case glassController stays null.
     */
    private fun initGlassController() {
        glassLayout = root.findViewById(R.id.glass_layout)
        glassTextureView = root.findViewById(R.id.glass_textureview)
        trackingMarkView = root.findViewById(R.id.glass_traking_mark_view)
        if (glassLayout == null || glassTextureView == null || trackingMarkView == null) { return }
        glassController = GlassController(glassLayout!!, glassTextureView!!, trackingMarkView!!)
    }

    private fun initLoadingAnimation() {
        loadingView = root.findViewById(R.id.edit_loading_view)
        val progressView = root.findViewById<View>(R.id.edit_loading_progress_view)!!
        // Spins the progress view around its centre once per second, with a linear speed and
        // endless restarts. The animation starts at construction, whether or not the view is
        // visible.
        val rotateAnimation = RotateAnimation(0f, 358f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator()
        }
        progressView.startAnimation(rotateAnimation)
        loadingProgressView = progressView
    }

    /**
     * Exactly one label ends up selected. The selected label is bold in its current typeface, and
     * the other falls back to the default typeface at normal weight. Both keep the same 2dp
     * shadow.
     */
    protected fun updateSeekBarSelection(isLeftSelected: Boolean) {
        seekBarLeft?.apply {
            isSelected = isLeftSelected
            if (isSelected) {
                setShadowLayer(
                    DensityUtils.dp(2f).toFloat(),
                    0f,
                    0f,
                    Color.parseColor("#59000000")
                )
                setTypeface(typeface, Typeface.BOLD)
            } else {
                setShadowLayer(
                    DensityUtils.dp(2f).toFloat(),
                    0f,
                    0f,
                    Color.parseColor("#59000000")
                )
                setTypeface(null, Typeface.NORMAL)
            }
        }
        seekBarRight?.apply {
            isSelected = !isLeftSelected
            if (isSelected) {
                setShadowLayer(
                    DensityUtils.dp(2f).toFloat(),
                    0f,
                    0f,
                    Color.parseColor("#59000000")
                )
                setTypeface(typeface, Typeface.BOLD)
            } else {
                setShadowLayer(
                    DensityUtils.dp(2f).toFloat(),
                    0f,
                    0f,
                    Color.parseColor("#59000000")
                )
                setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    /**
     * Does nothing if editRenderLayout is still null, so it must be called after a subclass has
     * created the render layout.
     */
    protected fun setupUiEventListener() {
        editRenderLayout?.setUiEventListener(object: UiEventListener {
            override fun onUiEvent(uiEvent: UiEvent) {
                // Events are handled in a later posted task rather than inside the render layout's
                // callback.
                DelayedRunner.post {
                    handleUiEvent(uiEvent)
                }
            }
        })
    }

    /**
     * Start and Stop bracket continuous rendering, and an error also stops it after showing the
     * message.
     */
    private fun handleUiEvent(uiEvent: UiEvent) {
        when (uiEvent) {
            is UiEvent.Start -> {
                remoteAsyncProgressHandler.stopProgress()
                // Repeats rendering at the frame rate from DebugProperty.galleryFps until Stop or
                // Error arrives.
                editRenderLayout?.renderView?.editRenderer?.startRepeatRender(DebugProperty.galleryFps)
            }
            is UiEvent.Progress -> {
                // The duration is converted from seconds to milliseconds, for example 3 becomes
                // 3000; current and total are truncated to whole numbers.
                remoteAsyncProgressHandler.show(uiEvent.current.toInt(), uiEvent.total.toInt(), uiEvent.durationSeconds * 1000L)
            }
            is UiEvent.Stop -> {
                remoteAsyncProgressHandler.stopProgress()
                editRenderLayout?.renderView?.editRenderer?.stopRepeatRender()
            }
            is UiEvent.Error -> {
                remoteAsyncProgressHandler.showError(activityContext, uiEvent.error)
                editRenderLayout?.renderView?.editRenderer?.stopRepeatRender()
            }
        }
    }

    /**
     * Without a render layout this returns the unit rectangle, so callers that scale by it get an
     * unchanged result.
     */
    open fun getPreviewBound(): RectF {
        return editRenderLayout?.previewBound ?: RectF(0f, 0f, 1f, 1f)
    }

    /**
     * Falls back to 1, meaning no scaling, when there is no render layout.
     */
    open fun getPreviewScale(): Float {
        return editRenderLayout?.previewScale ?: 1f
    }

    /**
     * @param onDestroyed 렌더가 파괴된 후, 실행할 콜백
     * */
    fun runOnRenderDestroyed(onDestroyed: (() -> Unit)?) {
        // With no render layout the callback runs at once, and a null callback is simply skipped.
        editRenderLayout?.let {
            it.destroyRenderer(onDestroyed)
        } ?: onDestroyed?.invoke()
    }

    protected fun onEditReady() { }

    protected fun getTooltipSubject() = tooltipSubject

    /**
     * The progress is always hidden. The open style panel is reset and consumes the press, and the
     * filter panel is closed only when the style panel is hidden.
     */
    protected fun handleBackPressed() {
        // 1. 리모트 프로그레스 중 일 때
        remoteAsyncProgressHandler.stopProgress()
        // 2. 스타일 보텀 뷰 활성화된 상태일 때
        if (editStyleBottomView.isVisible) {
            editStyleBottomView.selectDefaultStyle(false)
            return
        }
        // 3. 필터 뷰 활성화 된 상태일 때
        if (editFilterBottomView.isVisible) {
            editFilterBottomView.hideFilter()
        }
    }
}
