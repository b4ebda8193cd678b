/*
 * Runs the camera's vertical side menu. It looks up activity-scoped view models, subscribes to
 * their Rx streams to show, hide and restyle the menu buttons, and wires click listeners that
 * toggle camera features and send click analytics. Construction runs initAnimations, then
 * subscribeAll, then setupClickListeners, and every subscription goes into one CompositeDisposable
 * that disposeSubscriptions releases. A grid option panel grows and shrinks through two
 * GridMenuAnimation instances. The menuHidden flag decides whether a finished show animation snaps
 * the panel shut or schedules a delayed collapse. The fields blurUsable, blurPausedByHd and
 * visibleButtons are shared between the stream callbacks and the click handlers.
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
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.data.GridOption
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CameraTakePreviewViewModel
import com.linecorp.sodacam.android.camera.view.verticallayout.VerticalMenuViewModel
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.sodacam.databinding.CameraBackgroundColorOptionLayoutBinding
import com.linecorp.sodacam.android.sodacam.databinding.CameraGridOptionLayoutBinding
import com.linecorp.sodacam.android.sodacam.databinding.CameraVerticalMenuLayoutBinding
import com.linecorp.sodacam.android.webview.WebViewActivity
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.rx2.asObservable
import unnamed.PermissionManager as PermissionHelper

/**
 * The binding root's context must be a FragmentActivity, because every view model lookup casts it
 * directly. ViewModelProvider scoped to that activity returns the same instance to anything else
 * in the activity that asks for the same class.
 */
class VerticalMenuController(
    private val verticalMenuBinding: CameraVerticalMenuLayoutBinding,
    private val gridOptionBinding: CameraGridOptionLayoutBinding,
    private val backgroundColorOptionBinding: CameraBackgroundColorOptionLayoutBinding,
    private val cameraController: CameraTakeController,
) {
    /**
     * Read once from cameraController at construction. Every later use in this class goes through
     * this reference.
     */
    private val cameraModel = cameraController.cameraModel
    /**
     * These eager view models are fetched while the properties are initialized, before the init
     * block below runs.
     */
    private val verticalMenuViewModel = (verticalMenuBinding.root.context as FragmentActivity).let {
        ViewModelProvider(it).get(VerticalMenuViewModel::class.java)
    }
    private val burstShotViewModel = (verticalMenuBinding.root.context as FragmentActivity)
        .let { ViewModelProvider(it).get(BurstShotViewModel::class.java) }
    private val layoutPictureViewModel = (verticalMenuBinding.root.context as FragmentActivity).let {
        ViewModelProvider(it).get(LayoutPictureViewModel::class.java)
    }
    private val qualityModeViewModel =
        (verticalMenuBinding.root.context as FragmentActivity).let {
            ViewModelProvider(it).get(QualityModeViewModel::class.java)
        }
    private val cameraTakePreviewViewModel = (verticalMenuBinding.root.context as FragmentActivity).let {
        ViewModelProvider(it).get(CameraTakePreviewViewModel::class.java)
    }

    /**
     * Lazy view models are created on first access. Several are first touched inside subscribeAll
     * during construction. cameraUiViewModel is touched there only when the run mode is neither
     * feed nor instant.
     */
    private val cameraUiViewModel by lazy {
        (verticalMenuBinding.root.context as FragmentActivity).let {
            ViewModelProvider(it).get(CameraUiViewModel::class.java)
        }
    }

    /**
     * The factory receives cameraRunMode. ViewModelProvider only uses a factory when no instance
     * of the class exists yet for this activity. If one exists, it is returned as it is.
     */
    private val cameraTooltipViewModel by lazy {
        (verticalMenuBinding.root.context as FragmentActivity).let {
            ViewModelProvider(
                it,
                CameraTooltipViewModel.Factory(cameraModel.cameraRunMode)
            ).get(CameraTooltipViewModel::class.java)
        }
    }

    private val badgeBannerViewModel by lazy {
        (verticalMenuBinding.root.context as FragmentActivity).let {
            ViewModelProvider(
                it,
                BadgeBannerViewModel.Factory(cameraModel.cameraRunMode)
            ).get(BadgeBannerViewModel::class.java)
        }
    }

    private val cameraRatioViewModel by lazy {
        (verticalMenuBinding.root.context as FragmentActivity).let {
            ViewModelProvider(it).get(CameraRatioViewModel::class.java)
        }
    }

    private val cameraModeViewModel by lazy {
        (verticalMenuBinding.root.context as FragmentActivity).let {
            ViewModelProvider(it).get(CameraModeViewModel::class.java)
        }
    }

    private val aiSkinViewModel by lazy {
        (verticalMenuBinding.root.context as FragmentActivity).let {
            ViewModelProvider(it).get(AiSkinViewModel::class.java)
        }
    }

    private val colorLightViewModel by lazy {
        (verticalMenuBinding.root.context as FragmentActivity).let {
            ViewModelProvider(it).get(ColorLightViewModel::class.java)
        }
    }

    /**
     * Holds every subscription made in subscribeAll and the permission request from
     * onSmartBlurClick, so disposeSubscriptions can end them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Stay null until initAnimations runs. Callers use safe calls, so a null animation makes
     * startOffset and the listener setup do nothing.
     */
    private var hideAnimation: GridMenuAnimation? = null
    private var showAnimation: GridMenuAnimation? = null
    /**
     * Holds the burst shot and smart blur buttons while each is on. The most recently switched-on
     * button sits at index 0, because each is removed before being re-added at the front, so
     * neither appears twice.
     */
    private val visibleButtons = mutableListOf<View>()
    /**
     * Only used to ask isWideScreen when cycling the aspect ratio away from 9:16.
     */
    private val displayHelper = CameraLayoutHelper(verticalMenuBinding.root.context)

    /**
     * True after a hide request and false after a show request. The show animation's end handler
     * reads it to choose between collapsing at once and collapsing after a delay.
     */
    private var menuHidden = false
    /**
     * Created on the first call to setColorOptionVisible and reused afterwards.
     */
    private var backgroundColorController: CameraBackgroundColorController? = null
    /**
     * Updated from cameraTakePreviewViewModel's blur-usable stream. While false, a smart blur
     * click asks for permissions instead of toggling blur.
     */
    private var blurUsable = false
    /**
     * Set only when turning HD skin on had to switch blur off. Turning HD skin off then switches
     * blur back on exactly once. If blur was already off, it stays off.
     */
    private var blurPausedByHd = false

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This block runs
     * after the fields above are set and before gridOptionByView and gridIconByView below are
     * built.
     */
    init {
        setupSubscriptionsAndLayout()
    }

    /**
     * Maps each option button inside the grid panel to its GridOption. It is used for analytics
     * ids, for storing the selected option, and in reverse by findGridButton. A view that is not a
     * key yields null here.
     */
    private val gridOptionByView = mapOf(
        gridOptionBinding.oneByOneByOne to GridOption.ONE_BY_ONE_BY_ONE,
        gridOptionBinding.oneByTwo to GridOption.ONE_BY_TWO,
        gridOptionBinding.oneByThree to GridOption.ONE_BY_THREE,
        gridOptionBinding.twoByOne to GridOption.TWO_BY_ONE,
        gridOptionBinding.twoByTwo to GridOption.TWO_BY_TWO,
        gridOptionBinding.twoByThree to GridOption.TWO_BY_THREE
    )
    /**
     * Icon shown on gridBtn for each option button. selectGridButton reads it with !!, so any view
     * passed there must be one of these six keys.
     */
    private val gridIconByView = mapOf(
        gridOptionBinding.oneByOneByOne to R.drawable.take_layout_4_off,
        gridOptionBinding.oneByTwo to R.drawable.take_layout_2_off,
        gridOptionBinding.oneByThree to R.drawable.take_layout_6_off,
        gridOptionBinding.twoByOne to R.drawable.take_layout_3_off,
        gridOptionBinding.twoByTwo to R.drawable.take_layout_1_off,
        gridOptionBinding.twoByThree to R.drawable.take_layout_5_off
    )

    private fun setupSubscriptionsAndLayout() {
        // The animations come first: subscribeAll hides the grid panel at once in feed and
        // instant run modes.
        initAnimations()
        // Subscriptions are made before click listeners exist, so initial stream values can
        // already set up visibility before the user can tap anything.
        subscribeAll()
        // Also sets the flavor-specific grid icons and panel alignment before the listeners are
        // attached.
        setupClickListeners()
    }

    /**
     * The show animation grows the panel from 40x40 dp to 80x120 dp. The hide animation shrinks it
     * back. Each lasts 100 ms, as set in GridMenuAnimation.
     */
    private fun initAnimations() {
        showAnimation = GridMenuAnimation(
            view = gridOptionBinding.layoutParent,
            startWidth = DensityUtils.dpToPx(40f),
            startHeight = DensityUtils.dpToPx(40f),
            endWidth = DensityUtils.dpToPx(80f),
            endHeight = DensityUtils.dpToPx(120f)
        )
        hideAnimation = GridMenuAnimation(
            view = gridOptionBinding.layoutParent,
            startWidth = DensityUtils.dpToPx(80f),
            startHeight = DensityUtils.dpToPx(120f),
            endWidth = DensityUtils.dpToPx(40f),
            endHeight = DensityUtils.dpToPx(40f)
        )
        // Needs both animations built, since the listeners capture showAnimation and
        // hideAnimation.
        initAnimationListeners()
    }

    private fun initAnimationListeners() {
        showAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Forces the collapsed size and VISIBLE before the first frame, so the panel grows
                // from 40x40 dp. It does not start from whatever size and visibility it had
                // before.
                showAnimation?.let { gridAnimation ->
                    gridAnimation.view.layoutParams.width = gridAnimation.startWidth
                    gridAnimation.view.layoutParams.height = gridAnimation.startHeight
                    gridAnimation.view.visibility = View.VISIBLE
                    gridAnimation.view.requestLayout()
                }
                // Marks the grid panel as animating for the whole show-and-collapse cycle. The
                // flag is cleared only in the hide end handler, in this method's hidden branch, or
                // in applyBurstShotEnabled.
                verticalMenuViewModel.setGridOptionAnimating(true)
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // If setMenuVisible(false) ran while the show animation was playing, menuHidden is
                // true. The panel then snaps to 40x40 dp and GONE without playing the hide
                // animation.
                if (menuHidden) {
                    showAnimation?.let { gridAnimation ->
                        gridAnimation.view.layoutParams.width = gridAnimation.startWidth
                        gridAnimation.view.layoutParams.height = gridAnimation.startHeight
                        gridAnimation.view.visibility = View.GONE
                        gridAnimation.view.requestLayout()
                    }
                    verticalMenuViewModel.setGridOptionAnimating(false)
                } else {
                    // Shown menu collapses again after a delay
                    animateGridLayout(false)
                }
            }
        })

        // The hide animation ends with the panel GONE and its layout size left at the collapsed
        // 40x40 dp. That is also the show animation's starting size.
        hideAnimation?.let { hideAnimation ->
            AnimationUtils2.doOnAnimationEnd(hideAnimation) {
                hideAnimation.view.visibility = View.GONE
                hideAnimation.view.layoutParams.width = hideAnimation.endWidth
                hideAnimation.view.layoutParams.height = hideAnimation.endHeight
                hideAnimation.view.requestLayout()
                verticalMenuViewModel.setGridOptionAnimating(false)
            }
        }
    }

    private fun setupClickListeners() {
        updateGridIcons()
        // The VIP button gets a click handler only on the main camera. applyTopBarVisibility also
        // keeps it hidden on the preview camera.
        if (!cameraModel.isPreviewCamera) {
            verticalMenuBinding.vipBtn.setOnClickListener { onVipClick() }
        }
        verticalMenuBinding.takeColorLightBtn.setOnClickListener {
            ThrottleRegistry.runThrottled {
                playColorLightToggle()
            }
        }
        verticalMenuBinding.takeRatioBtn.setOnClickListener {
            ThrottleRegistry.runThrottled {
                applyAspectRatio()
            }
        }
        verticalMenuBinding.aiSkinBtn.setOnClickListener {
            ThrottleRegistry.runThrottled {
                toggleAiSkin()
            }
        }
        verticalMenuBinding.layoutModeBtn.setOnClickListener {
            onLayoutModeClick()
        }
        // Places the grid panel level with gridBtn before showing it, using gridBtn's top within
        // its own parent.
        verticalMenuBinding.gridBtn.setOnClickListener { alignGridMenuTop() }
        verticalMenuBinding.colorLightGridBtn.setOnClickListener { alignColorLightMenuTop() }
        verticalMenuBinding.burstShotBtn.setOnClickListener { onBurstShotClick() }
        verticalMenuBinding.smartBlurBtn.setOnClickListener { onSmartBlurClick() }

        // Every direct child of the panel gets a listener, including any child that is not a key
        // of gridOptionByView. For such a child, selectGridButton's !! lookup would fail.
        gridOptionBinding.layoutParent.children.forEach { gridOptionButton ->
            gridOptionButton.setOnClickListener { view ->
                onGridOptionClick(gridOptionButton, view)
            }
        }
    }

    private fun subscribeAll() {
        // This is the only subscription here without observe-on-main. blurUsable is written on
        // whatever thread the stream emits on.
        cameraTakePreviewViewModel.observeBlurUsable()
            .subscribe {
                blurUsable = it
            }
            .addToDisposables(disposables)

        // Only the three listed banner events change the VIP mark. Any other event type is
        // ignored.
        badgeBannerViewModel.observeBannerEvent()
            .composeObservableObserveOnMain()
            .subscribe { event ->
                when (event) {
                    is BadgeBannerViewModel.BannerEvent.ShowAll ->
                        event.banners.forEach { updateVipMark(it, true) }
                    is BadgeBannerViewModel.BannerEvent.HideAll ->
                        event.banners.forEach { updateVipMark(it, false) }
                    is BadgeBannerViewModel.BannerEvent.Hide ->
                        updateVipMark(event.banner, false)
                    else -> {}
                }
            }
            .addToDisposables(disposables)

        cameraRatioViewModel.observeAspectRatio()
            .composeObservableObserveOnMain()
            .subscribe { aspectRatioType ->
                applyAspectRatioIcon(aspectRatioType)
            }
            .addToDisposables(disposables)

        // distinctUntilChanged comes after the thread switch, so setBlurUsable is called only when
        // the value actually changes.
        cameraModel.observeIsUsableBlur
            .composeObservableObserveOnMain()
            .distinctUntilChanged()
            .subscribe {
                verticalMenuViewModel.setBlurUsable(it)
            }
            .addToDisposables(disposables)

        // The AI skin button is visible only in iPhone quality mode, with layout mode off, HD skin
        // supported and color light off. For example, if color light is on, the result is false
        // and the button becomes invisible while still taking its space. combineLatest emits only
        // after all four sources have emitted once.
        Observable.combineLatest(
            qualityModeViewModel.observeQualityMode().distinctUntilChanged(),
            layoutPictureViewModel.observeLayoutModeOn().distinctUntilChanged(),
            aiSkinViewModel.observeHdSkinSupportMode().asObservable(),
            verticalMenuViewModel.observeColorLightOn()
        ) { qualityMode, layout, support, colorlight ->
            qualityMode.isIPhoneMode
                    && !layout
                    && support.isSupported
                    && !colorlight
        }
            .distinctUntilChanged()
            .subscribe(::updateAiSkinButton)
            .addToDisposables(disposables)

        // The burst shot button is visible only in photo mode with layout mode and color light
        // both off. Any other mode, such as video, makes it invisible.
        Observable.combineLatest(
            cameraModeViewModel.observeCameraMode()
                .map { mode -> mode == CameraMode.PHOTO },
            layoutPictureViewModel.observeLayoutModeOn(),
            colorLightViewModel.observeEnabled()
        ) { isPhotoMode, isLayoutModeOn, isColorLightOn ->
            isPhotoMode && !isLayoutModeOn && !isColorLightOn
        }
            .composeObservableObserveOnMain()
            .subscribe(::updateBurstShotButton)
            .addToDisposables(disposables)

        // In feed or instant run mode, the visibility stream is never built and the menu is hidden
        // once, for good. Otherwise the menu shows only while all nine conditions allow it. None
        // of the nine sources can be skipped, because combineLatest waits for each to emit at
        // least once.
        if (!cameraModel.cameraRunMode.run { runMode.isFeedCamera || runMode.isInstantMode }) {
            Observable.combineLatest(
                cameraModel.cameraVerticalMenuVisible.distinctUntilChanged(),
                cameraModel.anyBottomMenuVisible.distinctUntilChanged(),
                cameraModel.timerStartedEvent.distinctUntilChanged(),
                cameraModel.screenState,
                cameraModel.onTimerToConfirm.distinctUntilChanged(),
                cameraUiViewModel.observeInitialCameraGuideVisible(),
                burstShotViewModel.observeBurstShotMode().distinctUntilChanged(),
                layoutPictureViewModel.observeLayoutPictureMode().distinctUntilChanged(),
                qualityModeViewModel.observeIphoneLayerVisible().distinctUntilChanged()
            ) { commonVisible,
                anyListVisible,
                onTimer,
                screenState,
                onTimerToConfirm,
                isInitialCameraGuideVisible,
                isBurstShotMode,
                isLayoutPicture,
                iphoneLayer ->

                commonVisible
                        && !onTimer
                        && !anyListVisible
                        && screenState.isPreview()
                        && !onTimerToConfirm
                        && !isInitialCameraGuideVisible
                        && !isBurstShotMode
                        && !isLayoutPicture
                        && !iphoneLayer
            }
                .composeObservableObserveOnMain()
                .subscribe(
                    ::applyVerticalMenuVisible,
                    { throwable -> throwable.printStackTrace() }
                )
                .addToDisposables(disposables)
        } else {
            // Hides the menu, tells the banner view model, and collapses the grid panel. The panel
            // collapse is why initAnimations must already have run.
            verticalMenuBinding.root.isVisible = false
            badgeBannerViewModel.setVerticalMenuVisible(false)
            setMenuVisible(false)
        }

        // Each burst shot count emission refreshes the icon and the menu view model from
        // burstShotViewModel's current state, not from the emitted value.
        burstShotViewModel.observeBurstShotCount()
            .composeObservableObserveOnMain()
            .subscribe(::applyBurstShotState, ::ignoreError)
            .addToDisposables(disposables)

        cameraModel.observeIsBlurOn
            .composeObservableObserveOnMain()
            .subscribe(::applyBlurState, ::ignoreError)
            .addToDisposables(disposables)

        // Layout mode changes go to applyBurstShotEnabled, which also turns burst shot off when
        // layout mode turns on.
        layoutPictureViewModel.observeLayoutModeOn()
            .composeObservableObserveOnMain()
            .subscribe(::applyBurstShotEnabled, ::ignoreError)
            .addToDisposables(disposables)

        verticalMenuViewModel.observeGridButtonVisible()
            .composeObservableObserveOnMain()
            .subscribe(::applyGridButtonVisible)
            .addToDisposables(disposables)

        colorLightViewModel.observeEnabled()
            .composeObservableObserveOnMain()
            .subscribe(::applyColorLightOn, ::ignoreError)
            .addToDisposables(disposables)

        // Pairs the color light flag with whether the chosen background color is dark. Both inputs
        // are needed to choose the icon and text colors.
        Observable.combineLatest(
            colorLightViewModel.observeEnabled(),
            colorLightViewModel.observeBackgroundColorOption()
        ) { isEnabled, colorOption ->
            isEnabled to colorOption.isDarkColor
        }
            .composeObservableObserveOnMain()
            .subscribe { (isEnabled, isDarkColor) ->
                applyColorLightIcons(
                    isEnabled,
                    isDarkColor
                )
            }
            .addToDisposables(disposables)

        verticalMenuViewModel.observeColorLightGridButtonVisible()
            .composeObservableObserveOnMain()
            .subscribe(::applyColorLightGridVisible)
            .addToDisposables(disposables)

        verticalMenuViewModel.observeSmartBlurButtonVisible()
            .composeObservableObserveOnMain()
            .subscribe(::updateSmartBlurButton)
            .addToDisposables(disposables)

        // Each camera event re-emits the latest camera mode. onCameraModeChanged therefore runs on
        // every camera event as well as on every mode change.
        Observable.combineLatest(
            cameraController.getCameraEventSubject(),
            cameraModeViewModel.observeCameraMode()
        ) { _, cameraMode -> cameraMode }
            .composeObservableObserveOnMain()
            .subscribe({ mode ->
                onCameraModeChanged(mode)
            }, ::ignoreError)
            .addToDisposables(disposables)

        // The camera event stream takes part only as a trigger. Its value is dropped, but each
        // event re-applies the top bar visibility with the latest three flags.
        Observable.combineLatest(
            verticalMenuViewModel.observeLayoutModeOn(),
            verticalMenuViewModel.observeColorLightOn(),
            cameraController.getCameraEventSubject(),
            cameraModeViewModel.observeCameraMode()
                .map { cameraMode -> cameraMode == CameraMode.PHOTO }
        ) { isLayoutModeOn, isColorLightOn, _, isPhotoMode ->
            Triple(isLayoutModeOn, isColorLightOn, isPhotoMode)
        }
            .composeObservableObserveOnMain()
            .subscribe(::applyTopBarVisibility)
            .addToDisposables(disposables)

        aiSkinViewModel.observeAiSkinEnabled()
            .composeObservableObserveOnMain()
            .subscribe(::applyHdSkin)
            .addToDisposables(disposables)
    }

    /**
     * In the China flavor, the default icons are the one-by-two variants. twoByTwo is moved to the
     * panel's right edge, and oneByTwo's right-edge rule is cleared. In other flavors, only
     * twoByTwo's right-edge rule is cleared. addRule with anchor 0 clears that rule.
     */
    private fun updateGridIcons() {
        if (AppConfig2.flavor == Flavors.CHINA) {
            verticalMenuBinding.layoutModeImg.setImageResource(R.drawable.selector_one_by_two)
            verticalMenuBinding.gridImg.setImageResource(R.drawable.take_layout_2_off)
            (gridOptionBinding.twoByTwo.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            }
            (gridOptionBinding.oneByTwo.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            }
        } else {
            verticalMenuBinding.layoutModeImg.setImageResource(R.drawable.selector_two_by_two)
            verticalMenuBinding.gridImg.setImageResource(R.drawable.take_layout_1_off)
            (gridOptionBinding.twoByTwo.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            }
        }
    }

    private fun applyAspectRatioIcon(aspectRatioType: AspectRatioType) {
        // The when covers every AspectRatioType value, so each ratio has exactly one white icon.
        val imageDrawable = when (aspectRatioType) {
            AspectRatioType.ONE_TO_ONE -> R.drawable.take_ratio_11_white
            AspectRatioType.THREE_TO_FOUR -> R.drawable.take_ratio_34_white
            AspectRatioType.FULL -> R.drawable.take_ratio_full_white
            AspectRatioType.NINE_TO_SIXTEEN -> R.drawable.take_ratio_916_white
        }
        verticalMenuBinding.takeRatioImg.setImageResource(imageDrawable)
    }

    /**
     * First the tooltip check runs, and its result is passed to the banner check. The VIP web view
     * opens only when the banner check reports it did not handle the click.
     */
    private fun onVipClick() {
        cameraTooltipViewModel.checkVipTooltip { isTooltipShown ->
            badgeBannerViewModel.checkVipBanner(isTooltipShown) { isHandled ->
                if (!isHandled) {
                    ThrottleRegistry.runThrottled {
                        openVipWebView()
                    }
                }
            }
        }
    }

    private fun alignGridMenuTop() {
        (gridOptionBinding.root.layoutParams as ViewGroup.MarginLayoutParams)
            .topMargin = verticalMenuBinding.gridBtn.top
        setMenuVisible(true)
    }

    private fun alignColorLightMenuTop() {
        (backgroundColorOptionBinding.root.layoutParams as ViewGroup.MarginLayoutParams)
            .topMargin = verticalMenuBinding.colorLightGridBtn.top
        setColorOptionVisible(true)
    }

    /**
     * The new value is computed before it is applied, so analytics reports the state after the
     * click. For example, turning the feature on sends "hdskinon". The changed subject is then
     * notified with true.
     */
    private fun toggleAiSkin() {
        val isEnabled = !aiSkinViewModel.isAiSkinEnabled()
        Analytics.sendClickEvent("camera", "vertical", if (isEnabled) "hdskinon" else "hdskinoff", buildCameraTag())
        aiSkinViewModel.setAiSkinEnabled(isEnabled)
        aiSkinViewModel.getAiSkinChangedSubject().onNext(true)
    }

    /**
     * Analytics reads the state before the toggle and reports the opposite. If color light is
     * enabled, "CL:Off" is sent and then it is toggled off.
     */
    private fun playColorLightToggle() {
        Analytics.sendClickEvent(
            "camera",
            "vertical",
            "colorlight",
            "CL:" + if (colorLightViewModel.isEnabled) "Off" else "On"
        )
        colorLightViewModel.toggleEnabled()
    }

    /**
     * Same pattern as color light: the event names the state the click switches to, read before
     * toggleLayoutMode runs.
     */
    private fun onLayoutModeClick() {
        Analytics.sendClickEvent(
            "camera",
            "vertical",
            if (layoutPictureViewModel.isLayoutModeOn()) "layoutOff" else "layoutOn",
            buildCameraTag()
        )
        layoutPictureViewModel.toggleLayoutMode()
    }

    /**
     * The toggle runs first, so both the camera logger and the analytics event see the count after
     * the click. The logger call happens only on the normal camera.
     */
    private fun onBurstShotClick() {
        burstShotViewModel.toggleBurstShot()
        if (cameraModel.isNormalCamera) {
            CameraLogger.logBurstShot(burstShotViewModel.getBurstShotCount())
        }
        Analytics.sendClickEvent(
            "camera",
            "vertical",
            "burst",
            "BC:${burstShotViewModel.getBurstShotCount()},${buildCameraTag()}"
        )
    }

    private fun onSmartBlurClick() {
        if (!blurUsable) {
            // Blur can't be used yet, so ask for the needed permissions instead
            val activity = verticalMenuBinding.root.context as? FragmentActivity
            if (activity != null) {
                // The request uses the shared disposables, so disposeSubscriptions also ends it.
                // If the context is not a FragmentActivity, nothing happens.
                PermissionHelper.requestMissingPermissions(activity, RxPermissions(activity), disposables)
            }
            return
        }
        // "SMB:ON" is sent when blur is currently off, because it describes the state the toggle
        // is about to set.
        Analytics.sendClickEvent(
            "camera",
            "vertical",
            "smartBlur",
            "SMB:" + (if (cameraModel.isBlurOn) "OFF" else "ON") + ",${buildCameraTag()}"
        )
        cameraModel.toggleBlur()
        // The click event is emitted after toggleBlur, so its listeners see the new blur state.
        cameraModel.blurButtonClickEvent.onNext(Unit)
    }

    /**
     * targetButton and view are the same clicked child. The analytics id comes from view and is
     * null for a child missing from gridOptionByView.
     */
    private fun onGridOptionClick(targetButton: View, view: View) {
        Analytics.sendClickEvent(
            "camera",
            "vertical",
            "layoutGrid",
            "LGO:${gridOptionByView[view]?.nclickId},${buildCameraTag()}"
        )
        selectGridButtonView(targetButton)
    }

    /**
     * Any mode change or camera event switches color light off if it is on. The one exception is a
     * photo mode emission while cameraController.isTakeRequested is true, which leaves color light
     * as it is.
     */
    private fun onCameraModeChanged(mode: CameraMode) {
        if (cameraController.isTakeRequested && mode == CameraMode.PHOTO) {
            return
        }

        if (colorLightViewModel.isEnabled) {
            colorLightViewModel.toggleEnabled()
        }
    }

    // Cycles 1:1 -> 9:16 -> Full (3:4 on narrow screens) -> 3:4 -> 1:1
    private fun applyAspectRatio() {
        // Does nothing unless the camera holder, the camera and its status exist and the status
        // reports the camera as opened.
        val status = cameraController.getCameraHolder()?.getCamera()?.getStatus()
        if (status?.isOpened != true) return
        val context = verticalMenuBinding.root.context
        // For example, from 9:16 on a wide screen, the next ratio is FULL. On a narrow screen it
        // is 3:4, and that case alone passes true to changeAspectRatio. Leaving 1:1 or FULL uses
        // setAspectRatio instead of changeAspectRatio. A null ratio does nothing.
        when (cameraRatioViewModel.getAspectRatio()) {
            AspectRatioType.ONE_TO_ONE -> {
                cameraRatioViewModel.setAspectRatio(AspectRatioType.NINE_TO_SIXTEEN)
                Analytics.sendClickEvent("camera", "vertical", "screenRatio", "CR:9_16,${buildCameraTag()}")
            }
            AspectRatioType.THREE_TO_FOUR -> {
                cameraRatioViewModel.changeAspectRatio(AspectRatioType.ONE_TO_ONE, false)
                Analytics.sendClickEvent("camera", "vertical", "screenRatio", "CR:1_1,${buildCameraTag()}")
            }
            AspectRatioType.FULL -> {
                cameraRatioViewModel.setAspectRatio(AspectRatioType.THREE_TO_FOUR)
                Analytics.sendClickEvent("camera", "vertical", "screenRatio", "CR:3_4,${buildCameraTag()}")
            }
            AspectRatioType.NINE_TO_SIXTEEN -> {
                if (displayHelper.isWideScreen(context)) {
                    cameraRatioViewModel.changeAspectRatio(AspectRatioType.FULL, false)
                    Analytics.sendClickEvent("camera", "vertical", "screenRatio", "CR:Full,${buildCameraTag()}")
                } else {
                    cameraRatioViewModel.changeAspectRatio(AspectRatioType.THREE_TO_FOUR, true)
                    Analytics.sendClickEvent("camera", "vertical", "screenRatio", "CR:3_4,${buildCameraTag()}")
                }
            }
            null -> {}
        }
    }

    /**
     * Produces "GCT:preview" or "GCT:main". Every analytics event in this class appends it.
     */
    private fun buildCameraTag(): String {
        return "GCT:" + if (cameraModel.isPreviewCamera) "preview" else "main"
    }

    /**
     * Invisible keeps the button's space in the layout. The smart blur button uses gone, which
     * removes its space.
     */
    private fun updateAiSkinButton(isVisible: Boolean) {
        verticalMenuBinding.aiSkinBtn.setVisibleOrInvisible(isVisible)
    }

    private fun updateSmartBlurButton(isVisible: Boolean) {
        verticalMenuBinding.smartBlurBtn.setVisibleOrGone(isVisible)
    }

    private fun updateBurstShotButton(isVisible: Boolean) {
        verticalMenuBinding.burstShotBtn.setVisibleOrInvisible(isVisible)
    }

    /**
     * The result comes back to the activity under request code 10002. If the context is not a
     * FragmentActivity, the event is still sent but nothing opens.
     */
    private fun openVipWebView() {
        Analytics.sendClickEvent("camera", "vertical", "vipBenefit", buildCameraTag())
        (verticalMenuBinding.root.context as? FragmentActivity)
            ?.startActivityForResult(
                WebViewActivity.newIntent(verticalMenuBinding.root.context, cameraModel.isPreviewCamera),
                10002
            )
    }

    /**
     * The icon and the on flag come from burstShotViewModel's current state. While burst shot is
     * on, its button moves to the front of visibleButtons.
     */
    private fun applyBurstShotState(shotsTaken: Int?) {
        verticalMenuBinding.burstShotImg.setImageResource(burstShotViewModel.getBurstShotIconRes())
        verticalMenuViewModel.setBurstShotOn(burstShotViewModel.isBurstShotOn())
        if (burstShotViewModel.isBurstShotOn()) {
            visibleButtons.remove(verticalMenuBinding.burstShotBtn)
            visibleButtons.add(0, verticalMenuBinding.burstShotBtn)
        } else {
            visibleButtons.remove(verticalMenuBinding.burstShotBtn)
        }
    }

    /**
     * The icon follows the emitted value, but the visibleButtons update reads cameraModel.isBlurOn
     * at the time of the call.
     */
    private fun applyBlurState(isBlurOn: Boolean) {
        verticalMenuBinding.smartBlurImg.setImageResource(if (isBlurOn) R.drawable.take_blur_on else R.drawable.take_blur_off)
        verticalMenuViewModel.setBlurOn(isBlurOn)

        if (cameraModel.isBlurOn) {
            visibleButtons.remove(verticalMenuBinding.smartBlurBtn)
            visibleButtons.add(0, verticalMenuBinding.smartBlurBtn)
        } else {
            visibleButtons.remove(verticalMenuBinding.smartBlurBtn)
        }
    }

    /**
     * When layout mode turns on, an active burst shot is turned off and the grid button matching
     * the stored option is selected. When it turns off, any running grid animation is cancelled,
     * the panel made invisible, and the animating flag cleared.
     */
    private fun applyBurstShotEnabled(hasLayout: Boolean) {
        verticalMenuViewModel.setLayoutModeOn(hasLayout)
        verticalMenuBinding.layoutModeImg.isSelected = hasLayout
        if (hasLayout) {
            if (burstShotViewModel.isBurstShotOn()) {
                burstShotViewModel.turnOffBurstShot()
                verticalMenuViewModel.setBurstShotOn(false)
            }
            selectGridButton(findGridButton(layoutPictureViewModel.getGridOption()))
        } else {
            gridOptionBinding.layoutParent.clearAnimation()
            gridOptionBinding.layoutParent.makeInvisible()
            verticalMenuViewModel.setGridOptionAnimating(false)
        }
    }

    /**
     * Returns the first button mapped to the option. An option with no button, such as OFF, falls
     * back to twoByTwo, so the result is always a key of gridIconByView.
     */
    private fun findGridButton(targetOption: GridOption): View {
        return gridOptionByView.filterValues { it == targetOption }.keys.firstOrNull()
            ?: gridOptionBinding.twoByTwo
    }

    private fun applyGridButtonVisible(isVisible: Boolean) {
        verticalMenuBinding.gridBtn.setVisibleOrGone(isVisible)
    }

    /**
     * Every color light change also closes the background color option panel.
     */
    private fun applyColorLightOn(isColorLightOn: Boolean) {
        verticalMenuViewModel.setColorLightOn(isColorLightOn)
        verticalMenuBinding.takeColorLightImg.isSelected = isColorLightOn
        setColorOptionVisible(false)
    }

    private fun applyColorLightGridVisible(isVisibleColorLightButton: Boolean) {
        verticalMenuBinding.colorLightGridBtn.setVisibleOrGone(isVisibleColorLightButton)
    }

    /**
     * The option icon is white only when color light is on over a dark color. For example, enabled
     * with a light color gives a black icon and gray70 text with no shadow. Every other case gives
     * white text with a 1 dp gray shadow.
     */
    private fun applyColorLightIcons(
        isEnabled: Boolean,
        isDarkColor: Boolean,
    ) {
        verticalMenuBinding.colorLightGridImg.setImageResource(
            if (isEnabled && isDarkColor) {
                R.drawable.color_light_option_white
            } else {
                R.drawable.color_light_option_black
            }
        )
        if (isEnabled && !isDarkColor) {
            verticalMenuBinding.takeColorLightText.setTextColor(ResourceStrings.getColor(R.color.gray70))
            verticalMenuBinding.takeColorLightText.setShadowLayer(0f, 0f, 0f, 0)
            verticalMenuBinding.colorLightGridText.setTextColor(ResourceStrings.getColor(R.color.gray70))
            verticalMenuBinding.colorLightGridText.setShadowLayer(0f, 0f, 0f, 0)
        } else {
            verticalMenuBinding.takeColorLightText.setTextColor(ResourceStrings.getColor(R.color.white))
            verticalMenuBinding.takeColorLightText.setShadowLayer(
                DensityUtils2.dpToPx(1f), 0f, 0f, ResourceStrings.getColor(R.color.gray)
            )
            verticalMenuBinding.colorLightGridText.setTextColor(ResourceStrings.getColor(R.color.white))
            verticalMenuBinding.colorLightGridText.setShadowLayer(
                DensityUtils2.dpToPx(1f), 0f, 0f, ResourceStrings.getColor(R.color.gray)
            )
        }
    }

    /**
     * Turning HD skin on dims and disables the smart blur button and switches blur off if it was
     * on. Turning it off restores the button and switches blur back on only if this method had
     * paused it.
     */
    private fun applyHdSkin(isHdSkin: Boolean) {
        verticalMenuBinding.aiSkinImg.setImageResource(if (isHdSkin) R.drawable.take_hdskin else R.drawable.hdskin)

        if (isHdSkin) {
            // Blur is paused while HD skin is on and restored afterwards
            if (cameraModel.isBlurOn) {
                blurPausedByHd = true
                cameraModel.toggleBlur()
            }
            verticalMenuBinding.smartBlurBtn.alpha = 0.50f
            verticalMenuBinding.smartBlurBtn.isEnabled = false
        } else {
            if (blurPausedByHd) {
                blurPausedByHd = false
                cameraModel.toggleBlur()
            }
            verticalMenuBinding.smartBlurBtn.alpha = 1f
            verticalMenuBinding.smartBlurBtn.isEnabled = true
        }
    }

    /**
     * For example, with layout mode on, color light off and photo mode, the VIP and ratio buttons
     * hide and the layout X mark shows. The layout button stays visible, and the color light
     * button hides. The color light button also requires cameraController.isTakeRequested to be
     * true.
     */
    private fun applyTopBarVisibility(triple: Triple<Boolean, Boolean, Boolean>) {
        val (isLayoutModeOn, isColorLightOn, isPhotoMode) = triple

        // vipBtn 버튼 업데이트
        verticalMenuBinding.vipBtn.isVisible = !(isLayoutModeOn || isColorLightOn) && !cameraModel.isPreviewCamera

        // takeRatioBtn 버튼 업데이트
        verticalMenuBinding.takeRatioBtn.isVisible = !(isLayoutModeOn || isColorLightOn)

        // layoutModeXImg 업데이트
        verticalMenuBinding.layoutModeXImg.isVisible = isLayoutModeOn

        // takeColorLightXImg 업데이트
        verticalMenuBinding.takeColorLightXImg.isVisible = isColorLightOn

        // layoutModeBtn 버튼 업데이트
        verticalMenuBinding.layoutModeBtn.isVisible = !isColorLightOn && isPhotoMode

        // takeColorLightBtn 버튼 업데이트
        verticalMenuBinding.takeColorLightBtn.isVisible =
            !isLayoutModeOn && cameraController.isTakeRequested && isPhotoMode
    }

    /**
     * Clears selection on every panel child, marks the one given, and copies its icon to gridBtn.
     * The container must be a key of gridIconByView.
     */
    private fun selectGridButton(container: View) {
        gridOptionBinding.layoutParent.children.forEach { gridOptionButton ->
            gridOptionButton.isSelected = false
        }
        container.isSelected = true
        verticalMenuBinding.gridImg.setImageResource(gridIconByView[container]!!)
    }

    /**
     * Schedules the panel's collapse three seconds after the click, then marks the choice and
     * stores its GridOption. A view missing from gridOptionByView is stored as GridOption.OFF.
     */
    private fun selectGridButtonView(container: View) {
        animateGridLayout(false)
        selectGridButton(container)
        layoutPictureViewModel.setGridOption(gridOptionByView[container] ?: GridOption.OFF)
    }

    /**
     * Only banners at the VIP position affect the mark. Without an image URI, the built-in new
     * mark is tinted with the flavor's color. With a URI, the tint is cleared first so Glide's
     * loaded image is shown untinted.
     */
    private fun updateVipMark(it: Banner, show: Boolean) {
        if (it.isVipPosition) {
            if (show) {
                with(verticalMenuBinding.vipNewMark) {
                    if (it.imageUriPath.isNullOrEmpty()) {
                        setImageResource(R.drawable.newmark)
                        if (AppConfig2.flavor.isChina()) {
                            ImageViewCompat.setImageTintList(
                                this,
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.point
                                    )
                                )
                            )
                        } else {
                            ImageViewCompat.setImageTintList(
                                this,
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.primary_color
                                    )
                                )
                            )
                        }
                    } else {
                        ImageViewCompat.setImageTintList(this, null)
                        Glide.with(this)
                            .load(it.imageUriPath)
                            .into(this)
                    }

                    makeVisible()
                }
            } else {
                verticalMenuBinding.vipNewMark.makeGone()
            }
        }
    }

    /**
     * A hide request collapses at once. Any other call waits 3000 ms before collapsing. Starting
     * an animation on the view replaces any animation already running on it.
     */
    private fun animateGridLayout(hide: Boolean) {
        hideAnimation?.startOffset = if (hide) 0L else 3000L
        gridOptionBinding.layoutParent.startAnimation(hideAnimation)
    }

    /**
     * The show listener resets size and visibility at start and decides at end whether to
     * collapse.
     */
    private fun startGridShowAnimation() {
        gridOptionBinding.layoutParent.startAnimation(showAnimation)
    }

    /**
     * Animates a view's layout size linearly between two sizes by rewriting its layout params each
     * frame. For example, going from 120 px to 240 px wide, interpolatedTime 0.5 gives 120 + 60 =
     * 180 px.
     */
    class GridMenuAnimation(
        val view: View,
        val startWidth: Int,
        val startHeight: Int,
        val endWidth: Int,
        val endHeight: Int
    ) : Animation() {

        init {
            duration = 100
        }

        /**
         * Tells the animation framework that the view's bounds change while it plays, since layout
         * params are rewritten every frame.
         */
        override fun willChangeBounds(): Boolean {
            return true
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val finalWidth = startWidth + ((endWidth - startWidth) * interpolatedTime).toInt()
            view.layoutParams.width = finalWidth
            val finalHeight = startHeight + ((endHeight - startHeight) * interpolatedTime).toInt()
            view.layoutParams.height = finalHeight
            view.requestLayout()
        }
    }

    /**
     * Showing sets the panel INVISIBLE and waits for the next global layout. A one-shot listener
     * then removes itself, selects the stored option's button and starts the grow animation.
     * Hiding is skipped when the panel is already GONE. Otherwise it sets menuHidden and collapses
     * immediately.
     */
    fun setMenuVisible(isVisible: Boolean) {
        if (isVisible) {
            gridOptionBinding.layoutParent.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    gridOptionBinding.layoutParent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    selectGridButton(findGridButton(layoutPictureViewModel.getGridOption()))
                    startGridShowAnimation()
                }
            })
            gridOptionBinding.layoutParent.visibility = View.INVISIBLE
            gridOptionBinding.layoutParent.requestLayout()
            menuHidden = false
        } else {
            if (gridOptionBinding.layoutParent.visibility != View.GONE) {
                menuHidden = true
                animateGridLayout(true)
            }
        }
    }

    /**
     * Creates the background color controller on first use with the option binding and camera
     * model, then forwards the visibility to it.
     */
    fun setColorOptionVisible(isVisible: Boolean) {
        if (backgroundColorController == null) {
            backgroundColorController = CameraBackgroundColorController(
                backgroundColorOptionBinding,
                cameraModel
            )
        }
        backgroundColorController?.setVisible(isVisible)
    }

    /**
     * Hiding the menu also collapses the grid panel, so the panel is not left open without its
     * menu.
     */
    private fun applyVerticalMenuVisible(isVisible: Boolean) {
        verticalMenuBinding.root.isVisible = isVisible
        badgeBannerViewModel.setVerticalMenuVisible(isVisible)

        if (!isVisible) {
            setMenuVisible(false)
        }
    }

    // Errors from these streams are ignored
    private fun ignoreError(throwable: Throwable) {
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later right away. The
     * controller cannot subscribe again after this call.
     */
    fun disposeSubscriptions() {
        disposables.dispose()
    }
}
