/*
 * Drives the camera screen's vertical side menu. It reads activity-scoped view models and the
 * camera model, turns their streams into button visibility, icons and selection states, and turns
 * button clicks back into view-model calls and analytics events. Construction runs
 * bindObservables, then bindClickListeners, then initAnimations, and every subscription goes into
 * one CompositeDisposable that disposeSubscriptions releases. A small grid-option panel is shown
 * by setGridVisible, grown by an expand ResizeAnimation once laid out, and shrunk by a collapse
 * animation either at once or 3 seconds later; isHidePending decides which. menuViews keeps the
 * burst and smart-blur buttons at its front while they are on.
 */
package unnamed

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.data.GridOption
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CameraTakePreviewViewModel
import com.linecorp.sodacam.android.camera.view.verticallayout.VerticalMenuViewModel
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.sodacam.databinding.CameraBackgroundColorOptionLayoutBinding
import com.linecorp.sodacam.android.sodacam.databinding.CameraGridOptionLayoutBinding
import com.linecorp.sodacam.android.sodacam.databinding.CameraVerticalMenuLayoutBinding
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.runOnAnimationEnd
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class VerticalMenuPresenter(
    private val binding: CameraVerticalMenuLayoutBinding,
    private val gridOptionBinding: CameraGridOptionLayoutBinding,
    private val backgroundColorOptionBinding: CameraBackgroundColorOptionLayoutBinding,
    private val controller: CameraTakeController
) {
    private val cameraModel: CameraModel = controller.cameraModel
    /**
     * The cast throws ClassCastException if the binding's root context is not a FragmentActivity.
     * Every view model below is scoped to this activity, so it is the same instance that other
     * users of the activity get.
     */
    private val rootActivity: FragmentActivity = binding.root.context as FragmentActivity

    /**
     * Fetched eagerly at construction; ViewModelProvider returns the existing instance if the
     * activity already made one, so state is shared rather than reset.
     */
    private val verticalMenuViewModel: VerticalMenuViewModel = ViewModelProvider(rootActivity).get(VerticalMenuViewModel::class.java)
    private val burstShotViewModel: BurstShotViewModel = ViewModelProvider(rootActivity).get(BurstShotViewModel::class.java)
    private val layoutPictureViewModel: LayoutPictureViewModel = ViewModelProvider(rootActivity).get(LayoutPictureViewModel::class.java)
    private val qualityModeViewModel: QualityModeViewModel = ViewModelProvider(rootActivity).get(QualityModeViewModel::class.java)
    private val cameraTakePreviewViewModel: CameraTakePreviewViewModel = ViewModelProvider(rootActivity).get(CameraTakePreviewViewModel::class.java)

    /**
     * The lazy view models are created on first use. Most are first touched inside bindObservables
     * during init, so they resolve during construction anyway; cameraUiViewModel is touched there
     * only outside feed and instant run modes.
     */
    private val cameraUiViewModel: CameraUiViewModel by lazy {
        ViewModelProvider(rootActivity).get(CameraUiViewModel::class.java)
    }
    /**
     * Built through a factory that carries the camera run mode, and first touched only when the
     * VIP button is clicked.
     */
    private val cameraTooltipViewModel: CameraTooltipViewModel by lazy {
        ViewModelProvider(rootActivity, CameraTooltipViewModel.Factory(cameraModel.cameraRunMode))
            .get(CameraTooltipViewModel::class.java)
    }
    /**
     * Also built by a factory with the run mode; it resolves during init because the banner event
     * subscription reads it.
     */
    private val badgeBannerViewModel: BadgeBannerViewModel by lazy {
        ViewModelProvider(rootActivity, BadgeBannerViewModel.Factory(cameraModel.cameraRunMode))
            .get(BadgeBannerViewModel::class.java)
    }
    private val cameraRatioViewModel: CameraRatioViewModel by lazy {
        ViewModelProvider(rootActivity).get(CameraRatioViewModel::class.java)
    }
    private val cameraModeViewModel: CameraModeViewModel by lazy {
        ViewModelProvider(rootActivity).get(CameraModeViewModel::class.java)
    }
    private val colorLightViewModel: ColorLightViewModel by lazy {
        ViewModelProvider(rootActivity).get(ColorLightViewModel::class.java)
    }

    /**
     * Owns every subscription made here, plus the permission request in onSmartBlurClick. Once
     * disposed, anything added later is disposed at once, so a disposed presenter cannot be
     * rebound.
     */
    private val disposables = CompositeDisposable()
    /**
     * Ordered list of active toggle buttons. onBurstCount and onBlurOn move their button to index
     * 0 when it is switched on and remove it when it is switched off.
     */
    private val menuViews: MutableList<View> = ArrayList()
    /**
     * Mirrors observeBlurUsable from the preview view model. While false, the blur button asks for
     * permission instead of toggling.
     */
    private var isBlurUsable = false
    /**
     * Set when a hide is requested. The expand listener checks it, so an expansion that ends
     * during a hide leaves the panel GONE instead of chaining the delayed collapse.
     */
    private var isHidePending = false

    /**
     * Both animations are assigned in initAnimations, which runs last in init, so they are still
     * null while bindObservables and bindClickListeners run.
     */
    private var expandAnimation: ResizeAnimation? = null
    private var collapseAnimation: ResizeAnimation? = null
    /**
     * Created on the first setColorLightMenuVisible call and reused after that.
     */
    private var bottomMenuController: BackgroundColorPanel? = null
    /**
     * Supplies the ratio option that changeScreenRatio passes to getNextRatio when cycling aspect
     * ratios.
     */
    private val aspectRatioHelper = ActivityHolder(binding.root.context)

    init {
        bindObservables()
        bindClickListeners()
        // initAnimations also attaches the expand and collapse listeners, so no panel animation
        // should start before this call.
        initAnimations()
    }

    // Built after the subscriptions and listeners above are set up.
    private val gridOptionViews: Map<View, GridOption> = mapOf(
        gridOptionBinding.oneByOneByOne to GridOption.ONE_BY_ONE_BY_ONE,
        gridOptionBinding.oneByTwo to GridOption.ONE_BY_TWO,
        gridOptionBinding.oneByThree to GridOption.ONE_BY_THREE,
        gridOptionBinding.twoByOne to GridOption.TWO_BY_ONE,
        gridOptionBinding.twoByTwo to GridOption.TWO_BY_TWO,
        gridOptionBinding.twoByThree to GridOption.TWO_BY_THREE
    )

    /**
     * Off-state icon for each grid option, shown on the grid button by selectGridOptionView. The
     * keys match gridOptionViews, so every view that findViewForOption returns has an entry.
     */
    private val gridOptionIcons: Map<View, Int> = mapOf(
        gridOptionBinding.oneByOneByOne to R.drawable.take_layout_4_off,
        gridOptionBinding.oneByTwo to R.drawable.take_layout_2_off,
        gridOptionBinding.oneByThree to R.drawable.take_layout_6_off,
        gridOptionBinding.twoByOne to R.drawable.take_layout_3_off,
        gridOptionBinding.twoByTwo to R.drawable.take_layout_1_off,
        gridOptionBinding.twoByThree to R.drawable.take_layout_5_off
    )

    /**
     * Expand grows the panel from 40x40 dp to 80x120 dp and collapse does the reverse; the sizes
     * are converted to pixels once, here.
     */
    private fun initAnimations() {
        expandAnimation = ResizeAnimation(
            gridOptionBinding.layoutParent,
            DensityUtils.dpToPx(40f), DensityUtils.dpToPx(40f), DensityUtils.dpToPx(80f), DensityUtils.dpToPx(120f)
        )
        collapseAnimation = ResizeAnimation(
            gridOptionBinding.layoutParent,
            DensityUtils.dpToPx(80f), DensityUtils.dpToPx(120f), DensityUtils.dpToPx(40f), DensityUtils.dpToPx(40f)
        )
        attachAnimationListener()
    }

    private fun bindClickListeners() {
        // Runs first so the flavor-specific default icons and the panel alignment are in place
        // before any click can arrive.
        updateRatioIcons()
        // The VIP button gets no listener on the preview camera, and updateButtonVisibility also
        // keeps it GONE there.
        if (!cameraModel.isPreviewCamera()) {
            binding.vipBtn.setOnClickListener { onVipClick(binding.vipBtn) }
        }
        // The color-light button routes through onLayoutGridClick, which posts the toggle to the
        // main thread.
        binding.takeColorLightBtn.setOnClickListener { onLayoutGridClick(binding.takeColorLightBtn) }
        binding.takeRatioBtn.setOnClickListener { onLayoutClick(binding.takeRatioBtn) }
        binding.layoutModeBtn.setOnClickListener { onLayoutToggleClick(binding.layoutModeBtn) }
        binding.gridBtn.setOnClickListener { onGridToggle(binding.gridBtn) }
        binding.colorLightGridBtn.setOnClickListener { onColorLightToggle(binding.colorLightGridBtn) }
        binding.burstShotBtn.setOnClickListener { onBurstClick(binding.burstShotBtn) }
        binding.smartBlurBtn.setOnClickListener { onSmartBlurClick(binding.smartBlurBtn) }
        binding.aiSkinBtn.setOnClickListener { onAiSkinClick() }
        // Every child of the panel gets a listener. The child and the clicked view are the same
        // object, so the pick is made by that child.
        gridOptionBinding.layoutParent.children.forEach { view ->
            view.setOnClickListener { target -> onGridOptionClick(view, target) }
        }
    }

    private fun bindObservables() {
        // Caches blur usability so that onSmartBlurClick can read it synchronously.
        cameraTakePreviewViewModel.observeBlurUsable()
            .subscribe { usable -> isBlurUsable = usable }
            .addTo(disposables)
        // Only banners flagged for the VIP position change the mark. A single-banner event hides
        // the mark, just as a hidden-banners event does.
        badgeBannerViewModel.events.subOnLatest()
            .subscribe { event ->
                when (event) {
                    is BadgeBannerViewModel.Event.VisibleBannersEvent -> {
                        event.bannerList.forEach { banner -> updateVipMark(banner, visible = true) }
                    }

                    is BadgeBannerViewModel.Event.HiddenBannersEvent -> {
                        event.bannerList.forEach { banner -> updateVipMark(banner, visible = false) }
                    }

                    is BadgeBannerViewModel.Event.SingleBannerEvent -> {
                        updateVipMark(event.banner, visible = false)
                    }

                    else -> Unit
                }
            }.addTo(disposables)

        cameraRatioViewModel.observeRatio()
            .subOnLatest()
            .subscribe { ratioType ->
                setRatioIcon(ratioType)
            }.addTo(disposables)

        // distinctUntilChanged makes sure only real changes in the model's blur usability reach
        // the menu view model.
        cameraModel.observeIsUsableBlur
            .subOnLatest()
            .distinctUntilChanged()
            .subscribe { usable ->
                verticalMenuViewModel.setBlurVisible(usable)
            }.addTo(disposables)

        // The burst button shows only in photo mode with layout mode and color light both off; for
        // example, photo mode with color light on gives false and hides it. combineLatest emits
        // nothing until all three sources have emitted once.
        val photoModeVisible = cameraModeViewModel.getModeStream()
            .map { mode -> mode == CameraMode.PHOTO }
        val layoutModeVisible = layoutPictureViewModel.getLayoutModeObservable()
        val colorLightOnVisible = colorLightViewModel.enabledStream
        Observable.combineLatest(photoModeVisible, layoutModeVisible, colorLightOnVisible,
            { isPhotoMode: Boolean, isLayoutModeOn: Boolean, colorLightOn: Boolean ->
                isPhotoMode && !isLayoutModeOn && !colorLightOn
            })
            .subOnLatest()
            .subscribe { isVisible ->
                binding.burstShotBtn.showIf(isVisible)
            }.addTo(disposables)

        // Feed and instant run modes never show the menu. The root, the VIP mark and the grid
        // panel are hidden once, and no visibility stream is subscribed.
        if (!cameraModel.cameraRunMode.runMode.isFeedCamera && !cameraModel.cameraRunMode.runMode.isInstantMode) {
            // The menu shows only when the common flag is true and none of the blockers holds: any
            // bottom list open, a timer running or awaiting confirm, a non-preview screen, the
            // initial guide, burst mode, layout picture, or the quality-mode layer. A single true
            // blocker hides the menu and, through onCameraVisible, also closes the grid panel.
            val subscription = Observable.combineLatest(
                cameraModel.cameraVerticalMenuVisible.distinctUntilChanged(),
                cameraModel.anyBottomMenuVisible.distinctUntilChanged(),
                cameraModel.timerStartedEvent.distinctUntilChanged(),
                cameraModel.screenState,
                cameraModel.onTimerToConfirm.distinctUntilChanged(),
                cameraUiViewModel.observeInitialCameraGuideVisible(),
                burstShotViewModel.burstingObservable.distinctUntilChanged(),
                layoutPictureViewModel.getLayoutModeObservable().distinctUntilChanged(),
                qualityModeViewModel.observeIphoneLayer().distinctUntilChanged(),
                { commonVisible: Boolean, anyListVisible: Boolean, onTimer: Boolean,
                  screenState: CameraModel.ScreenState, onTimerToConfirm: Boolean,
                  isInitialCameraGuideVisible: Boolean, isBurstShotMode: Boolean,
                  isLayoutPicture: Boolean, iphoneLayer: Boolean ->
                    commonVisible && !onTimer && !anyListVisible && screenState.isPreview() && !onTimerToConfirm &&
                        !isInitialCameraGuideVisible && !isBurstShotMode && !isLayoutPicture && !iphoneLayer
                }
            ).subOnLatest()
                .subscribe(
                    { isVisible -> onCameraVisible(isVisible) },
                    { throwable -> throwable.printStackTrace() }
                )
            subscription.addTo(disposables)
        } else {
            binding.root.visibility = View.GONE
            badgeBannerViewModel.setVipVisible(false)
            setGridVisible(false)
        }

        // Any burst-count emission refreshes the icon, the selection and the menu order, reading
        // the state back from the view model. The empty error handler keeps errors from reaching
        // RxJava's global handler.
        burstShotViewModel.countObservable
            .subOnLatest()
            .subscribe(
                { onBurstCount() },
                { }
            ).addTo(disposables)

        cameraModel.observeIsBlurOn
            .subOnLatest()
            .subscribe(
                { isBlurOn -> onBlurOn(isBlurOn) },
                { }
            ).addTo(disposables)

        // Turning layout mode on selects the stored grid option; turning it off closes the panel.
        layoutPictureViewModel.getLayoutModeObservable()
            .subOnLatest()
            .subscribe(
                { isLayoutMode -> onLayoutVisible(isLayoutMode) },
                { }
            ).addTo(disposables)

        verticalMenuViewModel.layoutWithoutGridStream
            .subOnLatest()
            .subscribe { isVisible -> onGridVisible(isVisible) }
            .addTo(disposables)

        colorLightViewModel.enabledStream
            .subOnLatest()
            .subscribe(
                { isEnabled -> onColorLightOn(isEnabled) },
                { }
            ).addTo(disposables)

        // Pairs the on flag with the option's isDarkColor result, which updateColorLightButton
        // receives as its second argument.
        val colorModeChange = Observable.combineLatest(
            colorLightViewModel.enabledStream,
            colorLightViewModel.selectedColorStream,
            { on: Boolean, option: BackgroundColorOption ->
                on to option.isDarkColor
            })
        colorModeChange.subOnLatest()
            .subscribe { updateColorLightButton(it.first, it.second) }
            .addTo(disposables)

        verticalMenuViewModel.colorLightWithoutGridStream
            .subOnLatest()
            .subscribe(
                { visible -> onColorLightBtnVisible(visible) }
            ).addTo(disposables)
        verticalMenuViewModel.blurModeStream
            .subOnLatest()
            .subscribe(
                { visible -> onSmartBlurBtnVisible(visible) }
            ).addTo(disposables)

        //컬러라이트 기능 연동
        Observable.combineLatest(
            controller.getCameraOpenedSubject(),
            cameraModeViewModel.getModeStream(),
            { _: Unit, mode: CameraMode -> mode })
            .subOnLatest()
            .subscribe({ cameraMode ->
                if ((!controller.isFrontCamera() || cameraMode != CameraMode.PHOTO) && colorLightViewModel.isEnabled) {
                    // Toggling while enabled turns color light off. So it is forced off whenever
                    // the camera opens on the back lens or the mode is not photo, and nothing is
                    // checked before the first camera-open event.
                    colorLightViewModel.toggleEnabled()
                }
            }, { })
            .addTo(disposables)

        // Also re-runs on each camera open, because the color-light button depends on the active
        // lens, and the lens is not one of the combined streams.
        Observable.combineLatest(
            verticalMenuViewModel.layoutModeOnStream,
            verticalMenuViewModel.colorLightOnStream,
            controller.getCameraOpenedSubject(),
            cameraModeViewModel.getModeStream().map { mode -> mode == CameraMode.PHOTO },
            { isLayoutModeOn: Boolean, isColorLightOn: Boolean, _: Unit, isPhotoMode: Boolean ->
                Triple(isLayoutModeOn, isColorLightOn, isPhotoMode)
            })
            .subOnLatest()
            .subscribe { (isLayoutModeOn, isColorLightOn, isPhotoMode) ->
                updateButtonVisibility(isLayoutModeOn, isColorLightOn, isPhotoMode)
            }.addTo(disposables)
    }

    /**
     * The second argument comes from BackgroundColorOption.isDarkColor. The icon is white only
     * when color light is enabled and that flag is true. The labels turn gray70 without a shadow
     * when it is enabled and the flag is false, and are white with a 1 dp shadow in every other
     * case.
     */
    private fun updateColorLightButton(isEnabled: Boolean, isWhiteMode: Boolean) {
        if (isEnabled && isWhiteMode) {
            binding.colorLightGridImage.setImageResource(R.drawable.color_light_option_white)
        } else {
            binding.colorLightGridImage.setImageResource(R.drawable.color_light_option_black)
        }

        if (isEnabled && !isWhiteMode) {
            binding.takeColorLightTxt.setTextColor(ContextCompat.getColor(binding.root.context, R.color.gray70))
            binding.takeColorLightTxt.setShadowLayer(0f, 0f, 0f, 0)
            binding.colorLightGridTxt.setTextColor(ContextCompat.getColor(binding.root.context, R.color.gray70))
            binding.colorLightGridTxt.setShadowLayer(0f, 0f, 0f, 0)
        } else {
            binding.takeColorLightTxt.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
            binding.takeColorLightTxt.setShadowLayer(DensityUtils2.dpToPx(1f), 0f, 0f, ContextCompat.getColor(binding.root.context, R.color.gray))
            binding.colorLightGridTxt.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
            binding.colorLightGridTxt.setShadowLayer(DensityUtils2.dpToPx(1f), 0f, 0f, ContextCompat.getColor(binding.root.context, R.color.gray))
        }
    }

    /**
     * Hiding the menu also closes an open grid panel, with no delay.
     */
    private fun onCameraVisible(isVisible: Boolean) {
        setVerticalVisible(isVisible)
        badgeBannerViewModel.setVipVisible(isVisible)
        if (!isVisible) setGridVisible(false)
    }

    /**
     * The burst state is read back from the view model, not from the emitted count.
     */
    private fun onBurstCount() {
        binding.burstShotImage.setImageResource(burstShotViewModel.burstIconRes)
        verticalMenuViewModel.setBurstSelected(burstShotViewModel.isCounting)
        if (burstShotViewModel.isCounting) {
            // Removing first keeps the button from appearing twice if it is already in the list.
            menuViews.remove(binding.burstShotBtn)
            menuViews.add(0, binding.burstShotBtn)
        } else {
            menuViews.remove(binding.burstShotBtn)
        }
    }

    private fun onBlurOn(isBlurOn: Boolean) {
        binding.smartBlurImage.setImageResource(if (isBlurOn) R.drawable.take_blur_on else R.drawable.take_blur_off)
        verticalMenuViewModel.setBlurOn(isBlurOn)
        // Moves the blur button to the front of menuViews while cameraModel reports blur on,
        // removing it first so it never appears twice.
        if (cameraModel.isBlurOn) {
            menuViews.remove(binding.smartBlurBtn)
            menuViews.add(0, binding.smartBlurBtn)
        } else {
            menuViews.remove(binding.smartBlurBtn)
        }
    }

    /**
     * Turning layout mode on forces burst off and highlights the stored grid option. Turning it
     * off hides the panel at once.
     */
    private fun onLayoutVisible(isLayoutMode: Boolean) {
        verticalMenuViewModel.setLayoutModeOn(isLayoutMode)
        binding.layoutModeImage.isSelected = isLayoutMode
        if (isLayoutMode) {
            // Layout mode and burst shot cannot be on at the same time.
            if (burstShotViewModel.isCounting) {
                burstShotViewModel.resetCount()
                verticalMenuViewModel.setBurstSelected(false)
            }
            selectGridOptionView(findViewForOption(layoutPictureViewModel.getGridOption()))
        } else {
            // Stops any running or delayed panel animation before the panel is hidden directly.
            gridOptionBinding.layoutParent.clearAnimation()
            gridOptionBinding.layoutParent.gone()
            verticalMenuViewModel.setLayoutGridVisible(false)
        }
    }

    /**
     * Every color-light change closes the background color panel, which is created here on the
     * first call.
     */
    private fun onColorLightOn(isOn: Boolean) {
        verticalMenuViewModel.setColorLightOn(isOn)
        binding.takeColorLightImage.isSelected = isOn
        setColorLightMenuVisible(false)
    }

    private fun onGridVisible(isVisible: Boolean) {
        binding.gridBtn.visibleIf(isVisible)
    }

    private fun onColorLightBtnVisible(isVisible: Boolean) {
        binding.colorLightGridBtn.visibleIf(isVisible)
    }

    private fun onSmartBlurBtnVisible(isVisible: Boolean) {
        binding.smartBlurBtn.visibleIf(isVisible)
    }

    private fun setRatioIcon(type: AspectRatioType) {
        // The when is used as an expression, so it must be exhaustive over AspectRatioType; a new
        // ratio value will not compile until an icon is added here.
        val icon = when (type) {
            AspectRatioType.ONE_TO_ONE -> R.drawable.take_ratio_11_white
            AspectRatioType.THREE_TO_FOUR -> R.drawable.take_ratio_34_white
            AspectRatioType.FULL -> R.drawable.take_ratio_full_white
            AspectRatioType.NINE_TO_SIXTEEN -> R.drawable.take_ratio_916_white
        }
        binding.takeRatioImage.setImageResource(icon)
    }

    private fun updateVipMark(banner: Banner, visible: Boolean) {
        // Banners that are not at the VIP position are ignored, so they can never show or clear
        // the mark.
        if (!banner.isVipPosition()) {
            return
        }
        if (visible) {
            // Without an image, the built-in new mark is tinted with the flavor color: point for
            // the China flavor, primary_color otherwise.
            if (banner.imageUriPath.isNullOrEmpty()) {
                binding.vipNewMark.setImageResource(R.drawable.newmark)
                if (AppFlavor.current.isChina()) {
                    ImageViewCompat.setImageTintList(
                        binding.vipNewMark,
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                binding.vipNewMark.context,
                                R.color.point
                            )
                        )
                    )
                } else {
                    ImageViewCompat.setImageTintList(
                        binding.vipNewMark,
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                binding.vipNewMark.context,
                                R.color.primary_color
                            )
                        )
                    )
                }
            } else {
                // The tint is cleared first so that a tint left by the default mark does not
                // recolor the loaded image.
                ImageViewCompat.setImageTintList(binding.vipNewMark, null)
                Glide.with(binding.vipNewMark)
                    .load(banner.imageUriPath)
                    .into(binding.vipNewMark)
            }
            binding.vipNewMark.show()
        } else {
            binding.vipNewMark.hide()
        }
    }

    private fun setVerticalVisible(isVisible: Boolean) {
        binding.root.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Call this when the owning screen is destroyed. A CompositeDisposable cannot be reused after
     * dispose, so every later subscription would be cancelled immediately.
     */
    fun disposeSubscriptions() {
        disposables.dispose()
    }

    /**
     * Lazily builds the background color panel; both opening and closing go through here.
     */
    fun setColorLightMenuVisible(visible: Boolean) {
        if (bottomMenuController == null) {
            bottomMenuController =
                BackgroundColorPanel(backgroundColorOptionBinding, cameraModel)
        }
        bottomMenuController?.setVisible(visible)
    }

    private fun onLayoutGridClick(target: View) {
        // The target view is unused; the toggle is posted to the main thread through
        // MainThreadRunner.
        MainThreadRunner.execute {
            updateColorLightMode()
        }
    }

    private fun updateColorLightMode() {
        onColorLightClick()
    }

    private fun onLayoutClick(target: View) {
        MainThreadRunner.execute {
            changeScreenRatio()
        }
    }

    private fun changeScreenRatio() {
        // Does nothing unless the session, the camera and its status exist and the camera is open.
        val status = controller.getCameraController()?.getState()?.getStatus()
        if (status != null && status.isOpened) {
            val context = binding.root.context
            val type = cameraRatioViewModel.ratio
            // The next ratio is chosen from the current one and the context's ratio option. The
            // second setRatio argument is true only when the next ratio does not use the same
            // camera ratio as the current one. The logged label looks like CR:<nclick>,GCT:main.
            val nextRatio = type.getNextRatio(aspectRatioHelper.getRatioOption(context))
            val isCameraRatioChanged = !nextRatio.useSameCameraRatio(type)
            cameraRatioViewModel.setRatioAndOpenCamera(nextRatio, isCameraRatioChanged)
            AnalyticsLogger.logEvent(
                "camera",
                "vertical",
                "screenRatio",
                "CR:" + nextRatio.nClick + "," + cameraModeLabel()
            )
        }
    }

    private fun onBurstClick(target: View) {
        // Toggles first, so the logged count and, on the normal camera, the saved count are both
        // the new value.
        burstShotViewModel.cycleBurstCount()
        if (cameraModel.isNormalCamera()) {
            BurstShotTracker.saveBurstCount(burstShotViewModel.count)
        }
        AnalyticsLogger.logEvent(
            "camera",
            "vertical",
            "burst",
            "BC:" + burstShotViewModel.count + "," + cameraModeLabel()
        )
    }

    private fun onGridToggle(button: View) {
        // Aligns the options panel's top with the grid button before opening it, using the
        // button's current layout position.
        val layoutParams = gridOptionBinding.root.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = binding.gridBtn.top
        setGridVisible(true)
    }

    private fun onColorLightToggle(button: View) {
        val layoutParams = backgroundColorOptionBinding.root.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = binding.colorLightGridBtn.top
        setColorLightMenuVisible(true)
    }

    private fun onAiSkinClick() {
        // The new state is computed first, so the event name (hdskinon or hdskinoff) reports the
        // state after the click.
        val aiSkinViewModel = ViewModelProvider(rootActivity).get(AiSkinViewModel::class.java)
        val isEnabled = !aiSkinViewModel.isAiSkinEnabled()
        AnalyticsLogger.logEvent("camera", "vertical", if (isEnabled) "hdskinon" else "hdskinoff", cameraModeLabel())
        aiSkinViewModel.setAiSkinEnabled(isEnabled)
    }

    /**
     * Returns GCT:preview or GCT:main, which is appended to the analytics labels.
     */
    private fun cameraModeLabel(): String {
        val cameraMode = if (cameraModel.isPreviewCamera()) "preview" else "main"
        return "GCT:$cameraMode"
    }

    /**
     * Showing makes the panel INVISIBLE and requests a layout; a one-shot global-layout listener
     * then selects the stored option and starts the expansion, so the panel is measured before it
     * animates. Hiding happens only when the panel is not already GONE: it marks the hide as
     * pending and collapses with no delay.
     */
    fun setGridVisible(visible: Boolean) {
        if (visible) {
            gridOptionBinding.layoutParent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first so the body runs once per show, even though layout passes
                    // repeat.
                    gridOptionBinding.layoutParent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val optionView = findViewForOption(layoutPictureViewModel.getGridOption())
                    selectGridOptionView(optionView)
                    startExpandAnimation()
                }
            })
            gridOptionBinding.layoutParent.visibility = View.INVISIBLE
            gridOptionBinding.layoutParent.requestLayout()
            // Clearing the flag lets this expansion end by chaining the usual delayed collapse.
            isHidePending = false
        } else if (gridOptionBinding.layoutParent.visibility != View.GONE) {
            isHidePending = true
            startGridAnimation(true)
        }
    }

    private fun findViewForOption(option: GridOption): View {
        // Falls back to twoByTwo when the option has no view, for example GridOption.OFF; the
        // search is linear over six entries.
        return gridOptionViews.filterValues { it == option }.keys.firstOrNull()
            ?: gridOptionBinding.twoByTwo
    }

    private fun onColorLightClick() {
        // The label names the state being switched to, so CL:On is logged when color light is
        // currently off.
        AnalyticsLogger.logEvent(
            "camera",
            "vertical",
            "colorlight",
            "CL:" + if (colorLightViewModel.isEnabled) {
                "Off"
            } else {
                "On"
            }
        )
        colorLightViewModel.toggleEnabled()
    }

    private fun onSmartBlurClick(button: View) {
        // When blur is not usable, the click only asks for permission and returns; nothing is
        // logged or toggled.
        if (!isBlurUsable) {
            (binding.root.context as? FragmentActivity)?.let { activity ->
                PermissionManager.requestMissingPermissions(
                    activity,
                    RxPermissions(activity),
                    disposables
                )
            }
            return
        }
        AnalyticsLogger.logEvent(
            "camera",
            "vertical",
            "smartBlur",
            "SMB:" + smartBlurLabel() + "," + cameraModeLabel()
        )
        cameraModel.toggleBlur()
        // The click event is sent after the toggle, so its listeners see the new blur state.
        cameraModel.blurButtonClickEvent.onNext(Unit)
    }

    private fun onGridOptionClick(container: View, option: View) {
        // A view outside the map yields a null option, which is logged as LGO:null.
        val selectedGrid = gridOptionViews[option]
        AnalyticsLogger.logEvent(
            "camera",
            "vertical",
            "layoutGrid",
            "LGO:" + selectedGrid?.nclickId + "," + cameraModeLabel()
        )
        onGridOptionSelected(container)
    }

    private fun smartBlurLabel(): String {
        // Names the state after the click: OFF when blur is currently on.
        return if (cameraModel.isBlurOn) "OFF" else "ON"
    }

    private fun onLayoutToggleClick(target: View) {
        AnalyticsLogger.logEvent(
            "camera",
            "vertical",
            if (layoutPictureViewModel.isLayoutModeEnabled()) "layoutOff" else "layoutOn",
            cameraModeLabel()
        )
        layoutPictureViewModel.toggleLayoutMode()
    }

    private fun onVipClick(target: View) {
        // VIP flow: the tooltip view model runs first, then the benefit tooltip, and the web page
        // opens only if that tooltip did not consume the click.
        cameraTooltipViewModel.handleVipClick { onVipOpen(it == true) }
    }

    private fun onVipOpen(knownMenu: Boolean) {
        badgeBannerViewModel.runVipBenefitTooltip(knownMenu) { onVipClosed(it) }
    }

    private fun onVipClosed(consumed: Boolean) {
        if (consumed) {
            return
        }
        // Opening is posted to the main thread through MainThreadRunner.
        MainThreadRunner.execute {
            openVipBenefit()
        }
    }

    private fun openVipBenefit() {
        // Starts WebViewActivity for a result with request code 10002, passing whether this is the
        // preview camera. Nothing opens if the context is not a FragmentActivity.
        AnalyticsLogger.logEvent("camera", "vertical", "vipBenefit", cameraModeLabel())
        (binding.root.context as? FragmentActivity)?.startActivityForResult(
            WebViewActivity.createVipBenefitIntent(binding.root.context, cameraModel.isPreviewCamera()),
            10002
        )
    }

    private fun onGridOptionSelected(optionView: View) {
        // Schedules the 3 s collapse before updating the selection, so the panel stays open
        // briefly after a pick. A view outside the map selects GridOption.OFF.
        startGridAnimation(false)
        selectGridOptionView(optionView)
        val option = gridOptionViews[optionView] ?: GridOption.OFF
        layoutPictureViewModel.setGridOption(option)
    }

    private fun selectGridOptionView(selectedView: View) {
        // Clears the selection on every panel child, then marks one. The icon lookup with !!
        // requires the view to be one of the six mapped options.
        for (child in gridOptionBinding.layoutParent.children) child.isSelected = false
        selectedView.isSelected = true
        binding.gridImage.setImageResource(gridOptionIcons[selectedView]!!)
    }

    private fun startGridAnimation(hideImmediately: Boolean) {
        // An offset of 0 collapses at once for a hide, and 3000 ms keeps the panel open for 3 s
        // after an expansion or a pick. The same animation object is reused, so each call
        // overwrites the offset.
        collapseAnimation?.startOffset = if (hideImmediately) 0L else 3000L
        gridOptionBinding.layoutParent.startAnimation(collapseAnimation)
    }

    private fun startExpandAnimation() {
        gridOptionBinding.layoutParent.startAnimation(expandAnimation)
    }

    private fun attachAnimationListener() {
        expandAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                expandAnimation?.let {
                    // Resets to the 40x40 dp start size before showing the view, so every
                    // expansion begins from the same size whatever the panel was left at.
                    it.mView.layoutParams.width = it.startWidth
                    it.mView.layoutParams.height = it.startHeight
                    it.mView.visibility = View.VISIBLE
                    it.mView.requestLayout()
                }
                verticalMenuViewModel.setLayoutGridVisible(true)
            }

            override fun onAnimationEnd(animation: Animation?) {
                // With no hide requested, the expansion chains straight into the collapse with its
                // 3 s offset. Otherwise the panel is reset and hidden.
                if (!isHidePending) {
                    startGridAnimation(false)
                } else {
                    expandAnimation?.also {
                        it.mView.layoutParams.width = it.startWidth
                        it.mView.layoutParams.height = it.startHeight
                        it.mView.visibility = View.GONE
                        it.mView.requestLayout()
                    }
                    verticalMenuViewModel.setLayoutGridVisible(false)
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        // hideAnimatedView is handed to the collapse animation through runOnAnimationEnd.
        collapseAnimation?.let { it.runOnAnimationEnd { hideAnimatedView() } }
    }

    private fun hideAnimatedView() {
        // Leaves the panel GONE at the collapse end size of 40x40 dp and marks the menu as not
        // expanded.
        collapseAnimation?.let {
            it.mView.visibility = View.GONE
            it.mView.layoutParams.width = it.endWidth
            it.mView.layoutParams.height = it.endHeight
            it.mView.requestLayout()
        }
        verticalMenuViewModel.setLayoutGridVisible(false)
    }

    /**
     * Animates layout width and height linearly over 100 ms by rewriting the layoutParams on each
     * frame.
     */
    class ResizeAnimation(
        val mView: View,
        val startWidth: Int,
        val startHeight: Int,
        val endWidth: Int,
        val endHeight: Int
    ) : Animation() {

        init {
            duration = 100
        }

        /**
         * Returns true because the size changes through layout params, not through a drawing
         * transform.
         */
        override fun willChangeBounds() = true

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            with(mView.layoutParams) {
                // Example: an expansion from 40x40 to 80x120 dp at interpolatedTime 0.5 gives
                // 60x80 dp; toInt truncates any fraction.
                width = startWidth + ((endWidth - startWidth) * interpolatedTime).toInt()
                height = startHeight + ((endHeight - startHeight) * interpolatedTime).toInt()
            }
            mView.requestLayout()
        }
    }

    private fun updateButtonVisibility(isLayoutModeOn: Boolean, isColorLightOn: Boolean, isPhotoMode: Boolean) {
        // Example: with layout mode on, color light off and photo mode, VIP and ratio are hidden,
        // the layout X mark and the layout button are shown, and the color-light button is hidden.
        // Color light is offered only on the front camera in photo mode, and the lens is read from
        // the controller at call time.
        binding.vipBtn.visibility =
            if (!isLayoutModeOn && !isColorLightOn && !cameraModel.isPreviewCamera()) View.VISIBLE else View.GONE
        binding.takeRatioBtn.visibility =
            if (!isLayoutModeOn && !isColorLightOn) View.VISIBLE else View.GONE
        binding.layoutModeCloseImage.visibility =
            if (isLayoutModeOn) View.VISIBLE else View.GONE
        binding.takeColorLightCloseImage.visibility =
            if (isColorLightOn) View.VISIBLE else View.GONE
        binding.layoutModeBtn.visibility =
            if (!isColorLightOn && isPhotoMode) View.VISIBLE else View.GONE
        binding.takeColorLightBtn.visibility =
            if (!isLayoutModeOn && controller.isFrontCamera() && isPhotoMode) View.VISIBLE else View.GONE
    }

    private fun updateRatioIcons() {
        // The China flavor defaults to the one-by-two icons, pins twoByTwo to the right while
        // dropping its left alignment, and drops oneByTwo's right alignment. Other flavors use the
        // two-by-two icons and drop twoByTwo's right alignment. addRule with subject 0 turns a
        // rule off.
        if (AppFlavor.current == Flavors.CHINA) {
            binding.layoutModeImage.setImageResource(R.drawable.selector_one_by_two)
            binding.gridImage.setImageResource(R.drawable.take_layout_2_off)
            (gridOptionBinding.twoByTwo.layoutParams as RelativeLayout.LayoutParams).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                it.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            (gridOptionBinding.oneByTwo.layoutParams as RelativeLayout.LayoutParams).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            }
        } else {
            binding.layoutModeImage.setImageResource(R.drawable.selector_two_by_two)
            binding.gridImage.setImageResource(R.drawable.take_layout_1_off)
            (gridOptionBinding.twoByTwo.layoutParams as RelativeLayout.LayoutParams).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            }
        }
    }
}
