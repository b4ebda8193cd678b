/*
 * Hosts the brush panel of the AI hair editor, which lets the user erase or restore parts of the
 * generated hair. User input flows out in two directions: slider, eraser/restore and seek bar
 * show/hide changes go to the brush view model, while undo, redo and show-original go straight to
 * the controller. The view model's flows come back through lifecycle-scoped collectors that set
 * selection, enablement, visibility and slider positions. The view models and controller must be
 * supplied through bindViewModels before the view is created, and every button press is logged
 * through AnalyticsLogger along the way.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.ep.model.EPContent
import com.linecorp.sodacam.android.ep.photo.model.EPBrushType
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.linecorp.sodacam.android.sodacam.databinding.FragmentEditPhotoPortraitAiHairBrushBinding
import com.fendezo.soda.android.R
import com.fendezo.workbag.extension.repeatOnStarted
import kotlinx.coroutines.flow.map
import unnamed.AiHairBrushController
import unnamed.AnalyticsLogger
import unnamed.PairFactory
import unnamed.setOnBooleanChangeListener
import unnamed.setOnSingleClickListener as setSafeClickListener
import kotlin.math.roundToInt as toProgress
import kotlin.collections.mapOf as unionMap

class EPAiHairBrushFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments, so the caller must follow it with bindViewModels before the
         * fragment's view is created.
         */
        fun newInstance(): EPAiHairBrushFragment = EPAiHairBrushFragment()
    }

    /**
     * Holds the view binding only between onCreateView and onDestroyView, so the fragment does not
     * keep views alive after they are destroyed.
     */
    private var _binding: FragmentEditPhotoPortraitAiHairBrushBinding? = null
    /**
     * Fails fast with IllegalArgumentException if touched outside that window, for example from a
     * collector running after onDestroyView.
     */
    private val binding get() = requireNotNull(_binding)

    /**
     * These lateinit fields are read from onViewCreated onward, so reaching that point without
     * bindViewModels throws UninitializedPropertyAccessException.
     */
    private lateinit var aiHairViewModel: EPAiHairViewModel
    private lateinit var brushViewModel: EPAiHairBrushViewModel
    private lateinit var controller: AiHairBrushController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentEditPhotoPortraitAiHairBrushBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are installed before the collectors start, so the first values emitted by the
        // flows already have wired controls to update.
        setUpBrush()
        setUpButtons()
        setUpCollectState()
    }

    private fun setUpBrush() {
        binding.btnEraser.setTint(R.color.edit_feature_selector)
        binding.btnRestore.setTint(R.color.edit_feature_selector)

        // Seek bar progress is handed to the view model as a fraction of 100.
        binding.brushScaleSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT, 1, 100)
        // The default is given as a fraction, matching the scale the view model uses, so 0.3
        // corresponds to a progress of 30.
        binding.brushScaleSeekBar.setDefaultValue(0.3f)
        binding.brushScaleSeekBar.setOnSeekBarChangeListener(
            object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SodaPowerSeekBar,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    binding.brushScaleLabel.setValue(progress)
                    // Forwarded on every change whether or not fromUser is set, so a progress of
                    // 45 becomes 0.45 in the view model.
                    brushViewModel.setBrushSizeChanged(progress / 100F)
                }
            },
        )

        binding.brushFeatherSeekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT, 1, 100)
        binding.brushFeatherSeekBar.setDefaultValue(0.5f)
        binding.brushFeatherSeekBar.setOnSeekBarChangeListener(
            object : SodaPowerSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SodaPowerSeekBar,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    binding.brushFeatherLabel.setValue(progress)
                    brushViewModel.setBrushFeatherSize(progress / 100F)
                }
            },
        )

        // The seek bar container and its show button are kept mutually exclusive: when the flow
        // emits true the sliders appear and the show button hides.
        repeatOnStarted(viewLifecycleOwner) {
            brushViewModel.brushSeekBarEnableFlow.collect { visible ->
                binding.containerBrushSeekbar.isVisible = visible
                binding.btnBrushSeekbarShow.isVisible = !visible
            }
        }
    }

    private fun setUpButtons() {
        // The click only asks for the brush type; the selected state of both buttons is set later
        // by the brushTypeFlow collector, keeping the view model as the single source of truth.
        binding.btnEraser.setOnClickListener { _ ->
            AnalyticsLogger.logEvent(
                "edit",
                "aihair",
                "eraserOptionSelect",
                unionMap(
                    PairFactory.create("HSID", aiHairViewModel.getSelectedItem().id),
                    PairFactory.create("Eraser", "eraser"),
                ),
            )

            brushViewModel.setBrushType(EPBrushType.ERASER)
        }
        binding.btnRestore.setOnClickListener { _ ->
            AnalyticsLogger.logEvent(
                "edit",
                "aihair",
                "eraserOptionSelect",
                unionMap(
                    PairFactory.create("HSID", aiHairViewModel.getSelectedItem().id),
                    PairFactory.create("Eraser", "restore"),
                ),
            )

            brushViewModel.setBrushType(EPBrushType.RESTORE)
        }

        binding.btnBrushUndo.setSafeClickListener { controller.undo() }
        binding.btnBrushRedo.setSafeClickListener { controller.redo() }

        // The show-original toggle is logged only when it turns on, but the controller is told
        // about every change so it can switch back to the edited image.
        binding.btnBrushOriginal.setOnBooleanChangeListener { selected ->
            if (selected) {
                AnalyticsLogger.logEvent(
                    "edit",
                    "bottom",
                    "showOriginal",
                    "Tab:${EPContent.PORTRAIT.keyName}",
                )
            }

            controller.setOriginal(selected)
        }

        // The show button passes false and the hide button passes true, and the resulting
        // visibility comes back through brushSeekBarEnableFlow.
        binding.btnBrushSeekbarShow.setSafeClickListener { brushViewModel.setRemoveBrushSeekBar(false) }
        binding.btnBrushSeekbarHide.setSafeClickListener { brushViewModel.setRemoveBrushSeekBar(true) }

        binding.bottomActions.run {
            // The non-null assertions require the included bottom-actions layout to contain these
            // ids; a layout without one throws NullPointerException here.
            val btnCancel = findViewById<ImageView>(R.id.cancel)!!.apply {
                setImageResource(R.drawable.edit_back)
            }

            // The action names are read for the log before cancelBrushMode runs, so the event
            // records the strokes of the session being discarded.
            btnCancel.setOnClickListener {
                AnalyticsLogger.logEvent(
                    "edit",
                    "aihair",
                    "eraserOptionDone",
                    unionMap(
                        PairFactory.create("HSID", aiHairViewModel.getSelectedItem().id),
                        PairFactory.create("Button", "cancel"),
                        PairFactory.create("Eraser", brushViewModel.getBrushActionNames()),
                    ),
                )

                brushViewModel.cancelBrushMode()
            }

            // Same logging as cancel but with the apply label, followed by confirmBrushMode to
            // keep the brush result.
            findViewById<View>(R.id.confirm)!!.setOnClickListener {
                AnalyticsLogger.logEvent(
                    "edit",
                    "aihair",
                    "eraserOptionDone",
                    unionMap(
                        PairFactory.create("HSID", aiHairViewModel.getSelectedItem().id),
                        PairFactory.create("Button", "apply"),
                        PairFactory.create("Eraser", brushViewModel.getBrushActionNames()),
                    ),
                )

                brushViewModel.confirmBrushMode()
            }

            // Reuses the shared bottom bar and only swaps its title for the hair modify text.
            findViewById<TextView>(R.id.bottom_title_text)!!.setText(R.string.edit_aihair_modifytitle)
        }
    }

    private fun setUpCollectState() {
        repeatOnStarted(viewLifecycleOwner) {
            // Exactly one of the two buttons is selected for a given brush type, and neither is
            // selected for any other value.
            brushViewModel.brushTypeFlow.collect { brushType ->
                binding.btnEraser.isSelected = brushType == EPBrushType.ERASER
                binding.btnRestore.isSelected = brushType == EPBrushType.RESTORE
            }
        }

        repeatOnStarted(viewLifecycleOwner) {
            // Undo and redo enablement follow the history state independently, so at the start of
            // a session both can be disabled.
            brushViewModel.undoRedoStateFlow.collect { undoRedoState ->
                val canRedo = undoRedoState.canRedo
                val canUndo = undoRedoState.canUndo
                binding.btnBrushUndo.isEnabled = canUndo
                binding.btnBrushRedo.isEnabled = canRedo
            }
        }

        // undoRedoEnableFlow hides or shows undo, redo and show-original together, through two
        // separate collectors on the same flow.
        repeatOnStarted(viewLifecycleOwner) {
            brushViewModel.undoRedoEnableFlow.collect { isVisible ->
                binding.btnBrushUndo.isVisible = isVisible
                binding.btnBrushRedo.isVisible = isVisible
            }
        }

        repeatOnStarted(viewLifecycleOwner) {
            brushViewModel.undoRedoEnableFlow.collect { isVisible ->
                binding.btnBrushOriginal.isVisible = isVisible
            }
        }

        repeatOnStarted(viewLifecycleOwner) {
            // Show-original is enabled only while there is something to undo, so there is no
            // comparison to make before the first stroke.
            brushViewModel.undoRedoStateFlow.map { it.canUndo }.collect { enabled ->
                binding.btnBrushOriginal.isEnabled = enabled
            }
        }

        repeatOnStarted(viewLifecycleOwner) {
            // Converts the fraction back to slider progress with rounding, so 0.29 gives 29 even
            // though 0.29 * 100 is slightly below 29 in floating point.
            brushViewModel.brushSizeFlow.collect { progress ->
                binding.brushScaleSeekBar.effectiveProgress = (progress * 100F).toProgress()
            }
        }

        repeatOnStarted(viewLifecycleOwner) {
            // Feather size uses the same fraction-to-progress conversion as brush size, so 0.5
            // puts the slider at 50.
            brushViewModel.brushFeatherSizeFlow.collect { progress ->
                binding.brushFeatherSeekBar.effectiveProgress = (progress * 100F).toProgress()
            }
        }
    }

    /**
     * Must run before the fragment's view is created; it only stores references and neither starts
     * collection nor touches views.
     */
    fun bindViewModels(
        aiHairViewModel: EPAiHairViewModel,
        brushViewModel: EPAiHairBrushViewModel,
        controller: AiHairBrushController,
    ) {
        this.aiHairViewModel = aiHairViewModel
        this.brushViewModel = brushViewModel
        this.controller = controller
    }

    /** The AI hair screen's name for bindViewModels. */
    fun bind(
        aiHairViewModel: EPAiHairViewModel,
        brushViewModel: EPAiHairBrushViewModel,
        controller: AiHairBrushController,
    ) = bindViewModels(aiHairViewModel, brushViewModel, controller)
}
