/*
 * Drives the camera screen's bottom controls. It switches the bottom area to either the filter
 * list or the style list: first it syncs visibility flags in the activity, beauty, style and
 * filter view models, then it scales and lowers the shutter in a 200 ms animation whose start
 * callback slides the chosen list group up. setUpBottomLayout must run first, because it stores
 * the CameraTakeController that both switching methods read, then runs the setup steps in a fixed
 * order. Other helpers give the style button, search box and video timer a light or dark look,
 * open links through a scheme intent or an in-app web view, and decide whether the layout picture
 * hint may appear.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.animation.Animator
import android.animation.AnimatorSet
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel
import com.linecorp.sodacam.android.camera.CameraFavoriteViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.controller.CameraAngleViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.eventcamera.scrollcontent.ScrollContentViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.PreviewTooltipViewModel
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.widget.SodaShutter
import com.linecorp.sodacam.android.filter.adapter.FilterListAdapter
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.scheme.SchemeDispatcher
import com.linecorp.sodacam.android.style.StyleViewModel
import com.linecorp.sodacam.android.utils.anim.TranslateAnimationUtils
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable
import unnamed.AspectRatioHelper
import unnamed.BannerManager2
import unnamed.CameraSettings
import unnamed.CameraStats
import unnamed.CameraStatsEvent
import unnamed.DelayedRunner
import unnamed.ExternalIntentLauncher
import unnamed.PinStyle
import unnamed.ScreenSizeHelper
import unnamed.TimeFormatter

/**
 * Subclasses supply onBottomVisibilityChanged. The lateinit views and the view models declared
 * here are shared by the list-switching animations and by the style helpers.
 */
abstract class BaseCameraBottomLayout {
    interface BottomLayoutListener {
        fun onDismiss()
        fun onVisibilityChanged(filterVisible: Boolean)
        fun onSelectionChanged(photoMode: Boolean)
        fun onClose()
    }


    /**
     * Used by openLink both as the Context for building intents and to start WebViewActivity
     * directly.
     */
    private val activity: FragmentActivity
    /**
     * Read by updateStyleBannerVisibility for the run mode, and by tryShowLayoutPictureHint for
     * confirm-screen, recording, timer and run-mode state.
     */
    private var cameraModel: CameraModel

    /**
     * Assigned only in setUpBottomLayout, so calling either list-switching method before setup
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var cameraController: CameraTakeController

    protected lateinit var screenSizeHelper: ScreenSizeHelper
    protected lateinit var aspectRatioHelper: AspectRatioHelper

    protected lateinit var filterListAdapter: FilterListAdapter

    private val cameraFilterViewModel: CameraFilterViewModel
    protected val bottomViewModel: CameraBottomViewModel

    private val ratioViewModel: CameraRatioViewModel

    protected val beautyViewModel: BeautyViewModel
    protected val faceBeautyViewModel: CameraFaceBeautyViewModel
    private val foldStateViewModel: FoldStateViewModel
    protected val previewTooltipViewModel: PreviewTooltipViewModel


    private val styleViewModel: StyleViewModel
    private val favoriteViewModel: CameraFavoriteViewModel

    protected lateinit var shutterBtn: SodaShutter


    protected val qualityModeViewModel: QualityModeViewModel

    private val activityViewModel: CameraActivityViewModel

    private val disposables: CompositeDisposable
    private var showAnimator: AnimatorSet? = null

    /**
     * Starts at 0f. Both list-opening animations scale the shutter on X and Y to this value.
     */
    private var defaultScale = 0f

    protected lateinit var btnGroupLayout: View

    /**
     * Starts false. Only when it is true and BannerManager2 has a current banner does
     * updateStyleBannerVisibility show the banner instead of just restyling the button.
     */
    private var bannerEnabled = false

    protected val scrollContentViewModel: ScrollContentViewModel
    protected val burstShotViewModel: BurstShotViewModel


    protected lateinit var cameraIconContainer: ViewGroup
    protected lateinit var cameraIcon: ImageView
    protected lateinit var actionButton: Button

    private val layoutPictureViewModel: LayoutPictureViewModel
    private val colorLightViewModel: ColorLightViewModel

    protected lateinit var distortionCompareButton: ImageView

    protected lateinit var contentLayout: ConstraintLayout

    protected lateinit var eventCameraGalleryView: ImageView
    protected lateinit var cameraAngleToggle: ImageView
    protected lateinit var compareTooltip: TextView
    protected val cameraAngleViewModel: CameraAngleViewModel

    protected lateinit var beautyNewMark: ImageView
    private lateinit var styleBtn: ImageView
    private lateinit var bottomView: View
    protected lateinit var pinStyle: PinStyle
    protected lateinit var seekBarLeft: TextView
    protected lateinit var seekBarRight: TextView
    private lateinit var styleSearchButton: TextView


    protected fun animateOutBottomLayout(filterVisible: Boolean, stayOnStyle: Boolean) {
        // 1. 隐藏 Overlay
        if (beautyViewModel.isBeautyListVisible() || styleViewModel.isStyleListVisible()) {
            // Must run before the flags below are reset, because this check reads the live beauty
            // and style visibility; after step 4 clears them the open overlay could no longer be
            // detected.
            hideBottomLayout(false, null)
        }

        // 2. 重置所有 UI 组件
        hideBottomViews()

        // 3. 更新 Activity ViewModel
        val activityModel = cameraController.activityViewModel
        // After these three calls exactly one list, the filter list, is marked shown in the
        // activity view model.
        activityModel.setBeautyListShown(false)
        activityModel.setFilterListShown(true)
        activityModel.setStyleListShown(false)

        // 4. 重置各业务模块状态
        beautyViewModel.changeBeautyListVisibility(false)
        styleViewModel.changeStyleListVisibility(false)
        cameraFilterViewModel.changeFilterListVisibility(true)

        // Called after the filter flags are set true, so the event view model is notified only
        // once the filter list counts as open.
        cameraController.eventViewModel.onFilterListShown()

        // 6. 刷新按钮 MARGIN
        applyBottomMargins()

        // 7. 执行动画
        val topMarginValue = if (aspectRatioHelper.isRatio(AspectRatioType.THREE_TO_FOUR)) {
            // In 3:4 the shutter drops by bottomOffset alone. In other ratios it drops another
            // half of the mode list height; for example, offset 120 and list height 80 give
            // translationY 160.
            aspectRatioHelper.bottomOffset()
        } else {
            aspectRatioHelper.bottomOffset() + cameraModeRecyclerView.height / 2
        }

        // 7-2. 日志上报
        CameraStats.sendEvent(CameraStatsEvent.FILTER_LIST_OPEN)

        // 7-3. 启动动画
        shutterBtn.animate()
            .setDuration(200)
            .scaleY(defaultScale)
            .scaleX(defaultScale)
            .translationY(topMarginValue.toFloat())
            .setListener(object : Animator.AnimatorListener {
                // Runs at animation start rather than end, so the filter group slides up while the
                // shutter is still shrinking. The slide is skipped when the group is already
                // VISIBLE, which avoids restarting it.
                override fun onAnimationStart(animation: Animator) {
                    btnGroupLayout.bringToFront()
                    hideBottomViews()
                    hideNewMarks()
                    cameraModeRecyclerView.visibility = View.GONE

                    if (filterListGroup.visibility != View.VISIBLE) {
                        TranslateAnimationUtils.slideWithDistance(
                            filterListGroup,
                            0,
                            true,
                            TranslateAnimationUtils.DIRECTION.TO_UP,
                            1.5f,
                            SlideOutListener(filterVisible, this@BaseCameraBottomLayout, stayOnStyle)
                        )
                    }

                    // Reset at the start of both list-opening animations.
                    currentCameraModel.brightSeekbarTracking = false
                }

                // End, cancel and repeat do nothing here. Any follow-up work goes to
                // SlideOutListener with filterVisible and stayOnStyle, and that only happens when
                // the slide actually starts.
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()
    }

    protected fun animateInBottomLayout(filterVisible: Boolean) {
        // 1. 处理 Overlay
        when {
            // At most one overlay is closed. Beauty is checked first, so if both the beauty and
            // filter flags are set, only the beauty fragment is removed and filterListGroup keeps
            // its visibility.
            beautyViewModel.isBeautyListVisible() -> removeBeautyFragment()
            cameraFilterViewModel.isFilterListVisible() -> {
                cameraFilterViewModel.changeFilterListVisibility(false)
                filterListGroup.visibility = View.GONE
            }
        }

        // 2. 重置所有 UI 组件
        hideBottomViews()

        // 3. 更新 Activity ViewModel
        val activityModel = cameraController.activityViewModel
        activityModel.setBeautyListShown(false)
        activityModel.setFilterListShown(false)
        // Mirrors the filter path: only the style flag ends up true.
        activityModel.setStyleListShown(true)

        // 4. 重置各业务模块状态
        beautyViewModel.changeBeautyListVisibility(false)
        cameraFilterViewModel.changeFilterListVisibility(false)
        styleViewModel.changeStyleListVisibility(true)
        cameraController.eventViewModel.onStyleListShown()

        // 5. 刷新按钮 MARGIN
        applyBottomMargins()

        // 6. 执行动画
        val topMarginValue = if (aspectRatioHelper.isRatio(AspectRatioType.THREE_TO_FOUR)) {
            aspectRatioHelper.bottomOffset()
        } else {
            aspectRatioHelper.bottomOffset() + cameraModeRecyclerView.height / 2
        }

        // 6-2. 日志上报
        CameraStats.sendEvent(CameraStatsEvent.STYLE_LIST_OPEN)

        // 6-3. 启动动画
        shutterBtn.animate()
            .setDuration(200)
            .scaleY(defaultScale)
            .scaleX(defaultScale)
            .translationY(topMarginValue.toFloat())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    btnGroupLayout.bringToFront()
                    // Unlike the filter path, which calls hideBottomViews a second time, this
                    // start callback hides only the filter and beauty button groups.
                    filtersBtnGroup.visibility = View.GONE
                    beautyBtnGroup.visibility = View.GONE
                    hideNewMarks()
                    cameraModeRecyclerView.visibility = View.GONE

                    if (styleListGroup.visibility != View.VISIBLE) {
                        TranslateAnimationUtils.slideWithDistance(
                            styleListGroup,
                            0,
                            true,
                            TranslateAnimationUtils.DIRECTION.TO_UP,
                            1.5f,
                            SlideInListener(this@BaseCameraBottomLayout)
                        )
                    }

                    currentCameraModel.brightSeekbarTracking = false
                }

                // completeStyleListShow is tied to the shutter animation, so it is called here
                // even when the slide was skipped because styleListGroup was already visible.
                override fun onAnimationEnd(animation: Animator) {
                    completeStyleListShow(this@BaseCameraBottomLayout)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()
    }

    /**
     * 底部显示/隐藏
     */
    abstract fun onBottomVisibilityChanged(visible: Boolean)

    protected fun showDuration(duration: Long) {
        // The text format is left entirely to TimeFormatter.formatDuration.
        videoTimeTextView.text = TimeFormatter.formatDuration(duration)
    }

    protected fun postGammaUpdate() {
        // Posted through DelayedRunner rather than called inline, so showMainControls runs later
        // instead of inside the caller's current work.
        DelayedRunner.post {
            showMainControls(this)
        }
    }

    /**
     * Decision order: HD quality in a normal run mode forces the light style. Otherwise light
     * needs a transparent-background ratio on an unfolded screen, and color light then forces
     * dark. For example, transparent ratio, not folded, not HD, color light on: lightStyle is
     * true, then useLightStyle is set to false.
     */
    fun updateStyleBannerVisibility() {
        // Falls back to the saved aspect ratio when the ratio view model reports no current ratio.
        val aspectRatio = ratioViewModel.currentRatio() ?: CameraSettings.getInstance().savedAspectRatio()
        val isScreenFolded = foldStateViewModel.isFolded()
        val isHdMode = qualityModeViewModel.currentQualityMode().isHdMode &&
                cameraModel.cameraRunMode.runMode.isNormal()

        val lightStyle = aspectRatio.bgTransparent && !isScreenFolded
        var useLightStyle = if (isHdMode) true else lightStyle

        // Color light forces the dark style unless HD mode is on
        if (colorLightViewModel.isEnabled() && !isHdMode) {
            useLightStyle = false
        }

        val banner = BannerManager2.getInstance().currentBanner()
        // With bannerEnabled false or no current banner, only the style button is restyled and no
        // banner text is loaded.
        if (bannerEnabled && banner != null) {
            val bannerText = SodaApplication.getContext().getString(R.string.camera_style)
            showStyleBanner(useLightStyle, banner, styleBtn, styleBtnText, bannerText)
        } else {
            updateStyleButton(useLightStyle)
        }
    }

    protected fun postStyleRefresh() {
        DelayedRunner.post {
            // Deferred through DelayedRunner like postGammaUpdate, so applyIPhoneMode does not run
            // within the caller's frame.
            applyIPhoneMode(this)
        }
    }

    protected fun updateStyleBackground(resolution: AspectRatioType) {
        var transparentView: View = styleFavoriteAnchor.findViewById<View>(R.id.style_favorite_black_bg)

        // Transparent-background ratios show the black background child and clear the anchor's own
        // background. Other ratios hide the child and restore filter_anchor_bg, so the two
        // backgrounds never show together.
        if (resolution.bgTransparent) {
            transparentView.visibility = View.VISIBLE
            styleFavoriteAnchor.setBackground(null)
        } else {
            transparentView.visibility = View.GONE
            styleFavoriteAnchor.setBackgroundResource(R.drawable.filter_anchor_bg)
        }
    }

    /**
     *
     * 更新文字 和背景
     */
    protected fun updateStyleSearchButton(lightStyle: Boolean) {
        // check if style is light
        if (lightStyle) {
            // Light style uses the white icon, gray box and white text. Dark style below uses the
            // plain icon, plain box and gray50 text. Both drawables are loaded with a null theme.
            var dr: Drawable? = ResourcesCompat.getDrawable(
                SodaApplication.getContext().getResources(),
                R.drawable.search_mini_icon_white, null
            )
            // Only the start (left) slot gets the icon; the top, right and bottom slots are
            // cleared.
            styleSearchButton.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null)
            styleSearchButton.setBackgroundResource(R.drawable.style_search_box_background_gray)
            styleSearchButton.setTextColor(
                ContextCompat.getColor(
                    SodaApplication.getContext(),
                    R.color.white
                )
            )
        } else {
            var dr: Drawable? = ResourcesCompat.getDrawable(
                SodaApplication.getContext().getResources(),
                R.drawable.search_mini_icon, null
            )
            styleSearchButton.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null)
            styleSearchButton.setBackgroundResource(R.drawable.style_search_box_background)
            styleSearchButton.setTextColor(
                ContextCompat.getColor(
                    SodaApplication.getContext(),
                    R.color.gray50
                )
            )
        }
    }


    fun setUpBottomLayout(cameraController: CameraTakeController) {
        // Must come before the setup calls below, since the switching methods and any setup step
        // that reads cameraController rely on it. The remaining calls run in this fixed sequence
        // on every setup.
        this.cameraController = cameraController

        initViews()
        bindViewModels()
        initAnimations()
        bindSettingObservers()
        bindViewModelStreams()
        configureShutterAnimation()
        configurePageChangeCallback()
        configureClickListeners()
        subscribeBeautyEvents()
        initLayoutListeners()
    }

    protected fun updateDurationTextStyle(lightStyle: Boolean) {
        if (lightStyle) {
            // Light style adds a gray shadow with radius 1 and zero offset behind white text. Dark
            // style removes the shadow (radius 0, color 0) and uses china_text_black.
            videoTimeTextView.setShadowLayer(1f, 0f, 0f, ContextCompat.getColor(
                SodaApplication.getContext(),
                R.color.gray
            ))
            videoTimeTextView.setTextColor(ContextCompat.getColor(
                SodaApplication.getContext(),
                R.color.white
            ))
        } else {
            videoTimeTextView.setShadowLayer(0f, 0f, 0f, 0)
            videoTimeTextView.setTextColor(ContextCompat.getColor(
                SodaApplication.getContext(),
                R.color.china_text_black
            ))
        }
    }

    protected fun openLink(url: String) {
        // URLs that ExternalIntentLauncher recognizes are resolved through SchemeDispatcher and
        // emitted as an intent on the activity view model's start-activity event, leaving the
        // launch to its observer. Any other URL opens in WebViewActivity.
        val helper = ExternalIntentLauncher.find(Uri.parse(url))
        if (helper != null) {
            val parsed = Uri.parse(url)
            val schemeUri = SchemeDispatcher.resolve(parsed)
            val intent = helper.createIntent(activity, schemeUri, true)
            activityViewModel.startActivityEvent().emit(intent)
        } else {
            activity.startActivity(WebViewActivity.createIntent(activity, url))
            // Must follow startActivity to apply to that launch: it sets a slide-from-bottom enter
            // and a fade-out exit.
            activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.fade_out)
        }
    }

    fun setShutterNormalMode() {
        shutterBtn.setTakeMode(SodaShutter.TakeMode.NORMAL)
    }

    fun handleUrl(isExternal: Boolean, url: String) {
        // External URLs first try openExternalUrl and fall back to openWebView only when that
        // returns false. Internal URLs take the openLink path instead.
        if (isExternal) {
            if (!openExternalUrl(url)) {
                openWebView(url)
            }
        } else {
            openLink(url)
        }
    }

    protected fun tryShowLayoutPictureHint() {
        // Each guard returns early. The hint is requested only when no filter, beauty or style
        // list is open and the camera is not on the confirm screen.
        if (cameraFilterViewModel.isFilterListVisible() ||
            beautyViewModel.isBeautyListVisible() ||
            styleViewModel.isStyleListVisible() ||
            cameraModel.isConfirmScreen()
        ) {
            return
        }
        // Not while a video is recording or the take timer is counting down
        if (cameraModel.isVideoRecording.value == true || cameraModel.takeTimerCount > 0) {
            return
        }

        // Feed and event run modes, and an active burst shot, also suppress the hint.
        if (cameraModel.getCameraRunMode().runMode.isFeedCamera() ||
            cameraModel.getCameraRunMode().runMode.isEventCamera() ||
            burstShotViewModel.isBurstShooting()
        ) {
            return
        }

        // Reached only after every guard above has passed.
        layoutPictureViewModel.showLayoutPicture()
    }
}
