/*
 * Drives the camera screen's bottom controls: it holds the bottom views, reads shared state from
 * view models scoped to the hosting activity, and turns style, filter, favorite and screen-state
 * streams into button visibility and layout updates. Favorite toggles go through an asynchronous
 * sync whose callback updates the style view model, the favorite group and a self-hiding tooltip.
 * Banners fade in and out through 300 ms alpha animators, and the shutter's click, long-click and
 * take callbacks are wired in one place. The lateinit views must be assigned before any method
 * touching them runs, and subscriptions are held in composite disposables owned by this object.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.beauty.Beauty2DepthInfo
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel
import com.linecorp.sodacam.android.camera.CameraFavoriteViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.widget.SodaShutter
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.gallery.galleryend.view.edit.saver.SaveNClicksSender
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.san.guidepopup.SanGuidePopupViewModel
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import unnamed.NClickHelper
import unnamed.StringUtils
import unnamed.StyleFavoriteApi
import unnamed.StyleModel
import unnamed.StyleSelection
import unnamed.ViewUtils
import unnamed.addTo

/**
 * The activity is the owner passed to every ViewModelProvider below, so each view model is the
 * same instance that other components of that activity see; it is also the context used to start
 * intents and read system services.
 */
abstract class BaseCameraBottomLayout(
    private val activity: FragmentActivity,
    private var cameraModel: CameraModel
) {
    /**
     * Reading any of these lateinit views before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var filterNewMark: ImageView
    private lateinit var styleBtn: ImageView
    private lateinit var animationStyleBtn: ImageView
    private lateinit var styleNewMark: ImageView
    private lateinit var downloadRetryText: TextView
    private lateinit var styleNetworkFailStr: TextView
    private lateinit var contentView: View
    protected lateinit var sodaPowerSeekBar: SodaPowerSeekBar
    protected lateinit var filterListAdapter: FilterListAdapter
    /**
     * Scale given to the shutter in setupShutterButton through a zero-duration animation; the
     * default 1.0 leaves it at normal size.
     */
    private var pressedScale = 1.0f
    /**
     * Cleared by refreshAspectRatioStyle on every aspect-ratio refresh.
     */
    private var bannerEnabled = false
    private var isBannerShowing = false
    protected lateinit var filterRecyclerView: RecyclerView
    protected lateinit var bannerImageView: ImageView
    private var listener: BottomLayoutListener? = null
    private lateinit var filtersBtn: ImageView
    /**
     * Holds the subscriptions made in bindViewModels2, including the one added through addTo.
     */
    private var disposables = CompositeDisposable()
    private val disposables2 = CompositeDisposable()
    /**
     * Kept as a single instance so removeCallbacks can cancel a pending hide before a new one is
     * posted, which restarts the 2-second tooltip timer on each favorite add.
     */
    private val hideTooltipRunnable: Runnable = Runnable { getStyleFavoriteAnchor().visibility = View.GONE }
    private val hideBannerRunnable: Runnable = Runnable { bannerImageView.visibility = View.GONE }
    private var bannerShowAnimatorSet: AnimatorSet? = null
    private var bannerHideAnimatorSet: AnimatorSet? = null
    /**
     * ViewModelProvider returns the same instance per activity and class, so these fields share
     * state with the rest of the camera screen rather than creating private copies.
     */
    private val cameraFilterViewModel: CameraFilterViewModel =
        ViewModelProvider(activity).get(CameraFilterViewModel::class.java)
    private val bottomViewModel: CameraBottomViewModel =
        ViewModelProvider(activity).get(CameraBottomViewModel::class.java)
    private val ratioViewModel: CameraRatioViewModel =
        ViewModelProvider(activity).get(CameraRatioViewModel::class.java)
    private val beautyViewModel: BeautyViewModel =
        ViewModelProvider(activity).get(BeautyViewModel::class.java)
    private val foldStateViewModel: FoldStateViewModel =
        ViewModelProvider(activity).get(FoldStateViewModel::class.java)
    private val styleViewModel: StyleViewModel =
        ViewModelProvider(activity).get(StyleViewModel::class.java)
    private val favoriteViewModel: CameraFavoriteViewModel =
        ViewModelProvider(activity).get(CameraFavoriteViewModel::class.java)
    private val faceShapeViewModel: CameraFaceShapeViewModel =
        ViewModelProvider(activity).get(CameraFaceShapeViewModel::class.java)
    private val qualityModeViewModel: QualityModeViewModel =
        ViewModelProvider(activity).get(QualityModeViewModel::class.java)
    private val cameraModeViewModel: CameraModeViewModel =
        ViewModelProvider(activity).get(CameraModeViewModel::class.java)
    /**
     * Created only on the first getSanGuideViewModel call, and then reused for the rest of this
     * object's life.
     */
    private val sanGuideLazy: Lazy<SanGuidePopupViewModel> =
        lazy { ViewModelProvider(activity).get(SanGuidePopupViewModel::class.java) }

    /**
     * Callbacks for the bottom layout's show, hide, visibility and selection events.
     */
    interface BottomLayoutListener {
        fun onShow()

        fun onSelectionChanged(selected: Boolean)

        fun onVisibilityChanged(visible: Boolean)

        fun onHide()
    }

    companion object

    /**
     * Sends the favorite add or delete event, then syncs the favorite list; both outcomes end by
     * refreshing what the style area shows.
     */
    private fun updateFavoriteStyle(style: StyleModel, isFavorite: Boolean) {
        val sid = style.getSid()
        // The event extra has the form "SID:<sid>,<camera tag>", built from the style id read
        // before the sync starts.
        NClickHelper.send("camera", "style", if (isFavorite) "favoritestyleadd" else "favoritestyledelete", "SID:" + sid + "," + getCameraTag())
        StyleFavoriteApi.syncFavoriteList(object : StyleFavoriteApi.Callback {
            // On failure the favorite list is left unchanged and only the style layout visibility
            // is recomputed.
            override fun onFailure() {
                updateStyleLayoutVisibility()
            }

            override fun onSuccess(favoriteList: List<String?>) {
                // The sid was captured before the sync, and the selection may have moved on by the
                // time it returns, so the favorite group is adjusted only if the same style is
                // still selected.
                if (sid == getCurrentStyleViewModel().getSelectedStyle().getId()) {
                    // A selected style that was a favorite and is now being removed may no longer
                    // count as visible, so the favorite group visibility is recomputed from
                    // isStyleVisible.
                    if (getCurrentStyleViewModel().getSelectedStyle().isFavorite() && !isFavorite) {
                        setFavoriteGroupVisible(
                            getCurrentStyleViewModel().isStyleVisible(getCurrentStyleViewModel().getSelectedStyle(), false)
                        )
                    }
                }

                // The new list is stored before notifyFavoriteChanged so observers reading the
                // view model see the synced list, not the old one.
                getCurrentStyleViewModel().setFavoriteStyleList(favoriteList)
                getCurrentStyleViewModel().notifyFavoriteChanged()
                updateFavorite()

                // Only an add shows the tooltip; it hides itself 2000 ms later through
                // hideTooltipRunnable.
                if (isFavorite) {
                    getStyleFavoriteAnchor().visibility = View.VISIBLE
                    getStyleFavoriteAnchor().removeCallbacks(hideTooltipRunnable)
                    getStyleFavoriteAnchor().postDelayed(hideTooltipRunnable, 2000L)
                }

                // Rechecked after the updates above so the favorite view model only gets the flag
                // for the style that is still selected.
                if (getCurrentStyleViewModel().getSelectedStyle().getId() == sid) {
                    getFavoriteViewModel().setStyleFavorite(isFavorite)
                }
            }
        })
    }

    /**
     * refresh updates the seek bar's state and invalidate then schedules a redraw so the change
     * appears.
     */
    private fun refreshOverlayOnUnit(unit: Unit) {
        getSodaPowerSeekBar().refresh()
        getSodaPowerSeekBar().invalidate()
    }

    /**
     * Lists, touch listeners and the banner are built before the observers, so anything the
     * observers trigger finds those parts already in place.
     */
    private fun initAllBindings() {
        setupFilterList()
        setupStyleCategory()
        setupStyleList()
        setupCameraModeList()
        initTouchListeners()
        initBannerView()
        initObservers()
    }

    private fun refreshAspectRatioStyle() {
        // The non-null assertion throws if the ratio view model has no aspect ratio type yet.
        val ratioType: AspectRatioType = ratioViewModel.getAspectRatioType()!!
        updateStyleButton(ratioType.bgTransparent)
        disposables2.e()
        bannerEnabled = false
    }

    private fun updateStyleButton(isTransparent: Boolean) {
        // folded devices never use the transparent variant, HD normal mode always does
        val showDark = if (foldStateViewModel.isFolded()) false else isTransparent
        // HD quality in normal run mode forces the dark style drawable whatever the ratio's
        // background says.
        val shouldThemeDark = qualityModeViewModel.getQualityMode().isHdMode && cameraModel.cameraRunMode.runMode.isNormal
        val isDarkTheme = showDark || shouldThemeDark
        animationStyleBtn.visibility = View.GONE
        styleBtn.setImageResource(pickTakeStyleDrawable(isDarkTheme))
        getStyleBtnText().setText(R.string.camera_style)
    }

    /**
     * Shows the filter and beauty groups, hides the gallery and style groups, and clears both new
     * marks.
     */
    private fun showMainControls() {
        getFiltersBtnGroup().visibility = View.VISIBLE
        getBeautyBtnGroup().visibility = View.VISIBLE
        getGalleryView().visibility = View.GONE
        getStyleBtnGroup().visibility = View.GONE
        ViewUtils.hide(filterNewMark)
        ViewUtils.hide(styleNewMark)
    }

    private fun getSanGuideViewModel(): SanGuidePopupViewModel {
        return sanGuideLazy.value
    }

    private fun printStackTraceIfNotNull(e: Throwable?) {
        e?.printStackTrace()
    }

    /**
     * Visible only with no compare button, wide-angle support and no initial guide. For example,
     * preview on with no list, timer or burst gives true, and so does video recording even while a
     * list is open.
     */
    private fun isCameraAngleToggleVisible(
        isListVisible: Boolean,
        isTimerStarted: Boolean,
        isVideoRecording: Boolean,
        supportWideAngle: Boolean,
        isPreview: Boolean,
        burstShotStarted: Boolean,
        showCompareBtn: Boolean,
        isInitialCameraGuideVisible: Boolean
    ): Boolean {
        return !showCompareBtn && supportWideAngle &&
                (!isListVisible && !isTimerStarted && !burstShotStarted && isPreview || isVideoRecording) &&
                !isInitialCameraGuideVisible
    }

    private fun handleError(t: Throwable) {
        t.printStackTrace()
    }

    /**
     * When the full-size image path is empty the plain image path stands in. A folded device
     * always uses the plain image and sequence list, even if full size was asked for. The alpha
     * fades from 0 to 1 over 300 ms, and the listener receives the chosen path and sequence list.
     */
    private fun createBannerShowAnimator(isFullSize: Boolean, banner: Banner, view: ImageView): Animator {
        val fullPath = if (StringUtils.isNotEmpty(banner.fullImageUriPath)) banner.fullImageUriPath else banner.imageUriPath
        var useFullSize = isFullSize
        if (useFullSize && foldStateViewModel.isFolded()) {
            useFullSize = false
        }
        val imagePath = if (!useFullSize) banner.imageUriPath else fullPath
        val imagePathList: List<String> =
            if (useFullSize) banner.sequenceFullImagePathList else banner.sequenceImagePathList
        val animator: Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f)
        animator.duration = 300L
        animator.addListener(BannerFadeInListener(imagePathList, this, view, imagePath))
        return animator
    }

    private fun combineBeautyTab(
        beautTab: BeautyViewModel.Tab,
        twoDepthInfo: Beauty2DepthInfo
    ): Pair<BeautyViewModel.Tab, Beauty2DepthInfo> {
        return beautTab to twoDepthInfo
    }

    /**
     * Starts a VIEW intent for the URL in a new task. It returns true if the launch call returns
     * and false on any exception, such as having no app that handles the URL.
     */
    private fun openExternalUrl(url: String): Boolean {
        return try {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Fades the banner from 1 to 0 over 300 ms; the listener receives the banner index.
     */
    private fun createBannerHideAnimator(index: Int, view: ImageView): Animator {
        val animator: Animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f)
        animator.duration = 300L
        animator.addListener(BannerFadeOutListener(index, view))
        return animator
    }

    /**
     * Only ActivityNotFoundException is swallowed, and then the transition is never applied; any
     * other exception reaches the caller.
     */
    private fun openWebView(url: String) {
        try {
            val context: Context = activity
            context.startActivity(WebViewActivity.createIntent(context, url))
            activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
        } catch (ignored: ActivityNotFoundException) {
        }
    }

    /**
     * The gallery view and the style button group are shown or hidden together by the same
     * quality-mode flag, and then the layout picture hint is tried.
     */
    private fun applyIPhoneMode() {
        ViewUtils.setVisible(getGalleryView(), !qualityModeViewModel.getQualityMode().isIPhoneMode)
        ViewUtils.setVisible(getStyleBtnGroup(), !qualityModeViewModel.getQualityMode().isIPhoneMode)
        tryShowLayoutPictureHint()
    }

    private fun onStyleLayoutChanged(changed: Boolean) {
        updateBottomLayout()
    }

    private fun updateCameraAngleToggleVisibility(isVisible: Boolean) {
        getCameraAngleToggle().visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Each combineLatest below emits only after every source has emitted once, and the final
     * distinctUntilChanged stops repeated equal results from reaching the subscriber.
     */
    private fun bindViewModels2() {
        getFavoriteBtn().setOnClickListener(::onStyleButtonClick)
        // The two favorite streams are moved to the main thread before they touch views.
        disposables.c(
            favoriteViewModel.observeFavoriteVisible().distinctUntilChanged().observeOn(AndroidSchedulers.mainThread())
                .subscribe(::applyCameraFilterLayoutState, ::printErrorIfAny)
        )
        disposables.c(
            favoriteViewModel.observeFavoriteChanged().distinctUntilChanged().observeOn(AndroidSchedulers.mainThread())
                .subscribe(::didChangeStyleFiltersOverlay, ::refreshCameraStyle)
        )

        // Each side is de-duplicated before combining, so a re-emitted selection or list
        // visibility does not recompute the flag.
        val styleState = Observable.combineLatest(
            styleViewModel.observeSelectedStyle().distinctUntilChanged().map(::constructorError),
            styleViewModel.observeListVisible().distinctUntilChanged()
        ) { first: Boolean, second: Boolean -> combineStyleFlags(first, second) }.distinctUntilChanged()
        val filterState = Observable.combineLatest(
            cameraFilterViewModel.observeSelectedFilter().distinctUntilChanged().map(::applyCameraFilterState),
            cameraFilterViewModel.observeFilterListVisible().distinctUntilChanged()
        ) { first: Boolean, second: Boolean -> combineFilterFlags(first, second) }.distinctUntilChanged()
        val screenState = cameraModel.screenState.distinctUntilChanged().map(::setup)
        // No observeOn here, so the subscriber runs on whatever thread the last source emitted on.
        disposables.c(
            Observable.combineLatest(styleState, filterState, screenState) { first: Boolean, second: Boolean, third: Boolean ->
                combineLeft(first, second, third)
            }.distinctUntilChanged()
                .subscribe(::applyStyleButtonState, ::refreshCameraOverlay)
        )

        val styleListState = Observable.combineLatest(
            styleViewModel.observeSelectedStyle().distinctUntilChanged().map(::pushToGalleryIsHdMode),
            styleViewModel.observeListVisible().distinctUntilChanged()
        ) { first: Boolean, second: Boolean -> combineStyleListState(first, second) }.distinctUntilChanged()
        val galleryState = cameraModel.screenState.distinctUntilChanged().map(::setupGalleryEvents)
        // The selection stream has no distinctUntilChanged of its own, but equal combined results
        // are still dropped after combining.
        val selectionState = styleViewModel.observeSelectedStyle().map(::enableBottomLayoutState)
        val disposable: Disposable = Observable.combineLatest(styleListState, galleryState, selectionState) { first: Boolean, second: Boolean, third: StyleSelection ->
            combineRight(first, second, third)
        }.distinctUntilChanged()
            .subscribe(::screenStateChangeListener, ::disableHintView)
        disposable.addTo(disposables)

        // Unlike the streams above, there is no distinctUntilChanged after combining, so every
        // combined emission that passes the filter reaches the subscriber.
        disposables.c(
            Observable.combineLatest(
                styleViewModel.observeSelectedStyle().map(::toIntUnsafe),
                styleViewModel.observeListVisible().distinctUntilChanged().filter(::stop)
            ) { first, second -> combineStyleSelection(first, second) }
                .filter(::processPickerData)
                .subscribe(::didPickerData, ::handleError)
        )

        // Filter selections are reduced to their favorite flag by canHandleEvent before being
        // paired with list visibility.
        disposables.c(
            Observable.combineLatest(
                cameraFilterViewModel.observeSelectedFilter().map(::canHandleEvent),
                cameraFilterViewModel.observeFilterListVisible().distinctUntilChanged()
            ) { first, second -> onCameraFilterStateChanged(first, second) }
                .filter(::onControllerStateChanged)
                .subscribe(::updateConfig, ::handleStyleError)
        )

        disposables.c(
            cameraFilterViewModel.observeFilterChanged().distinctUntilChanged()
                .subscribe(::onFilterListChanged)
        )

        // A FeedCameraActivity host never subscribes to the bottom-state stream.
        if (activity !is FeedCameraActivity) {
            disposables.c(
                bottomViewModel.observeBottomState().distinctUntilChanged()
                    .subscribe(::onBottomStateChanged)
            )
        }
    }

    /**
     * Maps a filter model to its favorite flag for the filter-state stream above.
     */
    private fun canHandleEvent(sodaFilterListModel: SodaFilterListModel): Boolean {
        return sodaFilterListModel.isFavorite
    }

    /**
     * Wires click, long-click and take callbacks onto the shutter, then applies pressedScale with
     * no animation time.
     */
    private fun setupShutterButton() {
        prepareShutterButton()
        getShutterBtn().setOnClickListener(::scheduleCaptureClick)
        getShutterBtn().setOnLongClickListener(::onShutterClick)
        getShutterBtn().setTakeClickListener(object : SodaShutter.OnTakeClickListener {
            override fun onTakeClick(isSequence: Boolean) {
                // The take callback acts only in photo mode or for a sequence take; in that case
                // it closes all lists and the overlay.
                if (getCurrentModeViewModel().getCurrentMode() == CameraMode.PHOTO || isSequence) {
                    hideAllLists()
                    hideOverlayView(true)
                    // A null recording value counts as not recording, so a stop is sent only when
                    // the value is exactly true.
                    if (getCurrentCameraModel().isVideoRecording.value == true) {
                        SaveNClicksSender.sendVideoStop("button")
                        getController().stopVideoRecording()
                    }
                }
            }
        })
        getShutterBtn().animate().setDuration(0L).scaleY(pressedScale).scaleX(pressedScale).start()
    }

    /**
     * Returns the beauty view model's list-visibility flag, whatever the pair passed in holds.
     */
    private fun isBeautyListShown(pair: Pair<*, *>): Boolean {
        return beautyViewModel.isBeautyListVisible
    }

    /**
     * Pulses the vibrator for 10 ms.
     */
    private fun vibrate() {
        val systemService = activity.getSystemService("vibrator")
        (systemService as Vibrator).vibrate(10L)
    }

    /**
     * A selected style takes precedence, and the early return stops a selected filter from being
     * toggled in the same click.
     */
    private fun onStyleButtonClick(view: View) {
        if (styleViewModel.isStyleSelected()) {
            val model = styleViewModel
            model.toggleFavorite(model.getSelectedStyle().getId(), ::updateFavoriteStyle)
            return
        }
        if (cameraFilterViewModel.hasSelectedFilter()) {
            toggleFilterFavorite(cameraFilterViewModel.selectedSodaFilterModel)
        }
    }
}
