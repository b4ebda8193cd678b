/*
 * Builds the camera capture screen once its view exists. onViewCreated finds views in rootView,
 * sizes the guideline views, and creates the helper layers and presenters, most of which share
 * cameraModel or cameraController. It also registers layout and touch listeners and subscribes to
 * the black-screen stream so the activity is told when the screen is ready. The order matters:
 * rootView, uiTypeDetector and layoutCalculator must be set before this runs, and centerLayout
 * must exist before the confirm layer, which takes its render view. setViewReady(true) is called
 * last, after every view and observer is bound.
 */
package com.linecorp.sodacam.android.camera.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.TextView
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository
import com.linecorp.sodacam.android.camera.gnb.GNBFragment
import com.linecorp.sodacam.android.camera.model.UIType
import com.linecorp.sodacam.android.camera.model.UITypeDetector
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomEventLayout
import com.linecorp.sodacam.android.camera.view.centerlayout.CenterLayout
import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer
import com.linecorp.sodacam.android.sodacam.databinding.CameraBackgroundColorOptionLayoutBinding
import com.linecorp.sodacam.android.sodacam.databinding.CameraGridOptionLayoutBinding
import com.linecorp.sodacam.android.sodacam.databinding.CameraVerticalMenuLayoutBinding
import com.fendezo.common.beauty.BeautyManager
import com.fendezo.soda.android.R
import unnamed.LazyValue
import unnamed.ActivityHolder
import unnamed.BeautyPanelBinder
import unnamed.CameraConfig
import unnamed.CameraScreen
import unnamed.ColorLightTooltipController
import unnamed.DensityUtils
import unnamed.HighQualityInfoPresenter
import unnamed.NicknameLayer
import unnamed.PreviewController
import unnamed.RxUtils
import unnamed.TopMoreLayer
import unnamed.VerticalMenuPresenter

/**
 * A GNBFragment that also serves as the CameraScreen; all view binding happens in onViewCreated,
 * and the layers it creates are held in the nullable fields below.
 */
class CameraTakeFragment : GNBFragment(), CameraScreen {
    /**
     * Must be assigned before onViewCreated, because every lookup below reads it and a lateinit
     * read before assignment throws.
     */
    private lateinit var rootView: View
    /**
     * Read only when the splash loading black view is bound, to decide whether it starts VISIBLE
     * or GONE.
     */
    private var blackScreenVisible = false
    private var cameraContainerView: View? = null
    private var bottomView: View? = null
    private var bottomLayer: View? = null
    private var aspectTopView: View? = null
    private var centerLayout: CenterLayout? = null
    private var cameraBottomEventLayout: CameraBottomEventLayout? = null
    private var cameraEventListener: PreviewController? = null
    private var topButtonsLayer: CameraTopButtonsLayer? = null
    private var bottomControls: NicknameLayer? = null
    private var topIPhoneLayer: CameraTopIPhoneLayer? = null
    private var confirmController: TopMoreLayer? = null
    private var burstShotTooltip: View? = null
    private var burstShotLayer: HighQualityInfoPresenter? = null

    /**
     * The same instance is handed to BeautyPanelBinder and to CameraTakeConfirmLayer.
     */
    private val beautyManager: BeautyManager

    private val appliedMakeupRepository: AppliedMakeupRepository
    private var cameraSurfaceHolder: BeautyPanelBinder? = null

    private var focusController: VerticalMenuPresenter? = null

    /**
     * LazyValue is used as it stands; it is not read in onViewCreated.
     */
    private val cameraFilterViewModel2: LazyValue
    private var layoutCalculator: ActivityHolder? = null

    private var uiTypeDetector: UITypeDetector? = null

    private var stripTooltipLayout: ViewGroup? = null
    private var stripTooltipText: TextView? = null
    private var unlockCountText: TextView? = null
    private var networkErrorTooltip: View? = null

    /**
     * These three listeners are passed into CenterLayout, CameraTopButtonsLayer and
     * CameraTakeConfirmLayer when they are built.
     */
    private val centerLayoutListener: CenterLayout.CenterLayoutListener
    private val topButtonsListener: CameraTopButtonsLayer.CameraTopButtonsListener
    private val confirmListener: CameraTakeConfirmLayer.ConfirmListener

    private var bottomMarginView: View? = null
    private var confirmLayer: CameraTakeConfirmLayer? = null
    private var faceController: ColorLightTooltipController? = null
    private var contentContainer: View? = null
    private var bottomBarView: View? = null
    private var styleCancelLayer: StyleCancelLayer? = null
    private var pendingRunnable: Runnable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // distinctUntilChanged drops repeats, and buffer(2, 1) emits overlapping pairs. The filter
        // keeps only a false-to-true change, so notifyReady fires each time the black screen turns
        // on after being off. Example: true, true, false, true becomes true, false, true, then the
        // pairs [true,false], [false,true] and a trailing [true]; only [false,true] passes.
        val disposable = cameraModel.observeBlackScreenShowing
            .distinctUntilChanged()
            .buffer(2, 1)
            .filter { prevCurr ->
                prevCurr.size == 2 && !prevCurr[0] && prevCurr[1]
            }
            .subscribe {
                cameraActivity.notifyReady()
            }
        // The subscription joins the fragment's disposables, so it ends when that collection is
        // disposed.
        RxUtils.addTo(disposable, disposables)

        cameraSurfaceHolder = BeautyPanelBinder(
            requireActivity(), beautyManager, appliedMakeupRepository, false
        )
        val loadingViewVisibility = if (blackScreenVisible) View.VISIBLE else View.GONE
        bottomView = rootView.findViewById<View>(R.id.splash_loading_black_view)?.apply {
            visibility = loadingViewVisibility
        }
        // The view starts hidden; while shown, its click listener takes clicks so they don't reach
        // the views beneath.
        cameraContainerView = rootView.findViewById<View>(R.id.prevent_click_view)?.apply {
            visibility = View.GONE
            setOnClickListener { view -> ignoreView(view) }
        }

        burstShotTooltip = rootView.findViewById<View>(R.id.burst_shot_tooltip)?.apply {
            findViewById<View>(R.id.burst_shot_tooltip_close)?.setOnClickListener { view ->
                onBurstOffClick(this@CameraTakeFragment, view)
            }
        }
        bottomLayer = rootView.findViewById(R.id.smart_blur_tooltip)
        initTimerTextView(rootView)
        bindSoundToggle()
        val previewLayout = rootView.findViewById<ViewGroup>(R.id.take_camera_preview_layout)
        // previewLayout!! throws if the layout has no take_camera_preview_layout view; the same
        // view is then given to PreviewController.
        centerLayout = CenterLayout(
            requireActivity(), rootView, previewLayout!!, cameraModel, centerLayoutListener
        )
        cameraEventListener = PreviewController(previewLayout, false)
        val topBar = rootView.findViewById<ViewGroup>(R.id.take_top_buttons_layout)
        val qualityStub = rootView.findViewById<ViewStub>(R.id.quality_mode_tooltip_stub)
        val iphoneStub = rootView.findViewById<ViewStub>(R.id.iphone_mode_tooltip_stub)
        topButtonsLayer = CameraTopButtonsLayer(
            requireActivity(), topBar!!, cameraModel, topButtonsListener, qualityStub, iphoneStub
        )
        // For any UI type other than TYPE_LONG, the top bar height is fixed at 50dp, converted to
        // pixels. This throws if uiTypeDetector was never set.
        if (uiTypeDetector!!.detectUIType() != UIType.TYPE_LONG) {
            val lp = topBar.layoutParams
            lp.height = DensityUtils.dpToPx(50f)
        }
        val bottomStub = rootView.findViewById<ViewStub>(R.id.take_nickname_layout_stub)
        bottomControls = NicknameLayer(requireActivity(), bottomStub, cameraModel)
        aspectTopView = rootView.findViewById(R.id.camera_take_nickname_layout)
        contentContainer = rootView.findViewById(R.id.preview_bottom_guideline)
        // Both guideline heights come from layoutCalculator, which must be non-null at this point.
        contentContainer?.layoutParams?.height = layoutCalculator!!.previewBottomGuidelineHeight()
        bottomBarView = rootView.findViewById(R.id.bottom_menu_top_guideline)
        bottomBarView?.layoutParams?.height = layoutCalculator!!.bottomMenuTopGuidelineHeight()
        val verticalMenuLayoutBinding =
            CameraVerticalMenuLayoutBinding.bind(rootView.findViewById(R.id.camera_vertical_menu_layout))
        // Setting a lifecycleOwner lets each data binding observe LiveData while the activity is
        // active; the same is done for the grid and background colour bindings.
        verticalMenuLayoutBinding.lifecycleOwner = requireActivity()

        val gridOptionBinding =
            CameraGridOptionLayoutBinding.bind(rootView.findViewById(R.id.grid_option_layout))
        gridOptionBinding.lifecycleOwner = requireActivity()

        val backgroundColorOptionBinding = CameraBackgroundColorOptionLayoutBinding.bind(
            rootView.findViewById(
                R.id.background_color_option_layout
            )
        )
        backgroundColorOptionBinding.lifecycleOwner = requireActivity()
        bottomMarginView = rootView.findViewById(R.id.vertical_layout)
        focusController = VerticalMenuPresenter(
            verticalMenuLayoutBinding, gridOptionBinding, backgroundColorOptionBinding,
            cameraController
        )
        // Every touch on click_consumer is handed to onTouchReset, and its return value decides
        // whether the touch is consumed.
        rootView.findViewById<View>(R.id.click_consumer).setOnTouchListener { v, event ->
            onTouchReset(this, v, event)
        }
        // burstShotLayer is created only in normal run mode; in other modes it stays null.
        if (cameraActivityViewModel.getCameraRunMode().runMode.isNormal) {
            burstShotLayer =
                HighQualityInfoPresenter(requireActivity(), cameraModel)
        }
        faceController =
            ColorLightTooltipController(
                requireActivity(),
                cameraController
            )
		// A global layout listener on the top bar, built with this fragment so it can react once
		// the bar has been measured.
		topBar.viewTreeObserver.addOnGlobalLayoutListener(
			CameraTakeFragmentLayoutListener(
				topBar,
				this
			))
        val bottomEventLayout =
            rootView.findViewById<ViewGroup>(R.id.take_bottom_btn_layout)

        cameraBottomEventLayout = CameraBottomEventLayout(
            requireActivity(),
            cameraModel,
            bottomEventLayout
        )
            val confirmStub = rootView.findViewById<ViewStub>(R.id.take_confirm_layout_stub)
            // This depends on centerLayout having been created above, because it takes
            // centerLayout's cameraRenderView.
            confirmLayer = CameraTakeConfirmLayer(
                requireActivity(),
                confirmStub,
                cameraModel,
                centerLayout!!.cameraRenderView,
                beautyManager
            )
            confirmLayer!!.setConfirmListener(confirmListener)

            val topMoreStub = rootView.findViewById<ViewStub>(R.id.take_top_more_layout_stub)
            confirmController = TopMoreLayer(requireActivity(), topMoreStub, cameraModel)

            val topIphoneStub = rootView.findViewById<ViewStub>(R.id.take_top_iphone_layout_stub)
            topIPhoneLayer = CameraTopIPhoneLayer(requireActivity(), topIphoneStub, cameraModel)
            val cancelStub = rootView.findViewById<ViewStub>(R.id.style_cancel_layout)
            // The first callback hides the bottom event layout and the second updates the preview
            // tooltip state, both through helpers that take this fragment.
            styleCancelLayer = StyleCancelLayer(requireActivity(), cancelStub, cameraController, Runnable {
                hideBottomEventLayout(this@CameraTakeFragment)
            }, Runnable {
                updatePreviewTooltipState(this@CameraTakeFragment)
            })
            // Registering it with the activity's lifecycle lets StyleCancelLayer receive lifecycle
            // events for as long as the activity lives.
            requireActivity().lifecycle.addObserver(styleCancelLayer!!)

        SodaApplication.logTime("CameraTakeFragment.onCreateView-#4")
        // Runs once, after the first layout pass of the root view.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed before doing any work, so later layout passes don't
                // apply the layout again.
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // The !! throws if no preview layer is available by the time of the first layout
                // pass.
                val previewLayer = getPreviewLayer(this@CameraTakeFragment)!!
                previewLayer.applyLayout(rootView)
                SodaApplication.logTime("CameraTakeFragment.onCreateView-#7")
                // Records the elapsed time as the startup time, with toInt() dropping anything
                // beyond Int precision.
                CameraConfig.startupTime = SodaApplication.getElapsedTime().toInt()
            }
        })
        SodaApplication.logTime("CameraTakeFragment.onCreateView-#5")
        stripTooltipLayout = rootView.findViewById(R.id.strip_tooltip_layout)
        stripTooltipText = rootView.findViewById(R.id.strip_tooltip_text)
        unlockCountText = rootView.findViewById(R.id.unlock_count_text)
        networkErrorTooltip = rootView.findViewById(R.id.network_error_tooltip)

        initViewModels()
        observeSubMenuSelection()
        observeActivityIntents()
        // Popup subscriptions are bound only when the run mode is the main camera.
        if (cameraModel.cameraRunMode.runMode.isMainCamera) {
            bindPopupSubscriptions()
        }
        setupRemoteApiStub()
        // Marks the UI as ready only after every view, layer and observer above has been set up.
        cameraUiViewModel.setViewReady(true)
        SodaApplication.logTime("CameraTakeFragment.onCreateView-end")
    }

    companion object {
        @JvmField
        val KEY_FROM_SCHEME_DISPATCHER: String =
            CameraTakeFragment::class.java.canonicalName + ".from_scheme_dispatcher"
    }
}
