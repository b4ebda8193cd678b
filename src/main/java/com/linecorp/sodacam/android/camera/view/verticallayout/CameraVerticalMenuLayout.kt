/*
 * Builds and drives the camera's vertical side menu: layout mode, a grid-option panel, burst shot,
 * smart blur and guide buttons. Shared view models feed it state through subscriptions set up in
 * initViewModel, and those decide whether the menu shows at all and which icons are selected. The
 * grid panel opens by waiting for one layout pass and then playing a grow animation. After that it
 * shrinks again, either right away or three seconds later. hidingRequested and the two
 * ResizeAnimation listeners decide which of these happens and what size the panel is left at.
 * Every subscription is held in disposables until dispose() is called.
 */
package com.linecorp.sodacam.android.camera.view.verticallayout

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel
import com.linecorp.sodacam.android.camera.layoutpicture.data.GridOption
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel
import com.linecorp.sodacam.android.camera.view.centerlayout.CameraTakePreviewViewModel
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.sodacam.databinding.CameraGridOptionLayoutBinding
import com.linecorp.sodacam.android.sodacam.databinding.CameraVerticalMenuLayoutBinding
import com.linecorp.sodacam.android.utils.addTo as disposeIn
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.linecorp.sodacam.android.utils.permission.PermissionUtils
import com.linecorp.sodacam.android.utils.runOnAnimationEnd
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions
import unnamed.AnalyticsLogger as Analytics
import unnamed.DensityUtils
import unnamed.ServiceType as FlavorHolder
import unnamed.GuideListener
import io.reactivex.Observable as bi3
import io.reactivex.disposables.CompositeDisposable as lo0

class CameraVerticalMenuLayout(
    private val binding: CameraVerticalMenuLayoutBinding,
    private val gridOptionBinding: CameraGridOptionLayoutBinding,
    val model: CameraModel,
) {
    /**
     * Every view model lookup casts binding.root.context to FragmentActivity, so this class must
     * be built with an activity context, or construction throws.
     */
    private val verticalMenuViewModel =
        ViewModelProvider(binding.root.context as FragmentActivity).get(VerticalMenuViewModel::class.java)

    private val burstShotViewModel =
        ViewModelProvider(binding.root.context as FragmentActivity).get(BurstShotViewModel::class.java)

    private val layoutPictureViewModel =
        ViewModelProvider(binding.root.context as FragmentActivity).get(LayoutPictureViewModel::class.java)

    private val cameraTakePreviewViewModel =
        ViewModelProvider(binding.root.context as FragmentActivity).get(CameraTakePreviewViewModel::class.java)

    /**
     * Lazy, so the lookup first runs when initViewModel reads initialCameraGuideVisibleChanges.
     */
    private val cameraUiViewModel by lazy {
        ViewModelProvider(binding.root.context as FragmentActivity).get(CameraUiViewModel::class.java)
    }

    /**
     * Every subscription below is added here, and dispose() releases them all together.
     */
    private val disposables = lo0()

    /**
     * Mirrors menuVisibleChanges and decides whether a smart blur tap toggles blur or asks for
     * camera permission.
     */
    private var menuVisible = false
    /**
     * Set by setGridVisible. When false, the end of the show animation schedules the delayed
     * auto-hide. When true, it collapses the panel straight away.
     */
    private var hidingRequested = false

    /**
     * Holds burst and smart blur buttons while they are on, with the most recently enabled one
     * first. updateGuideButton uses the first entry to pick a guide.
     */
    private var burstButtons: MutableList<View> = mutableListOf()

    /**
     * Created in initAnimations. Both animations resize the same layoutParent view.
     */
    private var showAnimation: ResizeAnimation? = null
    private var hideAnimation: ResizeAnimation? = null

    private var guideListener: GuideListener? = null

    /**
     * Maps each grid-option button to its option. onGridOptionClick and onGridOptionSelected use
     * it as a lookup by view.
     */
    private val gridOptionViews = mapOf(
        gridOptionBinding.oneByOneByOneImage to GridOption.ONE_BY_ONE_BY_ONE,
        gridOptionBinding.oneByTwoImage to GridOption.ONE_BY_TWO,
        gridOptionBinding.oneByThreeImage to GridOption.ONE_BY_THREE,
        gridOptionBinding.twoByOneImage to GridOption.TWO_BY_ONE,
        gridOptionBinding.twoByTwoImage to GridOption.TWO_BY_TWO,
        gridOptionBinding.twoByThreeImage to GridOption.TWO_BY_THREE,
    )

    /**
     * Icon shown on gridImage for each grid button. selectGridOptionView needs every selectable
     * view to be a key here.
     */
    private val gridOptionIcons = mapOf(
        gridOptionBinding.oneByOneByOneImage to R.drawable.take_layout_4_off,
        gridOptionBinding.oneByTwoImage to R.drawable.take_layout_2_off,
        gridOptionBinding.oneByThreeImage to R.drawable.take_layout_6_off,
        gridOptionBinding.twoByOneImage to R.drawable.take_layout_3_off,
        gridOptionBinding.twoByTwoImage to R.drawable.take_layout_1_off,
        gridOptionBinding.twoByThreeImage to R.drawable.take_layout_5_off,
    )

    /**
     * Reverse lookup in gridOptionViews. An option with no button, such as OFF, falls back to the
     * twoByTwo button.
     */
    private fun GridOption.findGridOptionView(): View {
        return gridOptionViews.filterValues { it == this }.keys.firstOrNull() ?: gridOptionBinding.twoByTwoImage
    }

    /**
     * initAnimations must run before any subscription can call setGridVisible, because a null
     * hideAnimation would be passed to startAnimation.
     */
    init {
        binding.setViewModel(verticalMenuViewModel)
        initViewModel()
        setupClickListeners()
        initAnimations()
    }

    /**
     * The panel grows from 40x40 dp to 80x120 dp and shrinks back. Sizes are converted to pixels
     * once, here.
     */
    private fun initAnimations() {
        showAnimation = ResizeAnimation(
            mView = gridOptionBinding.gridContainer,
            startWidth = DensityUtils.dpToPx(40f),
            startHeight = DensityUtils.dpToPx(40f),
            endWidth = DensityUtils.dpToPx(80f),
            endHeight = DensityUtils.dpToPx(120f)
        )

        hideAnimation = ResizeAnimation(
            mView = gridOptionBinding.gridContainer,
            startWidth = DensityUtils.dpToPx(80f),
            startHeight = DensityUtils.dpToPx(120f),
            endWidth = DensityUtils.dpToPx(40f),
            endHeight = DensityUtils.dpToPx(40f)
        )

        setupAnimationListeners()
    }

    /**
     * In the CHINA flavor the default icons are one-by-two, and twoByTwo is pinned to the parent's
     * right edge instead of its left. Other flavors use two-by-two icons and drop the right rule
     * from twoByTwo.
     */
    private fun updateLayoutIcons() {
        if (FlavorHolder.flavor == Flavors.CHINA) {
            binding.layoutModeImage.setImageResource(R.drawable.selector_one_by_two)
            binding.gridImage.setImageResource(R.drawable.take_layout_2_off)

            with(gridOptionBinding) {
                (twoByTwoImage.layoutParams as RelativeLayout.LayoutParams).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                }
                (oneByTwoImage.layoutParams as RelativeLayout.LayoutParams).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                }
            }
        } else {
            binding.layoutModeImage.setImageResource(R.drawable.selector_two_by_two)
            binding.gridImage.setImageResource(R.drawable.take_layout_1_off)
            with(gridOptionBinding) {
                (twoByTwoImage.layoutParams as RelativeLayout.LayoutParams).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                }
            }
        }
    }

    /**
     * The show listener puts the panel at its start size and makes it visible before growing. Its
     * end either schedules a hide or collapses the panel, depending on hidingRequested.
     */
    private fun setupAnimationListeners() {
        showAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                showAnimation?.let { resizeAnimation ->
                    resizeAnimation.mView.apply {
                        layoutParams.width = resizeAnimation.startWidth
                        layoutParams.height = resizeAnimation.startHeight
                        visibility = View.VISIBLE
                        requestLayout()
                    }
                }
                verticalMenuViewModel.setLayoutGridVisible(true)
            }

            override fun onAnimationRepeat(animation: Animation?) {}

            // A normal open ends by starting the hide with the three-second offset. If a hide was
            // asked for during the grow, the panel is reset to 40x40 and GONE at once.
            override fun onAnimationEnd(animation: Animation?) {
                if (!hidingRequested) {
                    startHideAnimation(false)
                } else {
                    showAnimation?.let { resizeAnimation ->
                        resizeAnimation.mView.apply {
                            layoutParams.width = resizeAnimation.startWidth
                            layoutParams.height = resizeAnimation.startHeight
                            visibility = View.GONE
                            requestLayout()
                        }
                    }
                    verticalMenuViewModel.setLayoutGridVisible(false)
                }
            }
        })

        hideAnimation?.runOnAnimationEnd { onHideAnimationEnd() }
    }

    /**
     * Leaves the panel GONE at the hide's end size (40x40), so the next show starts from the
     * collapsed size.
     */
    private fun onHideAnimationEnd() {
        hideAnimation?.let { resizeAnimation ->
            resizeAnimation.mView.run {
                visibility = View.GONE

                layoutParams.width = resizeAnimation.endWidth
                layoutParams.height = resizeAnimation.endHeight

                requestLayout()
            }
        }

        verticalMenuViewModel.setLayoutGridVisible(false)
    }

    private fun setupClickListeners() {
        updateLayoutIcons()
        with(binding) {
            layoutModeButton.setOnClickListener(::onLayoutToggleClick)
            gridButton.setOnClickListener(::onGridButtonClick)
            burstShotButton.setOnClickListener(::onBurstButtonClick)
            smartBlurButton.setOnClickListener(::onSmartBlurClick)
            guideBtn.setOnClickListener(::onSecondGuideClick)
            layoutGuideBtn.setOnClickListener(::onSecondGuideClick)
        }

        // Every child of layoutParent is treated as a grid-option button, so each child is
        // expected to be a key in both option maps.
        gridOptionBinding.gridContainer.children.forEach { gridOptionButton ->
            gridOptionButton.setOnClickListener {
                onGridOptionClick(gridOptionButton, it)
            }
        }
    }

    /**
     * Logs before toggling, so the label names the state the tap switches to.
     */
    private fun onLayoutToggleClick(v: View) {
        Analytics.logEvent(
            "camera",
            "vertical",
            if (layoutPictureViewModel.isLayoutModeEnabled()) "layoutOff" else "layoutOn"
        )
        layoutPictureViewModel.toggleLayoutMode()
    }

    /**
     * Aligns the option panel's top margin with the grid button's top. The layout pass requested
     * in setGridVisible then applies the new margin.
     */
    private fun onGridButtonClick(v: View) {
        val marginLayoutParams = gridOptionBinding.root.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.topMargin = binding.gridButton.top
        setGridVisible(true)
    }

    /**
     * Toggles first, so the logged burstCount is the value after the tap.
     */
    private fun onBurstButtonClick(v: View) {
        burstShotViewModel.cycleBurstCount()
        Analytics.logEvent(
            "camera",
            "vertical",
            "burst",
            "BC:${burstShotViewModel.count}"
        )
    }

    /**
     * When menuVisible is false, the tap does not change blur and only runs the camera permission
     * check.
     */
    private fun onSmartBlurClick(view: View) {
        if (menuVisible) {
            // The label is computed before toggleBlur, so it names the new state: a tap while blur
            // is on logs OFF.
            Analytics.logEvent(
                "camera",
                "vertical",
                "smartBlur",
                "SMB:${if (model.isBlurOn) "OFF" else "ON"}"
            )
            model.toggleBlur()
            model.blurButtonClickEvent.onNext(Unit)
        } else {
            val activity = binding.root.context as? FragmentActivity ?: return
            PermissionUtils.checkCameraPermission(activity, RxPermissions(activity), disposables)
        }
    }

    private fun onSecondGuideClick(view: View) {
        updateGuideButton(view)
    }

    /**
     * Both arguments are the tapped button. The log uses the option's nclickId, which is null for
     * an unmapped view.
     */
    private fun onGridOptionClick(gridOptionButton: View, view: View) {
        Analytics.logEvent(
            "camera",
            "vertical",
            "layoutGrid",
            "LGO:${gridOptionViews[view]?.nclickId}"
        )
        onGridOptionSelected(gridOptionButton)
    }

    /**
     * Every subscription here applies its result on the main thread and is added to disposables.
     */
    private fun initViewModel() {
        cameraTakePreviewViewModel.visibleObservable.subscribe {
            menuVisible = it
        }.disposeIn(disposables)
        // The menu shows only when the vertical-menu flag is on and every blocking condition is
        // absent. That means no running timer, not an instant or home event camera mode, no bottom
        // list open, the preview screen showing, no initial camera guide, and neither burst shot
        // nor layout picture mode.
        bi3.combineLatest(
            model.cameraVerticalMenuVisible.distinctUntilChanged(),
            model.anyBottomMenuVisible.distinctUntilChanged(),
            model.timerStartedEvent.distinctUntilChanged(), // 타이머가 동작하는지 여부
            bi3.just(model.cameraRunMode.runMode),
            model.screenState, // 현재 보여지는 화면
            cameraUiViewModel.initialCameraGuideVisibleChanges,
            burstShotViewModel.burstingObservable.distinctUntilChanged(),
            layoutPictureViewModel.getLayoutModeObservable().distinctUntilChanged(),
            { commonVisible, anyListVisible, onTimer, activityMode, screenState, isInitialCameraGuideVisible, isBurstShotMode, isLayoutPicture ->
                commonVisible && !onTimer && !activityMode.isInstantMode && !activityMode.isHomeEventCamera && !anyListVisible && screenState.isPreview() && !isInitialCameraGuideVisible && !isBurstShotMode && !isLayoutPicture
            })
            .observeOnMainThread()
            .subscribe({ visible ->
                binding.root.visibility = if (visible) View.VISIBLE else View.GONE
                // Hiding the menu also collapses any open grid panel.
                if (!visible) {
                    setGridVisible(visible)
                }
            }, {
                it.printStackTrace()
            }).disposeIn(disposables)

        // Each burst count change refreshes the icon and the view model flag. When burst is on,
        // its button moves to the front of burstButtons.
        burstShotViewModel.countObservable
            .observeOnMainThread()
            .subscribe({
                binding.burstShotImage.setImageResource(burstShotViewModel.burstIconRes)
                verticalMenuViewModel.burstShotOn.value = burstShotViewModel.isCounting

                // Removing before inserting keeps a single entry when burst stays on across count
                // changes.
                if (burstShotViewModel.isCounting) {
                    burstButtons.remove(binding.burstShotButton)
                    burstButtons.add(0, binding.burstShotButton)
                } else {
                    burstButtons.remove(binding.burstShotButton)
                }
            }, {
            }).disposeIn(disposables)

        model.observeIsBlurOn.observeOnMainThread()
            .subscribe({
                binding.smartBlurImage.setImageResource(if (it) R.drawable.take_blur_on else R.drawable.vertical_blur_off)
                verticalMenuViewModel.setBlurOn(it)
                // Same ordering rule as burst: blur's button goes first when turned on, and is
                // removed when turned off.
                if (model.isBlurOn) {
                    burstButtons.remove(binding.smartBlurButton)
                    burstButtons.add(0, binding.smartBlurButton)
                } else {
                    burstButtons.remove(binding.smartBlurButton)
                }
            }, {
            }).disposeIn(disposables)

        layoutPictureViewModel.getLayoutModeObservable()
            .observeOnMainThread()
            .subscribe({ isLayoutModeOn ->
                verticalMenuViewModel.setLayoutModeOn(isLayoutModeOn)
                with(binding.layoutModeImage) {
                    isSelected = isLayoutModeOn
                    // Turning layout mode on forces burst off, since the two are not shown
                    // together. It then highlights the saved grid option. Turning it off collapses
                    // the panel.
                    if (isLayoutModeOn) {
                        if (burstShotViewModel.isCounting) {
                            burstShotViewModel.resetCount()
                            verticalMenuViewModel.burstShotOn.value = false
                        }
                        selectGridOptionView(layoutPictureViewModel.getGridOption().findGridOptionView())
                    } else {
                        setGridVisible(false)
                    }
                }

            }, {
            }).disposeIn(disposables)
    }

    /**
     * The layout guide button, or an empty burstButtons, gives the layout guide. Otherwise the
     * most recently enabled feature wins. For example, enabling blur after burst puts smartBlurBtn
     * first, so the guide shows SMART_BLUR.
     */
    private fun updateGuideButton(view: View) {
        val vmWord: String
        val guideCase: String
        if (view == binding.layoutGuideBtn || burstButtons.isEmpty()) {
            vmWord = "layout"
            guideCase = "LAYOUT"
        } else {
            if (burstButtons.first() == binding.burstShotButton) {
                vmWord = "burst"
                guideCase = "BURST"
            } else {
                vmWord = "smartblur"
                guideCase = "SMART_BLUR"
            }
        }

        Analytics.logEvent(
            "camera",
            "vertical",
            "guideBtn",
            "VM:$vmWord"
        )
        guideListener?.onGuideSelected(guideCase)
    }

    /**
     * Starts the delayed hide before storing the choice, so the panel stays open for three seconds
     * showing the new selection. A view missing from the map stores GridOption.OFF.
     */
    private fun onGridOptionSelected(view: View) {
        startHideAnimation(home = false)
        selectGridOptionView(view)
        layoutPictureViewModel.setGridOption(gridOptionViews[view] ?: GridOption.OFF)
    }

    /**
     * Clears the selection on every sibling so that only one option is marked selected.
     */
    private fun selectGridOptionView(view: View) {
        gridOptionBinding.gridContainer.children.forEach {
            it.isSelected = false
        }
        view.isSelected = true
        binding.gridImage.setImageResource(gridOptionIcons[view]!!)
    }

    private fun startHideAnimation(home: Boolean) {
        // Hiding waits three seconds unless requested right away
        hideAnimation?.startOffset = if (home) 0L else 3000L
        gridOptionBinding.gridContainer.startAnimation(hideAnimation)
    }

    private fun startShowAnimation() {
        gridOptionBinding.gridContainer.startAnimation(showAnimation)
    }

    /**
     * Releases all subscriptions. Nothing is resubscribed afterwards.
     */
    fun dispose() {
        disposables.dispose()
    }

    /**
     * Showing sets the panel INVISIBLE and requests layout. The listener then waits for that pass
     * to finish before selecting the current option and growing the panel.
     */
    fun setGridVisible(value: Boolean) {
        if (value) {
            gridOptionBinding.gridContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so it runs for exactly one layout pass
                    // per show request.
                    gridOptionBinding.gridContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val selectedGridButton = layoutPictureViewModel.getGridOption().findGridOptionView()
                    selectGridOptionView(selectedGridButton)
                    startShowAnimation()
                }
            })
            gridOptionBinding.gridContainer.visibility = View.INVISIBLE
            gridOptionBinding.gridContainer.requestLayout()

            // Cleared so the show animation's end schedules the automatic delayed hide instead of
            // collapsing at once.
            hidingRequested = false
        } else {
            // Hiding an already GONE panel is skipped, so it does not replay the shrink animation.
            if (gridOptionBinding.gridContainer.visibility != View.GONE) {
                hidingRequested = true
                startHideAnimation(home = true)
            }
        }
    }

    fun setGuideListener(guideListener: GuideListener?) {
        this.guideListener = guideListener
    }

    /**
     * Resizes mView's layout params over 100 ms, from the start size to the end size.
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

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Each frame interpolates linearly and truncates. For example, growing from 40 to 80
            // wide and 40 to 120 high, at interpolatedTime 0.5 the width is 40+20=60 and the
            // height is 40+40=80 (in pixels after dpToPx).
            mView.layoutParams.width = startWidth + ((endWidth - startWidth) * interpolatedTime).toInt()
            mView.layoutParams.height = startHeight + ((endHeight - startHeight) * interpolatedTime).toInt()
            mView.requestLayout()
        }

        /**
         * Returning true tells the framework that the view's bounds change while the animation
         * runs.
         */
        override fun willChangeBounds() = true
    }
}
