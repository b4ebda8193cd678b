/*
 * A skin tone editing panel with two gradient seek bars (cool/warm and tan/light), auto and manual
 * tabs, and cancel and confirm buttons, where every user action is forwarded to an optional
 * listener. After bind supplies a view model, seek bar changes are written into it as percent
 * values. Each mode the view model emits restyles the tabs and reloads both bars from that mode's
 * stored values. Undo/redo events are sent only when a drag ends in auto mode, and subscriptions
 * are disposed when the view leaves the window.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.linecorp.sodacam.android.ep.model.EPSkinToneType
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.undoredo.SkinToneUndoRedoItem as SkinToneUndoRedoEvent
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitMenu
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar

import com.fendezo.soda.android.R

import unnamed.AnalyticsLogger as Analytics
import io.reactivex.disposables.CompositeDisposable as c82
import unnamed.ResourceStrings
import unnamed.addToDisposables

class EPSkinToneBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class SkinToneMode {
        AUTO,
        MANUAL;

        val isAuto: Boolean
            get() = this == AUTO

        val isManual: Boolean
            get() = this == MANUAL

        companion object {
            /**
             * Any value starting with "m" or "M" maps to MANUAL and everything else to AUTO, so
             * "Manual" gives MANUAL and "auto" gives AUTO.
             */
            fun fromString(rawValue: String) = when {
                rawValue.startsWith("m", ignoreCase = true) -> MANUAL
                else -> AUTO
            }
        }
    }

    interface OnBtnClickListener {
        fun onCancel()
        fun onConfirm()

        fun onCoolWarmChanged(progress: Int)
        fun onToneChanged(progress: Int)

        fun onUndoRedo(event: SkinToneUndoRedoEvent)

        fun onModeChanged(mode: SkinToneMode)
    }

    var onBtnClickListener: OnBtnClickListener? = null

    /**
     * Stays null until bind; meanwhile seek bar changes skip the view model and isAutoMode is
     * false, so no undo events are emitted.
     */
    private var viewModel: EPSkinToneViewModel? = null
    private val disposables = c82()

    /**
     * Inflated with attachToRoot false, so it only joins this layout through the addView call in
     * the init block below.
     */
    private val contentView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.ep_skin_tone_bottom_view_layout, this, false)

    // The content view is attached before the group lookups below so they resolve through it
    init {
        addView(contentView)
    }

    private val coolWarmGroup = rootView.findViewById<View>(R.id.edit_tone_cool_warm_seek_bar_group)
    private val tanLightGroup = rootView.findViewById<View>(R.id.edit_tone_tan_light_seek_bar_group)

    private val coolWarmSeekBar = contentView.requireViewById<SodaPowerSeekBar>(R.id.edit_tone_cool_warm_seek_bar).apply {
        setLinearGradient(Color.parseColor("#97D7FF"), Color.parseColor("#FFB19D"))
        setSeekbarType(SodaPowerSeekBar.SeekBarType.SKIN_TONE)
        setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            // Progress captured when the touch starts, so the undo event can carry both the before
            // and after values of one drag.
            private var startProgress = 0
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                // fromUser is not checked, so every progress change the bar reports is both stored
                // and forwarded.
                viewModel?.setPercentValue(type = EPSkinToneType.COOL_WARM, value = progress)
                onBtnClickListener?.onCoolWarmChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                startProgress = seekBar.effectiveProgress
            }

            // Progress is scaled by 1/100 for the event, so a drag from 20 to 50 becomes
            // Auto(COOL_WARM, 0.2, 0.5); in manual mode nothing is emitted.
            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                if (isAutoMode()) {
                    onBtnClickListener?.onUndoRedo(
                        SkinToneUndoRedoEvent.Auto(
                            EPSkinToneType.COOL_WARM,
                            startProgress / 100.0f,
                            seekBar.effectiveProgress / 100.0f
                        )
                    )
                }
            }
        })
    }

    private val tanLightSeekBar = contentView.requireViewById<SodaPowerSeekBar>(R.id.edit_tone_tan_light_seek_bar).apply {
        setLinearGradient(Color.parseColor("#B56729"), Color.parseColor("#FFEEDF"))
        setSeekbarType(SodaPowerSeekBar.SeekBarType.SKIN_TONE)
        setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
        setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            private var startProgress = 0
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                // Mirrors the cool/warm bar but stores and reports under TONE_UP_DOWN.
                viewModel?.setPercentValue(type = EPSkinToneType.TONE_UP_DOWN, value = progress)
                onBtnClickListener?.onToneChanged(progress)
            }

            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                startProgress = seekBar.effectiveProgress
            }

            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                if (isAutoMode()) {
                    onBtnClickListener?.onUndoRedo(
                        SkinToneUndoRedoEvent.Auto(
                            EPSkinToneType.TONE_UP_DOWN,
                            startProgress / 100.0f,
                            seekBar.effectiveProgress / 100.0f
                        )
                    )
                }
            }
        })
    }

    /**
     * Clicking a tab only reports the requested mode; the tab styling changes later, when
     * applyMode runs for a mode emitted by the view model.
     */
    private val autoText = contentView.requireViewById<TextView>(R.id.skin_tone_auto).apply {
        setOnClickListener {
            Analytics.sendClick("edit", "skintone", "auto")
            onBtnClickListener?.onModeChanged(SkinToneMode.AUTO)
        }
    }

    private val manualText = contentView.requireViewById<TextView>(R.id.skin_tone_manual).apply {
        setOnClickListener {
            Analytics.sendClick("edit", "skintone", "manual")
            onBtnClickListener?.onModeChanged(SkinToneMode.MANUAL)
        }
    }

    /**
     * Runs after all property initializers above, following Kotlin's declaration order, so
     * contentView is already attached here.
     */
    init {
        contentView.requireViewById<TextView>(R.id.bottom_title_text).setText(EPPortraitMenu.SKINTONE.titleRes)
        contentView.requireViewById<ImageView>(R.id.bottom_title_vip_mark).visibility = View.VISIBLE
        contentView.requireViewById<View>(R.id.cancel).setOnClickListener { onBtnClickListener?.onCancel() }
        contentView.requireViewById<View>(R.id.confirm).setOnClickListener { onBtnClickListener?.onConfirm() }
    }

    /**
     * False when no view model is bound or it reports no mode.
     */
    private fun isAutoMode() = viewModel?.getModeValue()?.isAuto == true

    /**
     * The selected tab gets bold text in gray70, and the other tab gets the default typeface in
     * the half-opacity gray.
     */
    private fun setTabStyle(textView: TextView, isSelected: Boolean) {
        textView.setTextColor(
            ResourceStrings.getColor( if (isSelected) R.color.gray70 else R.color.gray70_opacity50)
        )
        textView.typeface = if(isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    /**
     * Each call adds another mode subscription to the same composite without removing earlier
     * ones. Once the composite has been disposed on detach, RxJava disposes any newly added
     * subscription immediately.
     */
    fun bind(viewModel: EPSkinToneViewModel) {
        this.viewModel = viewModel

        viewModel.getModeObservable()
            .subscribe {mode ->
                applyMode(mode)
            }
            .addToDisposables(disposables)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.dispose()
    }

    /**
     * Only MANUAL is forwarded; an AUTO argument is ignored.
     */
    fun notifyManualSelected(mode: SkinToneMode) {

        if(mode == SkinToneMode.MANUAL)
            onBtnClickListener?.onModeChanged(mode)
    }

    /**
     * The default is evaluated at each call, falling back to AUTO when unbound. Each mode keeps
     * its own percent values, so switching modes loads that mode's two values into the bars.
     * Without a view model, only the tab styles change.
     */
    fun applyMode(mode : SkinToneMode = viewModel?.getModeValue() ?: SkinToneMode.AUTO) {

        setTabStyle(autoText, mode == SkinToneMode.AUTO)
        setTabStyle(manualText, mode == SkinToneMode.MANUAL)

        viewModel?.let { viewModel ->
            coolWarmSeekBar.effectiveProgress = viewModel.getPercentValue(mode, EPSkinToneType.COOL_WARM)
        }

        viewModel?.let {  viewModel ->
            tanLightSeekBar.effectiveProgress = viewModel.getPercentValue(mode, EPSkinToneType.TONE_UP_DOWN)
        }
    }
}
