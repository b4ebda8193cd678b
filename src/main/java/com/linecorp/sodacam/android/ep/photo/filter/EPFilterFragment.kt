/*
 * Runs the photo editor's filter screen: it inflates the filter layout, links its bottom filter
 * list, intensity slider, tooltips, original-image toggle, VIP banner and eraser container to view
 * models, and turns their flows into screen changes. Flows from the filter, layer eraser,
 * subscription and undo/redo view models are collected only while the view is started, each in its
 * own block, and handed to collector objects that call back into this fragment through its
 * internal helpers. Slider moves and list selections go through the bottom view, which applies the
 * filter power and reports selection and update events back. A long-running step shows a progress
 * overlay, and dismissing the overlay stops it and reapplies the current filter.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.EPOneDepthFragment
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress
import com.linecorp.sodacam.android.ep.ext.editViewModels
import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.model.EditCommonUI
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.EPEditScopeViewModel
import com.linecorp.sodacam.android.ep.photo.filter.layereraser.LayerEraserFragment
import com.linecorp.sodacam.android.ep.photo.filter.layereraser.LayerEraserViewModel
import com.linecorp.sodacam.android.ep.photo.filter.processScheme as applyFilterScheme
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoFilterContentBinding
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.fromResId
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launch
import com.fendezo.workbag.extension.launchWhenStarted
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.rx2.asFlow
import unnamed.AnalyticsLogger
import unnamed.BalloonColorBinder
import unnamed.BalloonTooltipBinder
import unnamed.DefaultControllerFactory
import unnamed.EditControllerProvider
import unnamed.FragmentFactoryProvider
import unnamed.FilterStickerController
import unnamed.HandlerUtils
import unnamed.MathUtils
import unnamed.ProgressOverlay
import unnamed.CancelListener as ProgressStarter
import unnamed.VisibilityAnimator
import unnamed.requireValue
import unnamed.setOnToggleListener

/**
 * Members that touch the layout rely on the binding, so they only work between onCreateView and
 * onDestroyView; the runnables at the end use the nullable binding because they can run after that
 * window.
 */
@StabilityInferred(parameters = 0)
class EPFilterFragment : EPOneDepthFragment() {

    //region Variables
    internal val controller: FilterStickerController by ControllerLazy(
        { this },
        EditControllerProvider(this),
        FragmentFactoryProvider(this),
        DefaultControllerFactory(),
        { featureControllerOwner.filterController }
    )

    /**
     * Sets its lifecycle owner from viewLifecycleOwner, so it may only be invoked while the
     * fragment has a view, as in showBrushTooltip.
     */
    private val viewColorBinder = BalloonColorBinder {
        it.setLifecycleOwner(viewLifecycleOwner)
        it.setColor(UIColor(R.color.primary_color))
    }

    /**
     * Assigned in onCreateView and cleared in onDestroyView so the fragment does not keep the old
     * view tree after it is gone.
     */
    internal var binding: FragmentEditPhotoFilterContentBinding? = null

    /**
     * Throws IllegalArgumentException when read before onCreateView or after onDestroyView.
     */
    internal val requireBinding: FragmentEditPhotoFilterContentBinding get() = requireNotNull(binding)

    /**
     * The factory is given the filter controller, so the controller is resolved when this view
     * model is first created.
     */
    internal val filterViewModel: EPFilterViewModel by editViewModels {
        EPFilterViewModel.createFactory(controller)
    }

    internal val editScopeViewModel: EPEditScopeViewModel by editViewModels()

    /**
     * The plain viewModels delegate keeps this view model with this fragment, while the other two
     * use editViewModels.
     */
    private val layerEraserViewModel: LayerEraserViewModel by viewModels {
        LayerEraserViewModel.createFactory(featureControllerOwner.layerController)
    }
    /**
     * Built in onViewCreated; every use goes through a safe call, so progress calls made before
     * that do nothing.
     */
    private var asyncProgressController: ProgressOverlay? = null
    //endregion

    //region [Callback] Controller Lifecycle
    override suspend fun onReadyController() {
        // The controller's Rx async events become a flow, collected for the life of the view; each
        // event goes to ProgressEventCollector with this fragment.
        viewLifecycleOwner.launch {
            controller.getAsyncEvents().asFlow().collect(ProgressEventCollector(this@EPFilterFragment))
        }
    }

    /**
     * The extension is imported under another name because calling processScheme here would call
     * this override again; the scheme is applied once the view is started.
     */
    override fun processScheme(schemeData: String) {
        viewLifecycleOwner.launchWhenStarted {
            applyFilterScheme(schemeData)
        }
    }

    /**
     * Collecting a flow suspends its coroutine, so each flow gets its own repeatOnStarted block;
     * collection stops when the view stops and restarts when it starts again.
     */
    override fun setUpCollectEvent() {
        viewLifecycleOwner.repeatOnStarted {
            filterViewModel.tooltipFlow.collect(SfEventCollector(this@EPFilterFragment))
        }
        viewLifecycleOwner.repeatOnStarted {
            filterViewModel.filterFlow.collect(ResultEventCollector(this@EPFilterFragment))
        }
        viewLifecycleOwner.repeatOnStarted {
            layerEraserViewModel.actionFlow.collect(LayerEraserStateCollector(this@EPFilterFragment))
        }
        viewLifecycleOwner.repeatOnStarted {
            filterViewModel.selectionFlow.collect(BrushVisibilityCollector(this@EPFilterFragment))
        }
        viewLifecycleOwner.repeatOnStarted {
            // The result is true when the filter tab is not showing the original or the eraser has
            // a positive slider value; for example false and true give true.
            val filterTab = filterViewModel.notOriginal
            val erase = layerEraserViewModel.getHasPositiveSliderValueSingle().asFlow()
            combine(filterTab, erase) { f, e -> f || e }
                .collect(BooleanStateCollector(this@EPFilterFragment))
        }
    }

    override fun setUpCollectState() {
        viewLifecycleOwner.repeatOnStarted {
            // The banner flag is true only when there is no active subscription, the VIP state is
            // true and brush mode is off; for example inactive, true, false gives true, and
            // turning brush mode on gives false.
            val flowActiveCount = subscriptionViewModel.subscriptionChange
            val flowVipState = filterViewModel.vipState
            val flowBrushMode = filterViewModel.brushModeState
            combine(
                flowActiveCount,
                flowVipState,
                flowBrushMode
            ) { isSubscriptionActive, isVip, isBrushMode ->
                !isSubscriptionActive && isVip && !isBrushMode
            }.collect(VipBannerCollector(this@EPFilterFragment))
        }
        viewLifecycleOwner.repeatOnStarted {
            // Brush mode changes go to ContainerVisibilityCollector with this fragment.
            filterViewModel.brushModeState.collect(ContainerVisibilityCollector(this@EPFilterFragment))
        }
    }

    /**
     * Both states are read through on every access, so they always reflect the filter view model's
     * current flows.
     */
    override val loadingState: StateFlow<Boolean> get() = filterViewModel.vipState
    override val originalState: StateFlow<Boolean> get() = filterViewModel.notOriginal
    //endregion

    //region [Callback] Feature Lifecycle
    override fun onFeatureStart() {
        setUpBottomViewListener()
        // Logs the click with the current click tag before the subscription page opens.
        requireBinding.vipBannerView.setOnButtonClickListener {
            subscriptionViewModel.logBannerClick("click", getFeatureNClick().activeNClickTag())
            showSubscriptionPage()
        }
        // Entering brush mode and logging use the selected subject, and requireValue is called on
        // it, so a subject must already be selected.
        requireBinding.brushButton.setOnClickListener {
            layerEraserViewModel.enterBrushMode()
            AnalyticsLogger.sendEvent("edit", "filter", "eraser", "FID:" + filterViewModel.selectedSubject.requireValue().id)
        }
    }

    private fun setUpBottomViewListener() {
        // The bottom view calls back here for network error hints, category tooltips, filter
        // updates and selections.
        requireBinding.filterBottomView.setOnBtnClickListener(object : EPFilterBottomView.FilterBottomListener {
            override fun onHideRequested() {
                val message = SodaApplication.getContext().getString(R.string.alert_network_error)
                // Shows the network error text in the edit tooltip for 2,000 ms.
                showTooltip(message, 2_000)
            }

            override fun showTooltip(tooltipMessageResId: Int) {
                this@EPFilterFragment.showTooltipResource(tooltipMessageResId)
            }

            override fun onFilterUpdated() {
                // After an update the slider is shown or hidden again for the current selection.
                refreshSeekBarVisibility()
            }

            override fun onFilterSelected(viewModel: SodaFilterListModel, showFilterName: Boolean) {
                // No follow-up runnable is passed.
                selectFilterWithName(viewModel, showFilterName, null)
            }
        })
    }

    /**
     * Only undo and redo map to views of this layout; any other common UI gives null.
     */
    override fun findCommonUi(commonUI: EditCommonUI): View? =
        when(commonUI) {
            EditCommonUI.UNDO -> requireBinding.undoButton
            EditCommonUI.REDO -> requireBinding.redoButton
            else -> null
        }

    /**
     * Builds the click event from the selected subject, its adjusted power and the used flag;
     * requireValue is called twice, so a subject must be selected.
     */
    override fun getFeatureNClick(): EPNClickEvent = EPNClickEvent.Filter(
        filterViewModel.selectedSubject.requireValue(),
        filterViewModel.getAdjustedPower(filterViewModel.selectedSubject.requireValue()),
        filterViewModel.used
    )

    /**
     * Only the feature container takes part in transitions.
     */
    override fun getTransitionViews(): List<View> = listOf(
        requireBinding.featureContainer
    )
    //endregion

    //region Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, which the fragment framework attaches
        // itself.
        binding = FragmentEditPhotoFilterContentBinding.inflate(inflater, container, false)
        // The bottom view is bound to the filter view model before the view is returned.
        requireBinding.filterBottomView.bindViewModel(filterViewModel)
        return requireBinding.root
    }

    override fun onDestroyView() {
        // The binding is cleared after super.onDestroyView, once the view teardown has run.
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom view observes the view's lifecycle, not the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(requireBinding.filterBottomView)
        setUpOriginal()
        setUpProgressController()
        setUpSeekBar()
    }
    //endregion

    //region Setup Functions
    private fun setUpProgressController() {
        // Dismissing the overlay calls hideAsyncProgress, which stops it and reapplies the filter
        // in the bottom view.
        asyncProgressController = ProgressOverlay(
            requireBinding.asyncProgressView,
            ProgressStarter { hideAsyncProgress() }
        )
    }

    private fun setUpOriginal() {
        // The original button shows only when undo/redo is visible and the image is not the
        // original; for example true and false give false.
        viewLifecycleOwner.repeatOnStarted {
            val flowLayers = layerUndoRedoViewModel.isUndoRedoVisible
            val flowOriginal = originalState
            combine(flowLayers, flowOriginal) { isVisible, isNotOriginal -> isVisible && isNotOriginal }
                .collect(OriginalVisibilityCollector(this@EPFilterFragment))
        }
        // The button is enabled when undo is possible or the image is not the original, so either
        // alone is enough.
        viewLifecycleOwner.repeatOnStarted {
            val flowUndo = layerUndoRedoViewModel.canUndoState
            val flowOriginal = originalState
            combine(flowUndo, flowOriginal) { canUndo, isNotOriginal -> canUndo || isNotOriginal }
                .collect(OriginalEnabledCollector(this@EPFilterFragment))
        }
        // Toggles the preview of the original image
        requireBinding.originalButton.setOnToggleListener {
            // Only turning the preview on is logged, tagged with the current content key; both on
            // and off are passed to the original image view model.
            if (it) AnalyticsLogger.sendEvent("edit", "bottom", "showOriginal", "Tab:" + content.keyName)
            originalImageViewModel.setShowOriginal(it)
        }
    }

    private fun setUpSeekBar() {
        // Styles the slider before its listener is set.
        requireBinding.seekBar.setSeekbarType(SodaPowerSeekBar.SeekBarType.EP_WHITE)
        requireBinding.seekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBarView: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                // Slider progress maps to a power by dividing by 100 and capping at 1.0, e.g. 45
                // gives 0.45 and 130 gives 1.0; no lower limit is applied.
                var powerValue = progress / 100f
                if (powerValue > 1.0f) {
                    powerValue = 1.0f
                }
                // While dragging, forcedApply is false.
                setFilterPower(powerValue, false)
            }

            override fun onStartTrackingTouch(seekBarView: SodaPowerSeekBar) = Unit

            override fun onStopTrackingTouch(seekBarView: SodaPowerSeekBar) {
                // On release the slider's effective progress is read, instead of the value passed
                // to onProgressChanged.
                val progress = seekBarView.effectiveProgress
                var powerValue = progress / 100f
                if (powerValue > 1.0f) {
                    powerValue = 1.0f
                }
                // The final value is applied with forcedApply true, then logged with the selected
                // filter's value and the raw progress.
                setFilterPower(powerValue, true)
                AnalyticsLogger.sendEvent(
                    "edit", "filter", "slideIntensity",
                    requireBinding.filterBottomView.selectedFilterListModel.ndsValue + ",FS:" + progress
                )
            }
        })
    }

    private fun showBrushTooltip() {
        val anchorView = requireBinding.brushButton
        // The tooltip hangs from the brush button, closes itself after 3,000 ms and wraps to at
        // most two lines.
        BalloonTooltipBinder.show(viewColorBinder, anchorView) {
            it.setAutoDismissDelay(3_000L)
            it.setMaxLines(2)
            it.setText(fromResId(R.string.edit_filter_eraser_tooltip))
        }
    }
    //endregion

    //region Filter
    private fun selectFilterWithName(filterListViewModel: SodaFilterListModel, showFilterName: Boolean, afterRunnable: Runnable?) {
        // A model with id -1 changes nothing on the screen.
        if (filterListViewModel.id != -1) {
            requireBinding.seekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
            // The adjusted power is written into the model before the slider is updated from it.
            filterListViewModel.power = filterViewModel.getAdjustedPower(filterListViewModel)
            // The category tooltip hide is posted at once, so any shown tooltip goes away on
            // selection.
            HandlerUtils.post(hideTooltipRunnable)
            updateSeekBar(filterListViewModel)
            requireBinding.seekBar.flashLevelText()
            refreshSeekBarVisibility()
            if (showFilterName) {
                animateFilterName(true)
            }
        }
    }

    /**
     * A null model applies nothing, but a pending event scheme is still completed so it is not
     * left waiting.
     */
    private fun applyFilter(filterListViewModel: SodaFilterListModel?, needEventScheme: Boolean) {
        if (filterListViewModel == null) {
            if (needEventScheme) {
                onCompleteEventCameraScheme()
            }
            return
        }
        // With a model, the event scheme is completed only inside the callback, after the bottom
        // view has applied the filter.
        requireBinding.filterBottomView.applyFilterModel(filterListViewModel) {
            if (needEventScheme) {
                onCompleteEventCameraScheme()
            }
        }
    }

    private fun setFilterPower(power: Float, forcedApply: Boolean) {
        // The bottom view applies the power; forcedApply tells it whether the change is final.
        requireBinding.filterBottomView.setFilterPowerBySlider(power, forcedApply)
    }

    private fun updateSeekBar(filterModel: SodaFilterListModel) {
        val seekBarView = requireBinding.seekBar
        // The slider's default mark comes from the LUT model's default power for its
        // getFrontInGallery value.
        val defaultPower = filterModel.lutFilterModel.getDefaultFilterPower(filterModel.lutFilterModel.getFrontInGallery())
        seekBarView.setDefaultValue(defaultPower)
        seekBarView.requestLayout()
        val powerValue = filterViewModel.getAdjustedPower(filterModel)
        // The adjusted power is scaled to slider steps and rounded, e.g. 0.75 gives 75.
        val result = MathUtils.roundToProgress(powerValue * 100)
        seekBarView.effectiveProgress = result
    }

    private fun refreshSeekBarVisibility() {
        val selected = requireBinding.filterBottomView.selectedFilterListModel
        // The slider is hidden for the original filter, for no selection and for filters without a
        // slider, but is still updated so it holds the right value.
        if (selected.id == LutFilterModelManager.INSTANCE.getOriginalFilter().id
            || selected == SodaFilterListModel.NON_SELECTED
            || !selected.lutFilterModel.hasSlider()) {
            requireBinding.seekBar.setVisibility(View.INVISIBLE)
            updateSeekBar(selected)
        } else {
            // For other filters it is visible only while the bottom view is in favorite edit mode,
            // where it also flashes its level text.
            if (requireBinding.filterBottomView.isFavoriteEditMode()) {
                requireBinding.seekBar.setVisibility(View.VISIBLE)
                updateSeekBar(selected)
                requireBinding.seekBar.flashLevelText()
            } else {
                requireBinding.seekBar.setVisibility(View.INVISIBLE)
            }
        }
    }

    private fun animateFilterName(isLeftForSwipe: Boolean) {
        requireBinding.run {
            tooltipNameView.setVisibility(View.GONE)
            tooltipNameView.setVisibility(View.VISIBLE)
            tooltipNameExplainText.setVisibility(View.VISIBLE)
            // The !! throws if the selected filter has no item info, so this must only run after a
            // filter with item info is selected.
            val name = filterViewModel.selectedSodaFilterModel.filterItemInfo!!
            tooltipNameText.text = name.iconName
            tooltipNameText.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                26f
            )
            tooltipNameExplainText.text = name.displayName
            tooltipNameExplainText.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                14f
            )
            tooltipNameView.requestLayout()
            // True selects the left swipe animation, false the right; the only call here passes
            // true.
            val resId = if (isLeftForSwipe){
                R.anim.swipe_left_filter
            } else {
                R.anim.swipe_right_filter
            }
            tooltipNameView.startAnimation(
                AnimationUtils.loadAnimation(context, resId)
            )
        }
    }
    //endregion

    //region Common Tab Logic
    private fun stopProgress(progressText: String) {
        // Stops the overlay; before setup it does nothing.
        asyncProgressController?.stopProgress()
    }

    private fun startProgress(progressText: String) {
        // Starts the overlay; before setup it does nothing.
        asyncProgressController?.startProgress()
    }

    private fun updateProgress(progressText: String) {
        // The progress text is parsed into start, end and duration, and the overlay counts down
        // between those values over that time.
        val progressModel = AsyncUpdateProgress.parseOrEmpty(progressText)
        asyncProgressController?.startCountdown(progressModel.start, progressModel.end, progressModel.durationMillis)
    }

    private fun hideAsyncProgress() {
        asyncProgressController?.stopProgress()
        // The filter is reapplied after the overlay stops.
        requireBinding.filterBottomView.reapplyFilter()
    }

    private fun onCompleteEventCameraScheme() {
        // The event camera scheme is cleared before the content is chosen, and the choice runs in
        // a lifecycle-scoped coroutine.
        pageViewModel.clearEventCameraScheme()
        launch {
            // The content is picked from the current face count and then selected.
            val content = pageViewModel.applyFaceCount(faceCountViewModel.count)
            pageViewModel.selectContent(content)
        }
    }

    /**
     * Any pending hide is removed first so an earlier tooltip's timer cannot hide this one early;
     * the tooltip then shows and hides after time milliseconds.
     */
    fun showTooltip(text: String?, time: Long) {
        with(requireBinding.editViewTooltip) {
            removeCallbacks(hideTooltipTextRunnable)
            setText(text)
            post(showTooltipTextRunnable)
            postDelayed(hideTooltipTextRunnable, time)
        }
    }

    private fun showTooltipResource(tooltipMessageResId: Int) {
        // Fades the category tooltip in over 200 ms, then sets its text.
        VisibilityAnimator.animateVisibilityWithDuration(requireBinding.categoryTooltip, View.VISIBLE, true, 200)
        requireBinding.categoryTooltip.setText(tooltipMessageResId)
        // Restarting the hide timer keeps each new tooltip on screen for the full 2,000 ms.
        HandlerUtils.removeCallbacks(hideTooltipRunnable)
        HandlerUtils.postDelayed(hideTooltipRunnable, 2000L)
    }
    //endregion

    //region Edit Runnable
    private val hideTooltipRunnable = Runnable {
        // Fades the tooltip out over 200 ms, and does nothing if the view is gone.
        binding?.categoryTooltip?.let {
            VisibilityAnimator.animateVisibilityWithDuration(
                it,
                View.GONE, true, 200
            )
        }
    }
    /**
     * Safe calls let this run after the binding is cleared.
     */
    private val hideTooltipTextRunnable = Runnable {
        binding?.editViewTooltip?.setVisibility(View.GONE)
    }
    /**
     * Posted rather than run at once, so the text is set before the tooltip is shown.
     */
    private val showTooltipTextRunnable = Runnable {
        binding?.editViewTooltip?.setVisibility(View.VISIBLE)
    }
    //endregion

    //region Eraser
    private fun toggleEraserFragment(show: Boolean) {
        // Showing replaces whatever is in the container with a new eraser fragment for the
        // selected subject, so repeated calls leave one instance.
        if (show) {
            val fragment = LayerEraserFragment.newInstance(
                filterViewModel.selectedSubject.requireValue().id
            )
            // commitAllowingStateLoss lets the transaction go through even after the state is
            // saved, at the risk of it not being restored.
            childFragmentManager.beginTransaction()
                .replace(
                    requireBinding.layerEraserModeContainer.id,
                    fragment,
                    LayerEraserFragment.TAG
                )
                .commitAllowingStateLoss()
        } else {
            // Removal finds the fragment by the tag it was added with; if none is present nothing
            // happens.
            childFragmentManager.findFragmentByTag(LayerEraserFragment.TAG)?.let {
                childFragmentManager.beginTransaction()
                    .remove(it)
                    .commitAllowingStateLoss()
            }
        }
    }
    //endregion

    /** For the collectors beside this fragment: its filter view model and progress handlers. */
    internal fun getFilterViewModelOf() = filterViewModel

    /**
     * These wrappers let the collectors reach the fragment's private progress, filter and tooltip
     * methods.
     */
    internal fun invokeStartProgress(progressText: String) = startProgress(progressText)

    internal fun invokeStopProgress(progressText: String) = stopProgress(progressText)

    internal fun invokeUpdateProgress(progressText: String) = updateProgress(progressText)

    /**
     * Applies the model with no event scheme to complete.
     */
    internal fun applyFilterModel(model: SodaFilterListModel) = applyFilter(model, false)

    /** needEventScheme: the scheme came from the event camera, which is completed once applied. */
    internal fun applyFilterModelWithFlag(model: SodaFilterListModel, needEventScheme: Boolean) =
        applyFilter(model, needEventScheme)

    /**
     * Shows the eraser hint on the brush button.
     */
    internal fun triggerBrushTooltip() = showBrushTooltip()

    /** The click event of the filter as it stands, for the banner log. */
    internal val featureNClick: EPNClickEvent get() = getFeatureNClick()

    /** Shows the layer eraser in its container while the brush mode is on, removes it otherwise. */
    internal fun setEraserVisible(visible: Boolean) = toggleEraserFragment(visible)

    companion object
}
