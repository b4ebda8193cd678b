/*
 * Runs the camera screen's bottom controls: it pulls activity-scoped ViewModels, reacts to
 * layout-picture and burst-shot streams by hiding or restoring the beauty, style, filter, mode and
 * gallery controls, and plays banner animations over the beauty or style button. A banner first
 * gets an AnimatorSet built from fade animators, which is started only when no list is open, no
 * video is recording and no timer is counting. Otherwise a display-duration timer updates the
 * label later. Stream subscriptions and banner timers go into three separate CompositeDisposable
 * fields. The lateinit views must be bound before any of these methods run.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorSet
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.CameraFavoriteViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.CameraSeekBarViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeListAdapter
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterMessage
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.camera.widget.SodaShutter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.infra.widget.autofit.AutoFitTextView
import com.linecorp.sodacam.android.san.guidepopup.SanGuidePopupViewModel
import com.linecorp.sodacam.android.scheme.SchemeUriConverter
import com.linecorp.sodacam.android.style.StyleViewModel
import com.fendezo.soda.android.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import unnamed.AssetDownloadListener
import unnamed.BannerHolder
import unnamed.BannerManager
import unnamed.BannerTracker
import unnamed.CameraConfig
import unnamed.ClickLogger
import unnamed.GroupClickHelper
import unnamed.ListItem
import unnamed.ListItemRepository
import unnamed.NetworkUtils
import unnamed.SchemeHandlerFinder
import unnamed.StyleItem
import unnamed.TextUtil
import unnamed.ViewVisibilityAnimator
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 카메라 하단영역.
 */
abstract class BaseCameraBottomLayout(
    protected val activity: FragmentActivity,
    protected var cameraModel: CameraModel
) {

    /**
     * Created eagerly while the object is built, so the activity must already be able to hand out
     * ViewModels; being keyed on the activity, it is the same instance other views of that
     * activity see.
     */
    private val activityViewModel: CameraActivityViewModel =
        ViewModelProvider(activity).get(CameraActivityViewModel::class.java)

    /**
     * Lazy, so this ViewModel is looked up only on first access rather than in the constructor.
     */
    private val gnbViewModel: GNBViewModel by lazy {
        ViewModelProvider(activity).get(GNBViewModel::class.java)
    }

    private val cameraModeViewModel: CameraModeViewModel =
        ViewModelProvider(activity).get(CameraModeViewModel::class.java)

    private val colorLightViewModel: ColorLightViewModel =
        ViewModelProvider(activity).get(ColorLightViewModel::class.java)

    private val layoutPictureViewModel: LayoutPictureViewModel =
        ViewModelProvider(activity).get(LayoutPictureViewModel::class.java)

    private val burstShotViewModel: BurstShotViewModel =
        ViewModelProvider(activity).get(BurstShotViewModel::class.java)

    private val favoriteViewModel: CameraFavoriteViewModel =
        ViewModelProvider(activity).get(CameraFavoriteViewModel::class.java)

    protected val styleViewModel: StyleViewModel =
        ViewModelProvider(activity).get(StyleViewModel::class.java)

    private val beautyViewModel: BeautyViewModel =
        ViewModelProvider(activity).get(BeautyViewModel::class.java)

    private val ratioViewModel: CameraRatioViewModel =
        ViewModelProvider(activity).get(CameraRatioViewModel::class.java)

    private val seekBarViewModel: CameraSeekBarViewModel =
        ViewModelProvider(activity).get(CameraSeekBarViewModel::class.java)

    private val badgeBannerViewModel: BadgeBannerViewModel =
        ViewModelProvider(activity).get(BadgeBannerViewModel::class.java)

    private val tooltipViewModel: CameraTooltipViewModel =
        ViewModelProvider(activity).get(CameraTooltipViewModel::class.java)

    private val bottomViewModel: CameraBottomViewModel =
        ViewModelProvider(activity).get(CameraBottomViewModel::class.java)

    private val cameraFilterViewModel: CameraFilterViewModel =
        ViewModelProvider(activity).get(CameraFilterViewModel::class.java)

    /**
     * Holds the layout-picture and burst-shot subscriptions; a var, so the whole container can be
     * swapped rather than only cleared.
     */
    private var disposables = CompositeDisposable()
    /**
     * Holds the delayed label updates for style-menu banners.
     */
    private val disposables2 = CompositeDisposable()
    /**
     * Holds the delayed label hides for beauty banners, kept apart from the style timers.
     */
    private val disposables3 = CompositeDisposable()

    /**
     * Both sets are replaced with new instances for each banner, so listeners from an earlier
     * banner never fire on a later one.
     */
    private var hideAnimator = AnimatorSet()
    private var showAnimator = AnimatorSet()

    /**
     * Reading any of these lateinit views before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottomContentsContainer: FrameLayout
    private lateinit var sodaPowerSeekBarGroup: View

    private lateinit var beautyBtn: ImageView

    private lateinit var animationBeautyBtn: ImageView

    protected lateinit var filterRecyclerView: RecyclerView
    private lateinit var bannerHolder: BannerHolder

    private lateinit var styleBtn: ImageView
    private lateinit var animationStyleBtn: ImageView

    protected lateinit var cameraModeListAdapter: CameraModeListAdapter
    private lateinit var bottomLayout: ViewGroup
    private lateinit var cornerImage: ImageView
    private lateinit var burstSeq: TextView
    private lateinit var takeBySelfTimerBtn: ImageView

    /**
     * Gates the click path: a current banner is routed or reported only while this is true.
     */
    private var bannerShown = false

    interface BottomLayoutListener {
        fun onDismiss()
        fun onSelectionChanged(keepSelection: Boolean)
        fun onVisibilityChanged(show: Boolean)
        fun onDismiss2()
    }

    /**
     * Plays every given animator at once, as one set. A cancel puts the style label back to full
     * alpha, so it is not left half-faded. A normal end hands off to onStyleBannerAnimationEnd.
     */
    private fun setupShowAnimator(animators: List<Animator>) {
        showAnimator = AnimatorSet()
        showAnimator.removeAllListeners()
        showAnimator.playTogether(animators)
        showAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                getStyleBtnText().alpha = 1.0f
            }

            override fun onAnimationEnd(animation: Animator) {
                onStyleBannerAnimationEnd()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * A null banner does nothing. A banner of type "STYLE_MENU" animates the style button and
     * label; any other type animates the beauty ones.
     */
    private fun updateBannerView(banner: Banner?) {
        if (banner != null) {
            val aspectRatioType = ratioViewModel.getAspectRatioType()
            // Transparency comes from the current ratio type, falling back to the configured
            // aspect ratio when the ViewModel has none.
            val bgTransparent = (aspectRatioType?.bgTransparent ?: CameraConfig.getInstance().getAspectRatio().bgTransparent)
            val isStyle = banner.isSameType("STYLE_MENU")
            val src: Int
            val buttonId: ImageView
            val button: ImageView
            val tv: AutoFitTextView
            val defaultText: String = if (isStyle) {
                src = pickTakeStyleDrawable(bgTransparent)
                buttonId = animationStyleBtn
                button = styleBtn
                tv = getStyleBtnText()
                SodaApplication.getContext().getString(R.string.camera_style)
            } else {
                src = getBeautyIcon(bgTransparent)
                buttonId = animationBeautyBtn
                button = beautyBtn
                tv = getBeautyBtnText()
                SodaApplication.getContext().getString(R.string.camera_beauty)
            }

            val fadeOutAnimator = createBannerFadeOut(src, buttonId)
            val fadeInAnimator = createBannerFadeIn(bgTransparent, banner, button)
            val animators = ArrayList<Animator>()
            animators += fadeOutAnimator
            animators += fadeInAnimator
            // An empty banner text keeps the button's default label; the text fade animator is
            // added only when the text actually differs. For example, a beauty banner with text
            // "Glow" adds a third animator, while an empty text leaves two.
            val displayText: String = if (TextUtil.isEmpty(banner.text)) defaultText else banner.text ?: ""
            if (displayText != defaultText) {
                animators += createFadeAnimator(displayText, tv)
            }

            // The style path fills showAnimator through startBannerAnimation, and the beauty path
            // fills hideAnimator through startHideAnimation. Neither is started while a list is
            // open, video is recording or a timer is counting.
            if (isStyle) {
                startBannerAnimation(animators, banner, displayText)
                // Blocked case: the layout is refreshed instead, and after displayDuration
                // milliseconds (for example 3000) the label is updated on the main thread.
                if (beautyViewModel.isBeautyListVisible || cameraFilterViewModel.isFilterListVisible() || styleViewModel.isStyleListVisible() || cameraModel.isVideoRecording.getValue() == true || cameraModel.takeTimerCount > 0) {
                    updateStyleBanner()
                    if (banner.hasDisplayDuration()) {
                        disposables2.c(
                            Single.timer(banner.displayDuration.toLong(), TimeUnit.MILLISECONDS)
                                .C(AndroidSchedulers.mainThread())
                                .subscribe { updateBannerLabelText(displayText) }
                        )
                    }
                    // Returning early means no shown-tracking and no onBannerShown for a banner
                    // that was not animated.
                    return
                } else {
                    showAnimator.start()
                    BannerTracker.sendShown(banner)
                }
            } else {
                startHideAnimation(animators, banner, displayText)
                if (beautyViewModel.isBeautyListVisible || cameraFilterViewModel.isFilterListVisible() || styleViewModel.isStyleListVisible() || cameraModel.isVideoRecording.getValue() == true || cameraModel.takeTimerCount > 0) {
                    refreshLayout()
                    if (TextUtil.isNotEmpty(banner.displayDuration)) {
                        disposables3.c(
                            Single.timer(banner.displayDuration.toLong(), TimeUnit.MILLISECONDS)
                                .C(AndroidSchedulers.mainThread())
                                .subscribe { hideBannerLabelText(displayText) }
                        )
                    }
                    return
                } else {
                    hideAnimator.start()
                    BannerTracker.sendShown(banner)
                }
            }

            // Reached only when an animation actually started, so the badge ViewModel learns about
            // banners the user could see.
            badgeBannerViewModel.onBannerShown(banner.id)
        }
    }

    private fun updateFeedOrEventLayout() {
        // Feed mode is checked first. Event mode hides the same controls and also hides the power
        // seek bar without animation.
        if (cameraModel.cameraRunMode.runMode.isFeedCamera) {
            hideBottomViews()
            getCameraModeRecyclerView().visibility = View.GONE
        } else if (cameraModel.cameraRunMode.runMode.isEventCamera) {
            hideBottomViews()
            getCameraModeRecyclerView().visibility = View.GONE
            seekBarViewModel.setVisibility(View.GONE, false)
        }
    }

    private fun setBeautyBtnGroupVisibility(visibility: Int) {
        getBeautyBtnGroup().visibility = visibility
    }

    private fun bindLayoutPictureObservable() {
        // distinctUntilChanged keeps repeated values from re-running the hide or restore steps.
        // Entering layout-picture mode hides the icon container and mode list instantly and marks
        // the bottom as hidden. Leaving it restores visibility, the camera icon banner and the
        // shutter tooltip.
        layoutPictureViewModel.observeLayoutPictureVisible()
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { visible ->
                if (visible) {
                    hideBottomViews()
                    updateBottomLayoutState()
                    ViewVisibilityAnimator.setVisibility(getCameraIconContainer(), View.GONE, false)
                    ViewVisibilityAnimator.setVisibility(getCameraModeRecyclerView(), View.GONE, false)

                    bottomViewModel.setBottomVisible(false)
                } else {
                    updateBottomLayoutState()
                    onBottomVisibilityChanged(true)
                    updateCameraIconBanner()
                    showShutterTooltipIfNeeded()
                }
            }.also { disposables.c(it) }
    }

    /**
     * The block runs only when no timer is counting and neither layout-picture mode nor color
     * light is on.
     */
    private fun refreshShutter() {
        if (cameraModel.takeTimerCount <= 0 && !layoutPictureViewModel.isLayoutPictureMode() && !colorLightViewModel.isEnabled) {
            getShutterBtn().enableShutter(false)
            if (!getController().isTextureViewAvailable) {
                getShutterBtn().enableShutter(true)
            }
        }
    }

    // List position of the item after the header items; the default item and positions up to 1 map to 0.
    private fun getAdapterPosition(item: ListItem?): Int {
        // A null item gives -1.
        if (item == null) {
            return -1
        }
        val repository = ListItemRepository
        val position = if (repository.isDefault(item)) {
            0
        } else {
            // For example, 2 header items and item position 3 give 2 + 3 + 1 = 6. With no headers,
            // position 0 gives 1, which then falls to 0.
            repository.getHeaderCount() + item.getPosition() + 1
        }
        if (position <= 1) {
            return 0
        }
        return position
    }

    /**
     * The whole beauty button group is clickable, not only the icon.
     */
    private fun setupCameraIconClick() {
        GroupClickHelper.setOnClickListener(getBeautyBtnGroup()) { _ ->
            val droppedBanner = BannerManager.getInstance().getCurrentBanner()

            when {
                // This branch applies only outside preview-camera mode, with a banner that is
                // shown and has a scheme. A scheme with a handler opens its screen through the
                // activity's start-activity event; a scheme without one falls back to toggling the
                // beauty list.
                !cameraModel.isPreviewCamera && droppedBanner != null && bannerShown && TextUtil.isNotEmpty(droppedBanner.scheme) -> {
                    val sodaScheme = SchemeHandlerFinder.find(Uri.parse(droppedBanner.scheme))
                    if (sodaScheme != null) {
                        val uri = SchemeUriConverter.convert(Uri.parse(droppedBanner.scheme))
                        val intent = sodaScheme.createIntent(activity, uri, true)
                        activityViewModel.getStartActivityEvent().send(intent)
                    } else {
                        toggleBeautyList()
                    }
                }
                else -> {
                    // The guide popup is offered only in CameraActivity, when it allows the guide
                    // and this is not a take-mode intent. The list toggles either way.
                    if (activity is CameraActivity && activity.canShowSanGuide() && !isTakeModeIntent) {
                        sanGuideViewModel.showGuidePopup(
                            SanGuidePopupViewModel.Position.CAMERA_BEAUTY,
                            activity,
                            activity.supportFragmentManager,
                            null
                        )
                    }

                    toggleBeautyList()
                }
            }

            // A shown banner counts as clicked whichever branch ran above.
            if (droppedBanner != null && bannerShown) {
                onBannerClicked(droppedBanner)
            }

            // The new mark is hidden and the click logged only when no beauty tooltip was shown
            // for this click.
            tooltipViewModel.checkBeautyTooltip { shown ->
                if (!shown) {
                    getBeautyNewMark().visibility = View.GONE
                    ClickLogger.send("camera", "bottom", "distortion", getCameraTag())
                }
            }
        }
        // Runs once after the listener is set, not on each click.
        refreshLayoutState()
    }

    private fun bindBurstObservers() {
        // Burst completion is observed on the main thread.
        burstShotViewModel.observeBurstShotFinished().observeOn(AndroidSchedulers.mainThread()).subscribe { isShutterEnabled() }.also { disposables.c(it) }
        // Entering burst mode closes panels, hides every bottom control and disables the bottom
        // buttons. It also switches the shutter to CANCELABLE; the icon container hides with zero
        // duration so it vanishes at once. Leaving burst mode restores the banner, the layout
        // hint, idle capture, bottom visibility and the NORMAL shutter.
        burstShotViewModel.observeBurstShotMode().distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe { visible ->
            if (visible) {
                resetOpenedPanels()
                hideAnimationBeautyBtn()
                hideAnimationStyleButton()
                hideOverlayView(true, null)
                showShutterTooltipIfNeeded()
                hideNewMarks()
                seekBarViewModel.setVisibility(View.GONE, false)
                ViewVisibilityAnimator.setVisibility(getFiltersBtnGroup(), View.GONE, false)
                ViewVisibilityAnimator.setVisibility(getBeautyBtnGroup(), View.GONE, false)
                ViewVisibilityAnimator.setVisibility(getStyleBtnGroup(), View.GONE, false)
                ViewVisibilityAnimator.setVisibility(getCameraModeRecyclerView(), View.GONE, false)
                ViewVisibilityAnimator.setVisibility(getGalleryView(), View.GONE, false)
                ViewVisibilityAnimator.setVisibilityWithDuration(getCameraIconContainer(), View.GONE, false, 0)
                setBottomButtonsEnabled(false)
                getEventCameraLikeBtn().visibility = View.GONE
                getShutterBtn().setTakeMode(SodaShutter.TakeMode.CANCELABLE)
            } else {
                updateCameraIconBanner()
                tryShowLayoutPictureHint()
                startCaptureIfIdle()
                onBottomVisibilityChanged(true)
                getShutterBtn().setTakeMode(SodaShutter.TakeMode.NORMAL)
            }
        }.also { disposables.c(it) }
    }

    /**
     * animate defaults to false, so callers get an unanimated apply unless they ask otherwise.
     */
    private fun downloadStyle(style: StyleItem, applyAfterDownload: Boolean, animate: Boolean = false) {
        styleViewModel.downloadAssets(style.getAssets(), object : AssetDownloadListener {
            override fun onDownloadFailed(missingAssetIds: List<String>) {
                // The network error message appears only when the device is offline; other
                // failures just end the download state.
                if (!NetworkUtils.isConnected()) {
                    centerLayoutViewModel.showMessage(CenterMessage.Type.NETWORK_ERROR)
                }
                styleViewModel.onDownloadFinished()
            }

            override fun onDownloadCompleted(missingAssetIds: List<String>) {
                // A download that finishes during video recording applies nothing.
                if (cameraModel.isVideoRecording.getValue() == true) {
                    return
                }
                // The style is selected, and optionally applied, only while the style list is
                // visible, so a closed list is not changed behind the user's back.
                if (getStyleListGroup().visibility == View.VISIBLE) {
                    selectStyle(style, true)
                    if (applyAfterDownload) {
                        applyStyle(style, animate)
                    }
                }
                styleViewModel.onDownloadFinished()
            }
        })
    }

    private fun setupCloseButton() {
        getCloseButton().setOnClickListener { closeBottomLayout() }
    }

    /**
     * Builds hideAnimator with a listener that knows the banner, this layout and the chosen text,
     * but does not start it; updateBannerView decides whether to start.
     */
    private fun startHideAnimation(animators: List<Animator>, banner: Banner, displayText: String) {
        hideAnimator = AnimatorSet()
        hideAnimator.removeAllListeners()
        hideAnimator.playTogether(animators)
        hideAnimator.addListener(BeautyBannerAnimatorListener(banner, this, displayText))
    }

    companion object
}
