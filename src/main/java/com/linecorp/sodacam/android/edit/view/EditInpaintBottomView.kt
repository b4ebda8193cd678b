/*
 * Builds the remove-mode panel in init from a seek bar, cancel and confirm, standard and AI remove
 * buttons, a generate button and a new-feature mark, using an InpaintViewModel taken from the
 * hosting FragmentActivity. When the view model reports AI remove as unavailable, the mode and
 * generate controls are hidden and the seek bar is re-anchored to the bottom action row. Taps on
 * the standard and AI buttons only write the mode into the view model. Its smart-AI stream then
 * drives button selection, the new mark and onSmartAiChanged. A second stream maps each state to a
 * dimmed flag that sets the alpha of the controls, and both subscriptions are disposed when the
 * view leaves the window.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.inpaint.InpaintController
import com.linecorp.sodacam.android.edit.inpaint.InpaintViewModel
import com.linecorp.sodacam.android.edit.tooltip.InpaintTooltipController
import com.linecorp.sodacam.android.edit.view.inpaint.InpaintType
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.fendezo.soda.android.R

import unnamed.AnalyticsLogger as Analytics
import io.reactivex.disposables.CompositeDisposable as DisposableContainer
import unnamed.DisposableUtils
import unnamed.InpaintState
import unnamed.NewCommonPrefs
import unnamed.ViewUtils2 as ViewVisibility

/**
 * Bottom panel of the remove (inpaint) edit mode.
 *
 * It subscribes to [InpaintViewModel] and forwards user actions through
 * [InpaintBottomListener].
 */
@StabilityInferred(parameters = 0)
class EditInpaintBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Callback for confirming/canceling edits, switching the smart AI mode and triggering
     * generation.
     */
    interface InpaintBottomListener {
        /** User tapped confirm. */
        fun onConfirm()

        /** User tapped cancel. */
        fun onCancel()

        /** Smart AI mode was switched on or off. */
        fun onSmartAiChanged(isSmartMode: Boolean)

        /** Seek bar value changed. */
        fun onSeekChanged(progress: Float)

        /** User tapped generate. */
        fun onGenerate()
    }

    companion object

    /**
     * Holds both view-model subscriptions and is disposed in onDetachedFromWindow. Subscriptions
     * are made only in init, so they are not restored if the view is attached again.
     */
    private val disposables = DisposableContainer()

    private val contentView: View = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        .inflate(R.layout.edit_inpaint_bottom_view_layout, this, false)

    /**
     * Lazy, so the view model is fetched on first use, which happens in init through
     * isAiRemoveAvailable. The cast in createViewModel requires the context to be a
     * FragmentActivity, or construction throws ClassCastException.
     */
    private val viewModelLazy = lazy { createViewModel(context) }

    private val viewModel: InpaintViewModel
        get() = viewModelLazy.value

    private val seekBar: SodaPowerSeekBar
    private val titleText: View
    private val cancelButton: View
    private val confirmButton: View
    private val inpaintButton: View
    private val aiInpaintButton: View
    private val generateButton: View
    private val aiInpaintNewMark: View
    private var listener: InpaintBottomListener? = null
    /**
     * Kept so onDetachedFromWindow can remove the layout listener if it has not already removed
     * itself.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        addView(contentView)

        seekBar = contentView.findViewById<SodaPowerSeekBar>(R.id.edit_inpaint_seek_bar)!!
        seekBar.setSeekbarType(SodaPowerSeekBar.SeekBarType.EDIT)
        seekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        seekBar.setDefaultValue(0.2f)
        seekBar.effectiveProgress = 20
        seekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                // Integer progress is divided by 100 (20 becomes 0.2f) and then passed through
                // convertProgressToScale. The listener gets the result on every change,
                // user-driven or not, because fromUser is not checked.
                convertProgressToScale(progress.toFloat() / 100).also {
                    listener?.onSeekChanged(it)
                }
            }

            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) = Unit

            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) = Unit
        })

        titleText = contentView.findViewById<TextView>(R.id.bottom_title_text)!!.apply {
            setText(EditModeType.INPAINT.txtId)
        }

        cancelButton = contentView.findViewById<View>(R.id.cancel)!!.apply {
            setOnClickListener { listener?.onCancel() }
        }
        confirmButton = contentView.findViewById<View>(R.id.confirm)!!.apply {
            setOnClickListener { listener?.onConfirm() }
        }
        inpaintButton = contentView.findViewById<View>(R.id.inpaint_btn)!!.apply {
            // The tap only writes the mode to the view model. The buttons' selected state changes
            // later, when observeSmartAiMode emits and onSmartAiStateChanged runs.
            setOnClickListener { _ ->
                Analytics.sendEventWithValue("edit", "remove", "removetype", "Remove:standard")
                viewModel.updateSmartAiMode(false)
            }
        }
        aiInpaintButton = contentView.findViewById<View>(R.id.ai_inpaint_btn)!!.apply {
            setOnClickListener { _ ->
                Analytics.sendEventWithValue("edit", "remove", "removetype", "Remove:ai")
                viewModel.updateSmartAiMode(true)
            }
        }
        generateButton = contentView.findViewById<View>(R.id.generate_btn)!!.apply {
            // Logs the generate event before forwarding; nothing is logged for cancel or confirm.
            setOnClickListener { _ ->
                Analytics.sendEvent("edit", "remove", "generate")
                listener?.onGenerate()
            }
        }
        aiInpaintNewMark = contentView.findViewById<View>(R.id.ai_inpaint_new_mark)!!

        // Checked once at construction. When AI remove is unavailable, the four AI-related views
        // are hidden and this view never shows them again, because setGenerateBtnVisible and
        // refreshAiNewMark also return early in that case.
        if (!viewModel.isAiRemoveAvailable()) {
            ViewVisibility.gone(inpaintButton)
            ViewVisibility.gone(aiInpaintButton)
            ViewVisibility.gone(generateButton)
            ViewVisibility.gone(aiInpaintNewMark)

            // Clones the current constraints and links the seek bar's bottom to the top of
            // bottom_actions, which closes the space the hidden buttons leave. Both casts require
            // the layout root to be a ConstraintLayout.
            ConstraintSet().apply {
                clone(contentView as ConstraintLayout)
                connect(
                    R.id.edit_inpaint_seek_bar,
                    ConstraintSet.BOTTOM,
                    R.id.bottom_actions,
                    ConstraintSet.TOP
                )
                applyTo(contentView as ConstraintLayout)
            }
        }

        // Runs on every layout pass until both aiInpaintButton and generateButton have a non-empty
        // on-screen rect, then unregisters itself. If either never gets a visible rect, the
        // listener stays registered until detach.
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val aiInpaintRect = Rect()
                aiInpaintButton.getGlobalVisibleRect(aiInpaintRect)

                val generateRect = Rect()
                generateButton.getGlobalVisibleRect(generateRect)

                // Stop listening once both buttons are visible on screen
                if (!(aiInpaintRect.isEmpty || generateRect.isEmpty)) {
                    contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        }
        contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        globalLayoutListener = layoutListener

        // distinctUntilChanged drops repeated values, so the updateSmartAiMode call inside
        // setSmartAiMode does not run the handler again for the same mode. Values are delivered on
        // the main thread because the handler touches views.
        viewModel.observeSmartAiMode()
            .distinctUntilChanged()
            .let { DisposableUtils.observeOnMainThread(it) }
            .subscribe { onSmartAiStateChanged(it) }
            .let { DisposableUtils.addTo(it, disposables) }

        // Each state is reduced to a disabled flag, and repeats are dropped so the alpha is
        // applied again only when the flag changes.
        viewModel.observeState()
            .map(::checkSmartAiState)
            .distinctUntilChanged()
            .let { DisposableUtils.observeOnMainThread(it) }
            .subscribe { applyAlphaForState(it) }
            .let { DisposableUtils.addTo(it, disposables) }

        refreshAiNewMark()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.dispose()
        // Covers the case where the layout listener never unregistered itself. Removing a listener
        // that is already gone has no effect.
        globalLayoutListener?.let { contentView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
    }

    fun getOnBtnClickListener(): InpaintBottomListener? = listener

    /** Registers a listener notified when the user taps any action button. */
    fun setOnBtnClickListener(onBtnClickListener: InpaintBottomListener?) {
        this.listener = onBtnClickListener
    }

    /** Remove drawing controller; not kept by this view. */
    var controller: InpaintController?
        get() = null
        set(value) { }

    /** Tooltip controller; not kept by this view. */
    var tooltipController: InpaintTooltipController?
        get() = null
        set(value) { }

    /**
     * ViewModelProvider scoped to the activity returns that activity's shared instance, so this
     * panel sees the same InpaintViewModel as anything else using the activity.
     */
    private fun createViewModel(ctx: android.content.Context): InpaintViewModel {
        val activity = ctx as FragmentActivity
        return ViewModelProvider(activity).get(InpaintViewModel::class.java)
    }

    /**
     * Forces standard mode when AI remove is unavailable, whatever the stream emitted; for
     * example, an emitted true becomes setSmartAiMode(false).
     */
    private fun onSmartAiStateChanged(isSmartAi: Boolean) {
        if (viewModel.isAiRemoveAvailable()) {
            setSmartAiMode(isSmartAi)
        } else {
            setSmartAiMode(false)
        }
    }

    /**
     * Writes the mode back to the view model, toggles the two buttons so exactly one is selected,
     * then notifies the listener. Switching into AI mode while the new mark is visible records the
     * edit_remove_ai key as seen and hides the mark, so refreshAiNewMark will not show it for
     * later instances.
     */
    private fun setSmartAiMode(isSmartAi: Boolean) {
        viewModel.updateSmartAiMode(isSmartAi)

        inpaintButton.isSelected = !isSmartAi
        aiInpaintButton.isSelected = isSmartAi
        if (isSmartAi && aiInpaintNewMark.visibility == View.VISIBLE) {
            NewCommonPrefs.markAsSeen("edit_remove_ai")
            ViewVisibility.gone(aiInpaintNewMark)
        }
        listener?.onSmartAiChanged(isSmartAi)
    }

    /**
     * Shows the new mark only when AI remove is available and the edit_remove_ai key is still new.
     * Otherwise the mark keeps the visibility the layout gave it.
     */
    private fun refreshAiNewMark() {
        if (!viewModel.isAiRemoveAvailable()) return
        if (NewCommonPrefs.isNew("edit_remove_ai")) {
            aiInpaintNewMark.apply {
                visibility = View.GONE
                visibility = View.VISIBLE
            }
        }
    }

    /** The panel is never dimmed for any state. */
    private fun checkSmartAiState(state: InpaintState): Boolean {
        return false
    }

    private fun convertProgressToScale(progress: Float): Float = 0f

    /** Toggles the Generate button and the Confirm button inversely. */
    fun setGenerateBtnVisible(visible: Boolean) {
        // Does nothing when AI remove is unavailable. Confirm becomes invisible rather than gone,
        // so it keeps its space in the layout while generate is shown.
        if (!viewModel.isAiRemoveAvailable()) return
        ViewVisibility.setVisible(generateButton, visible)
        ViewVisibility.visibleOrInvisible(confirmButton, !visible)
    }

    /**
     * Applies the remove type given by its scheme key name and
     * reflects it in the view model.
     */
    fun selectInpaintType(removeType: String) {
        // Matches removeType exactly against schemeKeyName. A match turns AI mode on only for
        // InpaintType.AI, and no match leaves the mode unchanged. Button state follows through the
        // smart-AI stream, which still forces standard mode when AI is unavailable.
        val inpaintType = InpaintType.entries.firstOrNull { it.schemeKeyName == removeType }
        inpaintType?.let {
            viewModel.updateSmartAiMode(it == InpaintType.AI)
        }
    }

    /**
     * Uses 0.3f when disabled and full opacity otherwise. aiInpaintNewMark is left out, and
     * clickability is not changed.
     */
    private fun applyAlphaForState(isDisabled: Boolean) {
        val alpha = if (isDisabled) 0.3f else 1.0f
        seekBar.alpha = alpha
        inpaintButton.alpha = alpha
        aiInpaintButton.alpha = alpha
        generateButton.alpha = alpha
        confirmButton.alpha = alpha
        titleText.alpha = alpha
        cancelButton.alpha = alpha
    }
}
