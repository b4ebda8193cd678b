/*
 * Hosts the camera overlay that holds the blur-intensity seek bar and the popup tooltip, and
 * drives both from shared activity-scoped view models. Once the camera first reports ready,
 * initObservers subscribes to the streams that set blur visibility, top height, cutout spacing and
 * seek bar state, and then to the tooltip events. Every Rx subscription goes into one
 * CompositeDisposable that is cleared in onDestroyView and onDestroy, while the LiveData observers follow the view
 * lifecycle. setupViews runs before observeUiReady, so the LiveData observers exist before any
 * value is posted to them.
 */
package com.linecorp.sodacam.android.camera.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.Banner
import com.linecorp.sodacam.android.camera.view.bottomlayout.CameraBottomViewModel
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.camera.vm.BadgeBannerViewModel
import com.linecorp.sodacam.android.camera.vm.CameraModelBridge
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.camera.vm.GNBTooltipViewModel
import com.linecorp.sodacam.android.camera.widget.PopupTooltipDialog
import com.linecorp.sodacam.android.camera.widget.TooltipController
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentCameraUiBinding
import com.linecorp.sodacam.android.style.StyleViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import unnamed.ActivityHolder
import unnamed.AnalyticsLogger
import unnamed.BannerHandler as BannerUtil
import unnamed.CameraSettings
import unnamed.ScreenInsets
import unnamed.InternalSchemeRunner
import unnamed.MakeupStreamTransformer
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeForAndroidOreo

class CameraUIFragment : Fragment() {
    private lateinit var binding: FragmentCameraUiBinding

    /**
     * All view models are activity-scoped, so other fragments of the same activity share these
     * instances and their state.
     */
    private val cameraUiViewModel by activityViewModels<CameraUiViewModel>()
    private val cameraRatioViewModel by activityViewModels<CameraRatioViewModel>()
    private val filterViewModel: FilterViewModel by activityViewModels<CameraFilterViewModel>()
    /**
     * The factory lambda runs only on first access and reads cameraActivityViewModel, so the
     * fragment must already be attached at that point.
     */
    private val styleViewModel by activityViewModels<StyleViewModel> {
        StyleViewModel.Factory(false, cameraActivityViewModel.runMode.runMode.isPreviewCamera())
    }

    private val beautyViewModel: BeautyViewModel by activityViewModels()
    private val foldStateViewModel by activityViewModels<FoldStateViewModel>()
    private val cameraBottomViewModel by activityViewModels<CameraBottomViewModel>()
    private val cameraModelBridge by activityViewModels<CameraModelBridge>()
    private val cameraActivityViewModel by activityViewModels<CameraActivityViewModel>()
    private val cameraTooltipViewModel by activityViewModels<CameraTooltipViewModel> {
        CameraTooltipViewModel.Factory(cameraActivityViewModel.runMode)
    }
    private val badgeBannerViewModel by activityViewModels<BadgeBannerViewModel> {
        BadgeBannerViewModel.Factory(cameraActivityViewModel.runMode)
    }
    private val gnbTooltipViewModel by activityViewModels<GNBTooltipViewModel> {
        GNBTooltipViewModel.Factory(cameraActivityViewModel.runMode)
    }

    /**
     * Created on first use; this one manager lays out, binds, shows, hides and completes the
     * tooltip, and onClick reads the bound banner back from it.
     */
    val popupTooltip by lazy {
        TooltipController()
    }

    /**
     * requireActivity throws if this is first touched while the fragment is detached; its first
     * use is in updateAspectRatioInViewModel.
     */
    private val dynamicUIManager by lazy {
        ActivityHolder(requireActivity())
    }

    /**
     * Every Rx subscription made in this fragment is added here through addTo.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Called at most once, from observeUiReady, after the camera first reports ready.
     */
    private fun initObservers() {
        // combineLatest emits only after all four sources have emitted once. Example: blur enabled
        // true, filter list false, style list false, beauty list true gives false, so the seek bar
        // is hidden while the beauty list is open.
        val initializedSources = Observable.combineLatest(
            cameraUiViewModel.enabledObservable,
            filterViewModel.observeFilterListVisible().distinctUntilChanged(),
            styleViewModel.visibilityObservable.distinctUntilChanged(),
            beautyViewModel.getBeautyListVisibilityChangeEvent().distinctUntilChanged()
        ) { blurEnabled: Boolean, filterImpl: Boolean, styleImpl: Boolean, beautyImpl: Boolean ->
            blurEnabled && !filterImpl && !styleImpl && !beautyImpl
        }

        // Repeated results are dropped, and postValue hands each new one to the visibility
        // observer set up in setupBlurSeekbar.
        initializedSources.distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { value ->
                cameraUiViewModel.flagLiveData.postValue(value)
            }
            .addTo(compositeDisposable)

        // Fold state is combined in only to trigger emissions: a fold change re-emits the current
        // ratio, so the top height is recalculated even when the ratio stays the same.
        observeRatioAndFold()
            .map { extract ->
                extract.first
            }
            .subscribe { ratio ->
                updateAspectRatioInViewModel(ratio)
            }
            .addTo(compositeDisposable)

        // The cutout height is written straight into the spacer's layout params, and repeated
        // heights are skipped.
        ScreenInsets.observeInsetTop()
            .distinctUntilChanged()
            .compose(MakeupStreamTransformer())
            .subscribe { height ->
                binding.cutoutSpace.layoutParams.height = height
                binding.cutoutSpace.requestLayout()
            }
            .addTo(compositeDisposable)

        cameraUiViewModel.seekBarTypeObservable
            .observeForAndroidOreo()
            .subscribe { seekBarType ->
                binding.blurSeekbar.setSeekbarType(seekBarType)
            }
            .addTo(compositeDisposable)

        cameraUiViewModel.zoomObservable
            .observeForAndroidOreo()
            .subscribe { progress ->
                binding.blurSeekbar.setEffectiveProgress(progress)
            }
            .addTo(compositeDisposable)

        // Tooltip subscriptions start last, so tooltip events are not handled before the camera is
        // ready.
        subscribeTooltipEvents()
    }

    private fun setupViews() {
        setupBlurSeekbar()
    }

    private fun setupBlurSeekbar() {
        binding.blurSeekbar.setDefaultValue(0.8f)
        binding.blurSeekbar.setSeekbarType(SodaPowerSeekBar.SeekBarType.WHITE)
        // Starting from the view model's value means a recreated view shows the current intensity
        // rather than the default.
        binding.blurSeekbar.effectiveProgress = cameraUiViewModel.getZoom()

        binding.blurSeekbar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {}

            override fun onProgressChanged(
                seekBar: SodaPowerSeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only user drags are written back; progress pushed from getBlurProgressChange
                // goes through setEffectiveProgress and is not copied into the view model here
                // when the widget reports it as not from the user.
                if (fromUser) {
                    cameraUiViewModel.setZoom(seekBar.effectiveProgress)
                }
            }

            // Runs once per drag gesture, so the analytics event and the persisted CameraSettings
            // value use the final position instead of every intermediate change.
            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                AnalyticsLogger.sendEvent(
                    "camera",
                    "vertical",
                    "slideBlurIntensity",
                    "GCT:" + if (cameraActivityViewModel.runMode.runMode.isPreviewCamera()) "preview" else "main"
                )
                CameraSettings.getInstance().setBlurProgress(seekBar.effectiveProgress)
            }
        })

        // These LiveData observers are bound to viewLifecycleOwner and are removed when the view
        // is destroyed, unlike the Rx subscriptions.
        cameraUiViewModel.flagLiveData.observe(viewLifecycleOwner, FunctionObserver<Boolean> { isShow ->
            binding.blurSeekbar.visibility = if (isShow) View.VISIBLE else View.GONE
        })

        // The top height posted by updateAspectRatioInViewModel becomes the seek bar's top margin.
        cameraUiViewModel.dimensionLiveData.observe(viewLifecycleOwner, FunctionObserver<Int> {
            ViewUtils.setTopMargin(binding.blurSeekbar, it)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = FragmentCameraUiBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The banner callbacks, which capture this fragment, are dropped from the activity's view
        // models before the subscriptions are handled and before super.onDestroy.
        badgeBannerViewModel.clearActionHandler()
        cameraTooltipViewModel.setActionCallback(null)
        gnbTooltipViewModel.setBannerAction(null)
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the LiveData observers must be registered before initObservers can post
        // visibility or top height.
        setupViews()
        observeUiReady()
    }

    private fun observeUiReady() {
        // Values of false are ignored, and take(1) completes the chain on the first true, so
        // initObservers runs once; if the camera never reports ready, nothing else is subscribed.
        cameraUiViewModel.observeUiReady().filter { it }
            .take(1)
            .subscribe { initObservers() }
            .addTo(compositeDisposable)
    }

    /**
     * Emits a new pair each time either source changes, once both have emitted at least once.
     */
    private fun observeRatioAndFold(): Observable<kotlin.Pair<AspectRatioType, Boolean>> {
        val cameraRatioLiveData = cameraRatioViewModel.observeRatio()
        val foldLiveData = foldStateViewModel.getTableModeObservable()

        return Observable.combineLatest(
            cameraRatioLiveData,
            foldLiveData
        ) { ratio: AspectRatioType, foldState: Boolean ->
            kotlin.Pair(
                ratio,
                foldState
            )
        }
    }

    private fun updateAspectRatioInViewModel(aspectRatioType: AspectRatioType) {
        // The bottom state is read once per call and not observed, so a bottom-state change alone
        // does not recompute the top height here.
        val topHeight = dynamicUIManager.calculateTopHeight(aspectRatioType, cameraBottomViewModel.isBottomVisible())
        cameraUiViewModel.dimensionLiveData.postValue(topHeight)
    }

    private fun subscribeTooltipEvents() {
        // In any other run mode, no tooltip events are handled and no banner click listeners are
        // set.
        if (cameraActivityViewModel.runMode.runMode.isNormal()) {
            // An error ends this subscription, after which no further Hide or Show events reach
            // the fragment.
            cameraTooltipViewModel.getState()
                .observeForAndroidOreo()
                .subscribe(
                    { event ->
                        when (event) {
                            is CameraTooltipViewModel.ViewState.Idle -> {
                                hidePopupTooltip()
                            }

                            is CameraTooltipViewModel.ViewState.Presented -> {
                                showPopupTooltip(event.banner, event.rect, event.visible)
                            }
                        }
                    },
                    {
                        // errors are ignored
                    }
                )
                .addTo(compositeDisposable)

            // The three listeners share one shape; the badge listener wraps the launcher in
            // InternalSchemeRunner, while the other two pass a plain lambda, and the last two
            // callbacks report true or false through afterBannerClicked.
            cameraTooltipViewModel.setActionCallback { banner, afterBannerClicked ->
                BannerUtil
                    .handleBanner(
                        requireActivity(),
                        banner,
                        { intent ->
                            cameraActivityViewModel.getActivityLauncher()
                                .launch(intent as Intent)
                        },
                        { afterBannerClicked(true) },
                        { afterBannerClicked(false) },
                    )
            }

            badgeBannerViewModel.setActionHandler { banner, afterBannerClicked ->
                BannerUtil
                    .handleBanner(
                        requireActivity(),
                        banner,
                        InternalSchemeRunner { intent ->
                            cameraActivityViewModel.getActivityLauncher()
                                .launch(intent as Intent)
                        },
                        { afterBannerClicked(true) },
                        { afterBannerClicked(false) },
                    )
            }

            gnbTooltipViewModel.setBannerAction { banner, afterBannerClicked ->
                BannerUtil
                    .handleBanner(
                        requireActivity(),
                        banner,
                        { intent ->
                            cameraActivityViewModel.getActivityLauncher()
                                .launch(intent as Intent)
                        },
                        { afterBannerClicked(true) },
                        { afterBannerClicked(false) },
                    )
            }
        }
    }

    private fun showPopupTooltip(
        tooltipBanner: Banner,
        rect: Rect,
        completeOnDismiss: Boolean
    ) {
        // A Show event is dropped silently, with no state change, while any list panel is open, in
        // feed or preview mode, on the capture confirm screen or during capture.
        if (!filterViewModel.isFilterListVisible() &&
            !styleViewModel.isVisible() &&
            !cameraActivityViewModel.runMode.runMode.isFeedCamera &&
            !cameraActivityViewModel.runMode.runMode.isPreviewCamera() &&
            !beautyViewModel.isBeautyListVisible() &&
                !cameraModelBridge.getScreenState().isConfirm() &&
                !cameraModelBridge.isCapturing()) {
            // Positions the frame and arrow against the anchor rect before bind fills in the
            // banner content.
            popupTooltip.applyConstraints(
                tooltipBanner,
                binding.layoutParent,
                binding.framePopupTooltip,
                binding.popupArrow,
                rect
            )
            popupTooltip.banner = tooltipBanner
            // Further tooltips stay disabled until the dialog's onDestroy re-enables them, so only
            // one tooltip is up at a time.
            cameraTooltipViewModel.setCanShow(false)
            binding.root.touchEventOutsideRect(rect)
        popupTooltip.show(
            childFragmentManager,
            binding.framePopupTooltip,
            binding.popupArrow,
            object : PopupTooltipDialog.PopupListener {
                override fun onConfirm() {
                    // Reads the banner bound in showPopupTooltip back from the manager.
                    val banner = popupTooltip.banner
                    cameraTooltipViewModel.onBannerClicked(banner)

                    // A banner without a valid position reports an empty string.
                    badgeBannerViewModel.onBannerClicked(banner.validPosition ?: "")
                    BannerUtil.handleBanner(
                        requireActivity(),
                        banner,
                        InternalSchemeRunner { intent ->
                            cameraActivityViewModel.getActivityLauncher()
                                .launch(intent as Intent)
                        },
                        fallbackListener = { clickedBanner ->
                            when {
                                // The first matching position wins, in the order style, beauty,
                                // filter; a banner matching none of them opens nothing.
                                (clickedBanner as Banner).isStylePosition() -> cameraBottomViewModel.openStyleList()
                                clickedBanner.isBeautyPosition() -> cameraBottomViewModel.openBeautyList()
                                clickedBanner.isFilterPosition() -> cameraBottomViewModel.openFilterList()
                            }
                        },
                    )
                }

                override fun onTimeout() {
                    // The tooltip is completed on dismissal only when the Show event asked for it.
                    if (completeOnDismiss) {
                        popupTooltip.markDisplayed()
                    }
                }

                override fun onContentReady() {
                    cameraTooltipViewModel.onTooltipShown(tooltipBanner)
                }

                override fun onDestroy() {
                    // Undoes the outside-touch listener and the tooltip lock set when the tooltip
                    // was shown.
                    binding.root.touchEventOutsideRect(null)
                    cameraTooltipViewModel.setCanShow(true)
                }
            }
        )
        }
    }

    private fun hidePopupTooltip() {
        popupTooltip.dismiss()
    }

    // A touch outside the tooltip area hides the tooltip; a null rect removes the listener.
    private fun View.touchEventOutsideRect(rect: Rect?) {
        // The rect is compared with event coordinates relative to this view, so it must be in the
        // root's coordinate space. Example: for a rect of (100, 200, 300, 260), a touch at (50,
        // 220) is outside and hides the tooltip.
        rect?.let {
            setOnTouchListener { view: View, motionEvent: MotionEvent ->
                if (!rect.contains(motionEvent.x.toInt(), motionEvent.y.toInt())) {
                    cameraTooltipViewModel.hideTooltip()
                }
                // Returning false leaves the touch unconsumed, so views underneath still receive
                // it.
                return@setOnTouchListener false
            }
        } ?: run {
            // Clearing also removes any other touch listener that was set on this view.
            setOnTouchListener(null)
        }
    }
}
