/*
 * Runs the layer eraser screen of the photo editor. It shows a horizontal list of eraser items,
 * brush sliders (size, opacity and NO_NAME), and undo, redo and show-original buttons, and it
 * sends preview touches through a touch guide to the layer controller. Screen state lives in
 * LayerEraserViewModel; the collectors started in setUpCollectState copy that state into the
 * views. User input goes to both the controller and the view model. The set-up order is onCreate
 * (render mode), then onCreateView (binding and bottom-bar views), then onViewCreated (listeners,
 * the no-face subscription, the list, the seek bars, controller initialisation and selection of
 * Eraser); cancel, confirm and back all end by finishing the controller and notifying the view
 * model.
 */
package com.linecorp.sodacam.android.ep.photo.filter.layereraser

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.ep.ControllerLazy
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider
import unnamed.EditControllerProvider
import unnamed.FragmentFactoryProvider
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import com.linecorp.sodacam.android.ep.photo.filter.layereraser.model.EPLayerEraserItem
import com.linecorp.sodacam.android.ep.photo.filter.layereraser.model.EPLayerEraserNotice
import com.linecorp.sodacam.android.ep.photo.filter.layereraser.model.EPLayerEraserSliderType
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoFilterLayerEraserBinding
import com.fendezo.baobab.render.ImageRenderMode
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.launchWhenStarted
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.await
import unnamed.EditFeatureParam as EPFeatureParams
import unnamed.EPLayerEraserListener as LayerEraserItemListener
import unnamed.StatisticsLogger
import unnamed.PreviewGuideTouchListener as UiTouchHandler
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread
import unnamed.onClick
import unnamed.onPressed
import unnamed.pageLoadingUiHandler as provideLoadingView
import unnamed.createTooltipUiHandler as provideTooltip
import unnamed.lazyTouchGuideHandler as provideTouchGuide
import kotlin.math.roundToInt

class LayerEraserFragment : EPFeatureFragment() {

    /**
     * The view model is scoped to the parent fragment, so every caller using that owner and class
     * gets the same instance; the factory receives the layer controller.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireParentFragment(), LayerEraserViewModel.createFactory(controller))
            .get(LayerEraserViewModel::class.java)
    }

    /**
     * This is non-null only between onCreateView and onDestroyView; reading binding outside that
     * window makes requireNotNull throw IllegalArgumentException.
     */
    private var _binding: FragmentEditPhotoFilterLayerEraserBinding? = null
    private val binding get() = requireNotNull(_binding)

    /**
     * These are assigned in onCreateView from the bottomActions layout, so bindClickListeners must
     * run after it.
     */
    private lateinit var titleTextView: TextView
    private lateinit var cancelImageView: ImageView
    private lateinit var confirmImageView: ImageView

    /**
     * The tooltip view is resolved through a lambda when it is first needed; it starts not ready
     * and only becomes ready in awaitFeatureSetup.
     */
    private val noticeController by provideTooltip(
        tooltip = { binding.textTooltip },
        onInit = { it.setReady(false) }
    )
    /**
     * Each gesture from the touch guide maps to one controller call plus updates to the
     * isTouchDragging and isBrushActive flags.
     */
    private val touchController by provideTouchGuide(
        touchGuideView = { binding.viewPreviewTouchGuide },
        listener = object : UiTouchHandler {
            override fun onPress(view: View, event: MotionEvent) {
                controller.handleClick(event)
            }

            // A move marks the brush as active before forwarding the event to handleDoubleClick.
            override fun onMove(view: View, event: MotionEvent) {
                isBrushActive = true
                controller.handleDoubleClick(event)
            }

            // Release clears both flags; the two extra events are not used.
            override fun onRelease(view: View, event: MotionEvent, event1: MotionEvent?, event2: MotionEvent?) {
                isTouchDragging = false
                if (isBrushActive) {
                    isBrushActive = false
                }
            }

            // A tap hides any notice, sets isTouchDragging, clears isBrushActive and forwards the
            // event to handleHover.
            override fun onTap(view: View, event: MotionEvent) {
                noticeController.hideTooltip()
                isTouchDragging = true
                isBrushActive = false
                controller.handleHover(event)
            }
        }
    )
    /**
     * The controller is built lazily from providers bound to this fragment and resolves to
     * controllers().layerController.
     */
    private val controller by ControllerLazy(FragmentOwnerProvider(this), EditControllerProvider(this), FragmentFactoryProvider(this), { null }) { controllers().layerController }

    private val loadingHandler by provideLoadingView(getEditLoading = { binding.standardLoading })

    /**
     * An item counts as selected when its keyName equals the keyName of viewModel.selectedItem, so
     * items are compared by keyName rather than by identity; the new badge flow is always false.
     */
    private val layerEraserAdapter = EPLayerEraserAdapter(
        object : LayerEraserItemListener {
            override fun isSelectedFlow(item: EPLayerEraserItem): Flow<Boolean> =
                viewModel.selectedItem.map { it.keyName == item.keyName }

            override fun isNewFlow(item: EPLayerEraserItem): Flow<Boolean> = flowOf(false)

            // A list click logs the content id and item key, hides the notice, then takes the same
            // selectItem path as selections made in code.
            override fun onItemClick(item: EPLayerEraserItem, position: Int) {
                StatisticsLogger.logEvent("edit", "filter", "eraserOptionSelect", mutableMapOf("FID" to contentId, "Eraser" to item.keyName))
                noticeController.hideTooltip()
                selectItem(item)
            }
        }
    )
    var isTouchDragging = false
    var isBrushActive = false

    /**
     * The value comes from the arguments set in newInstance; it is 0 when there are no arguments
     * or the key is absent, because Bundle.getInt defaults to 0.
     */
    private val contentId: Int
        get() = arguments?.getInt(BUNDLE_KEY_CONTENT_ID) ?: 0

    /**
     * Handle back press
     */
    override fun onBackPressed(callback: OnBackPressedCallback) {
        // Back takes the cancel path, so it logs, discards the edit through finish(true) and calls
        // finishEditor.
        finishWithCancel()
    }

    override suspend fun awaitFeatureSetup() {
        noticeController.setReady(true)
    }

    /**
     * Setup user interface
     */
    override fun setUpCollectState() {
        super.setUpCollectState()

        // Each seek bar, and its label where it has one, is visible only when its type is in
        // sliderTypes; then the stored value of each non-NONE type is pushed into its bar and the
        // controller. For example, sliderTypes {SIZE} shows the scale bar and its label, hides the
        // others and calls applySliderValue(SIZE).
        viewLifecycleOwner.launchWhenStarted {
            viewModel.sliderInfo.collect { sliderInfo ->
                binding.brushNoNameSeekBar.visibility = if (sliderInfo.sliderTypes.contains(EPLayerEraserSliderType.NO_NAME)) View.VISIBLE else View.GONE
                binding.brushScaleSeekBar.visibility = if (sliderInfo.sliderTypes.contains(EPLayerEraserSliderType.SIZE)) View.VISIBLE else View.GONE
                binding.brushScaleLabel.visibility = if (sliderInfo.sliderTypes.contains(EPLayerEraserSliderType.SIZE)) View.VISIBLE else View.GONE
                binding.brushOpacitySeekBar.visibility = if (sliderInfo.sliderTypes.contains(EPLayerEraserSliderType.OPACITY)) View.VISIBLE else View.GONE
                binding.brushOpacityLabel.visibility = if (sliderInfo.sliderTypes.contains(EPLayerEraserSliderType.OPACITY)) View.VISIBLE else View.GONE
                sliderInfo.sliderTypes.forEach { type ->
                    if (type != EPLayerEraserSliderType.NONE) {
                        applySliderValue(type)
                    }
                }
            }
        }

        // The seek bar container and the show button are always in opposite visibility states.
        viewLifecycleOwner.launchWhenStarted {
            viewModel.sliderVisibilityFlow.collect {
                binding.containerBrushSeekbar.visibility = if (it) View.VISIBLE else View.GONE
                binding.btnBrushSeekbarShow.visibility = if (!it) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.launchWhenStarted {
            viewModel.undoEnableFlow.collect {
                binding.btnBrushUndo.isEnabled = it.canUndo
                binding.btnBrushRedo.isEnabled = it.canRedo
            }
        }
        // resetEnableFlow controls the visibility of undo and redo here and of the original button
        // in the next collector; each one runs its own collection.
        viewLifecycleOwner.launchWhenStarted {
            viewModel.resetEnableFlow.collect {
                binding.btnBrushUndo.visibility = if (it) View.VISIBLE else View.GONE
                binding.btnBrushRedo.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.launchWhenStarted {
            viewModel.resetEnableFlow.collect {
                binding.btnBrushOriginal.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        // The original button is enabled only while canUndo is true.
        viewLifecycleOwner.launchWhenStarted {
            viewModel.undoEnableFlow.map { it.canUndo }.collect {
                binding.btnBrushOriginal.isEnabled = it
            }
        }
    }

    override fun onFeatureStart() {
        super.onFeatureStart()

        binding.btnBrushSeekbarShow.onClick {
            viewModel.changeSliderVisibility(false)
        }
        binding.btnBrushSeekbarHide.onClick {
            viewModel.changeSliderVisibility(true)
        }
    }

    /**
     * Create fragment
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layer editor render mode is set here, before any view exists.
        setParams(
            EPFeatureParams(renderMode = ImageRenderMode.LAYER_EDITOR_MODE)
        )
    }

    /**
     * Create content view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is inflated without a parent; each findViewById below throws a
        // NullPointerException through !! if the bottom actions layout lacks that id.
        val binding = FragmentEditPhotoFilterLayerEraserBinding.inflate(inflater)

        binding.bottomActions.findViewById<TextView>(R.id.bottom_title_text)!!.also {
            titleTextView = it
        }
        binding.bottomActions.findViewById<ImageView>(R.id.cancel)!!.also {
            cancelImageView = it
        }
        binding.bottomActions.findViewById<ImageView>(R.id.confirm)!!.also {
            confirmImageView = it
        }
        titleTextView.setText(R.string.edit_filter_eraser)
        cancelImageView.setImageResource(R.drawable.edit_back)

        // this.binding reads the property just assigned, not the local variable.
        _binding = binding
        return this.binding.root
    }

    /**
     * Destroy content view
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The subscription from initRx is cleared along with the binding, so no no-face event
        // reaches a destroyed view; onViewCreated subscribes again.
        _binding = null
        disposables.clear()
    }

    /**
     * View created
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bindClickListeners needs the lateinit views from onCreateView; selectItem runs last,
        // after controller.initialize, so the first brush type and selection reach an initialised
        // controller.
        bindClickListeners()

        initRx()

        setupRecyclerView()

        setupSeekBars()

        controller.initialize()

        selectItem(EPLayerEraserItem.Eraser)
    }

    override fun onPreviewTouch(v: View, event: MotionEvent): Boolean {
        return when {
            // Touches are handled only while eventScrollControlConfig.isTouchable; otherwise false
            // is returned and the event is not consumed.
            viewModel.eventScrollControlConfig.isTouchable -> touchController.handleTouchEvent(event)
            else -> false
        }
    }

    private fun showNoFaceNotice() {
        // Outline is selected before the NoFace notice is sent, so the notice appears with Outline
        // already active.
        selectItem(EPLayerEraserItem.Outline)
        noticeController.send(EPLayerEraserNotice.NoFace)
    }

    private fun bindClickListeners() {
        binding.btnBrushUndo.onClick {
            controller.undo()
        }

        binding.btnBrushRedo.onClick {
            controller.redo()
        }
        // The pressed state goes straight to showOriginal, so the controller receives both the
        // press and the release.
        binding.btnBrushOriginal.onPressed { pressed ->
            controller.showOriginal(pressed)
        }

        cancelImageView.apply { setOnClickListener { finishWithCancel() } }
        confirmImageView.apply { setOnClickListener { finishWithApply() } }
    }

    private fun initRx() {
        // Events are observed on the main thread because showNoFaceNotice changes views; the
        // disposable is owned by disposables and cleared in onDestroyView.
        controller.observeNoFace().observeOnMainThread().subscribe { showNoFaceNotice() }.addTo(disposables)
    }

    private fun selectItem(item: EPLayerEraserItem) {
        // AI is recognised by keyName and runs AI processing instead of a brush change; other
        // items set the brush type only when kuruType is non-null.
        if (item.keyName == EPLayerEraserItem.AI.keyName) {
            selectAiEraser()
        } else {
            item.kuruType?.let {
                controller.setBrushType(it)
            }
        }

        // Only UI-selectable items are stored in the view model; if the item has any slider types,
        // changeSliderVisibility(false) is also called.
        if (item.isUiSelectable) {
            viewModel.selectItem(item)
            if (item.sliderInfo.sliderTypes.isNotEmpty()) {
                viewModel.changeSliderVisibility(false)
            }
        }
    }

    private fun selectAiEraser() {
        // The loading view with its message wraps the await on the Rx result of processAiEraser;
        // runCatching turns a failure into a warning log that is not rethrown.
        loadingHandler.showLoading(R.string.edit_filter_eraser_portrait_loading) {
            runCatching {
                controller.processAiEraser().await()
            }.onFailure {
                Log.w(TAG, "failure ai processing")
            }
        }
    }

    private fun setupRecyclerView() {
        layerEraserAdapter.submitList(EPLayerEraserItem.allItems())
        binding.listMenu.also {
            it.adapter = layerEraserAdapter
            it.layoutManager = CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            it.addItemDecoration(EPLayerEraserDecoration())
        }
    }

    private fun setupSeekBars() {
        // Defaults are in normalised units; progress is divided by 100, so 70 maps to 0.7.
        binding.brushScaleSeekBar.setDefaultValue(0.7f)
        binding.brushOpacitySeekBar.setDefaultValue(1.0f)
        binding.brushNoNameSeekBar.setDefaultValue(0.5f)

        binding.brushNoNameSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT, 1, 100)
        binding.brushNoNameSeekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            // NO_NAME sends its live value on every change, and on release applies it in the
            // controller and stores it in the view model.
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                controller.setNoNameValue(seekBar.effectiveProgress.toFloat() / 100)
            }

            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                val norValue = seekBar.effectiveProgress.toFloat() / 100
                controller.applyNoNameValue()
                viewModel.setSliderValue(EPLayerEraserSliderType.NO_NAME, norValue)
            }
        })

        binding.brushScaleSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT, 1, 100)
        binding.brushScaleSeekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            // During a drag the size bar updates only its label, the guide radius (progress 70
            // gives getBrushWidth(0.7)) and the guide; the controller's brush size is set on
            // release.
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                binding.brushScaleLabel.setValue(progress)
                val currentValue = seekBar.effectiveProgress.toFloat()
                applyScale(currentValue / 100)
                applySliderValueTouch()
            }

            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                val norValue = seekBar.effectiveProgress.toFloat() / 100
                controller.setBrushSize(norValue)
                viewModel.setSliderValue(EPLayerEraserSliderType.SIZE, norValue)
            }
        })

        binding.brushOpacitySeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT, 1, 100)
        binding.brushOpacitySeekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            // Opacity updates only its label while dragging; the controller and the view model
            // receive the value on release.
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                binding.brushOpacityLabel.setValue(progress)
            }

            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                val norValue = seekBar.effectiveProgress.toFloat() / 100
                controller.setBrushOpacity(norValue)
                viewModel.setSliderValue(EPLayerEraserSliderType.OPACITY, norValue)
            }
        })
    }

    private fun applySliderValueTouch() {
        touchController.startGuide()
    }

    private fun applySliderValue(sliderType: EPLayerEraserSliderType) {
        // This reverses the normalisation: a stored 0.7 becomes progress (0.7 * 100).roundToInt()
        // = 70. SIZE and OPACITY also update the controller, but NO_NAME only moves its bar.
        val normalizeValue = viewModel.getSliderValue(sliderType)
        when (sliderType) {
            EPLayerEraserSliderType.SIZE -> {
                binding.brushScaleSeekBar.effectiveProgress = (normalizeValue * 100).roundToInt()
                controller.setBrushSize(normalizeValue)
                applyScale(normalizeValue)
                applySliderValueTouch()
            }
            EPLayerEraserSliderType.OPACITY -> {
                binding.brushOpacitySeekBar.effectiveProgress = (normalizeValue * 100).roundToInt()
                controller.setBrushOpacity(normalizeValue)
                onOpacityChanged(normalizeValue)
            }
            EPLayerEraserSliderType.NO_NAME -> {
                binding.brushNoNameSeekBar.effectiveProgress = (normalizeValue * 100).roundToInt()
            }
            else -> {
            }
        }
    }

    private fun onOpacityChanged(opacity: Float) {
    }

    private fun applyScale(scale: Float) {
        // The controller turns the normalised scale into a brush width, which the touch guide uses
        // as the radius of its brush preview.
        val width = controller.getBrushWidth(scale)
        touchController.setBrushRadius(width)
    }

    private fun finishWithCancel() {
        StatisticsLogger.logEvent(
            "edit",
            "filter",
            "eraserOptionDone",
            mutableMapOf("FID" to contentId, "Button" to "cancel", "Eraser" to viewModel.getCurrentItem().keyName)
        )
        // finish(true) discards the edit here, while finishWithApply passes false; finishEditor
        // and successEditor tell the view model which way the screen closed.
        controller.finish(true)
        viewModel.finishEditor()
    }

    private fun finishWithApply() {
        StatisticsLogger.logEvent(
            "edit",
            "filter",
            "eraserOptionDone",
            mutableMapOf("FID" to contentId, "Button" to "apply", "Eraser" to viewModel.getCurrentItem().keyName)
        )
        controller.finish(false)
        viewModel.successEditor()
    }

    companion object {
        private const val BUNDLE_KEY_CONTENT_ID = "bundle_content_id"

        val TAG: String = LayerEraserFragment::class.java.simpleName

        /**
         * The content id is stored in the arguments and later read back by contentId for logging.
         */
        fun newInstance(contentId: Int) = LayerEraserFragment().apply {
            arguments = Bundle().apply {
                putInt(BUNDLE_KEY_CONTENT_ID, contentId)
            }
        }
    }
}
