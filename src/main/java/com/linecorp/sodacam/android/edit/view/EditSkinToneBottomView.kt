/*
 * Shows a skin tone bottom panel with two centre-offset gradient seek bars (cool-warm and
 * tan-light), auto/manual mode buttons, and cancel/confirm actions, all forwarded to an optional
 * listener. Each mode keeps its own pair of slider values, and the current mode lives in a
 * BehaviorSubject whose subscriber recolours the buttons and loads that mode's pair into the seek
 * bars. Slider movement is reported to the listener while it happens; when a drag ends, an
 * analytics event is logged and, in auto mode only, an EditHistory holding the drag's start and
 * end values is sent. The mode subscription exists only while attached: it is created in init,
 * cleared on detach and recreated on attach.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger as Analytics
import unnamed.EditHistory
import unnamed.ResourceDimens
import com.linecorp.sodacam.android.utils.addTo
import unnamed.nnValue
import io.reactivex.disposables.CompositeDisposable as o82
import io.reactivex.subjects.BehaviorSubject as si0

class EditSkinToneBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    enum class SkinToneMode {
        AUTO, MANUAL;

        companion object
    }

    interface OnBtnClickListener {
        fun onConfirm()
        fun onCancel()
        fun onCoolWarmChanged(value: Int)
        fun onTanLightChanged(value: Int)
        fun onAutoValuesChanged(history: EditHistory)
        fun onModeChanged(mode: SkinToneMode)
    }

    var onBtnClickListener: OnBtnClickListener? = null

    /**
     * Values for AUTO mode are public so a caller can seed them; they are pushed into the seek
     * bars whenever the mode becomes AUTO and are overwritten by progress changes while in AUTO.
     */
    var autoCoolWarmValue = 0
    var autoTanLightValue = 0
    /**
     * Values for MANUAL mode are updated only from progress changes received while the mode is
     * MANUAL, and are restored into the seek bars when switching back to MANUAL.
     */
    private var manualCoolWarmValue = 0
    private var manualTanLightValue = 0

    /**
     * Starts as AUTO; because a BehaviorSubject replays its latest value to new subscribers, the
     * subscription made at the end of init immediately applies AUTO styling and values.
     */
    var currentMode: si0<SkinToneMode> = si0.createDefault(SkinToneMode.AUTO)

    /**
     * Inflated without attaching so that init can add it explicitly with addView before any child
     * lookups.
     */
    private val skinToneLayout: View =
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.edit_skin_tone_bottom_view_layout, this, false
        )

    private var coolWarmSeekBarGroup: View
    private var tanLightSeekBarGroup: View
    private lateinit var coolWarmSeekBar: SodaPowerSeekBar
    private lateinit var tanLightSeekBar: SodaPowerSeekBar

    private var autoButton: TextView
    private var manualButton: TextView

    private val disposables = o82()

    init {
        // Must run first: the two group lookups below search from rootView, which only reaches the
        // inflated children once they are added under this view.
        addView(skinToneLayout)
        coolWarmSeekBarGroup =
            rootView.findViewById<View>(R.id.edit_tone_cool_warm_seek_bar_group)!!
        tanLightSeekBarGroup =
            rootView.findViewById<View>(R.id.edit_tone_tan_light_seek_bar_group)!!

        coolWarmSeekBar =
            skinToneLayout.findViewById<SodaPowerSeekBar>(R.id.edit_tone_cool_warm_seek_bar)!!
                .apply {
                    setLinearGradient(
                        Color.parseColor("#97D7FF"),
                        Color.parseColor("#FFB19D")
                    )
                    setSeekbarType(SodaPowerSeekBar.SeekBarType.SKIN_TONE)
                    setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                    // Each seek bar's listener keeps its own startProgress, so the two drags never
                    // share a starting value.
                    setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {

                        // progress at the moment tracking started
                        private var startProgress = 0

                        override fun onProgressChanged(
                            seekBar: SodaPowerSeekBar,
                            progress: Int,
                            fromUser: Boolean
                        ) {
                            // The listener is notified before the per-mode value is stored, so
                            // during this callback autoCoolWarmValue still holds the previous
                            // progress.
                            onBtnClickListener?.onCoolWarmChanged(progress)
                            if (currentMode.nnValue == SkinToneMode.AUTO) {
                                autoCoolWarmValue = progress
                            } else {
                                manualCoolWarmValue = progress
                            }
                        }

                        override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                            // Captures the position before the drag so the history entry can
                            // record where it began.
                            startProgress = seekBar.effectiveProgress
                        }

                        override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                            Analytics.logEvent(
                                "edit", "skintone", "slideIntensity",
                                "STCI:${coolWarmSeekBar.effectiveProgress},STAM:${if (isAutoMode) "a" else "m"}"
                            )
                            // Only AUTO drags produce a history entry; the tan-light value fills
                            // both its slots. For example, a drag from 10 to 30 with
                            // autoTanLightValue 5 sends EditHistory(true, 10, 5, 30, 5).
                            if (isAutoMode) {
                                onBtnClickListener?.onAutoValuesChanged(
                                    EditHistory(
                                        true,
                                        startProgress,
                                        autoTanLightValue,
                                        seekBar.effectiveProgress,
                                        autoTanLightValue
                                    )
                                )
                            }
                        }
                    })
                }
        tanLightSeekBar =
            skinToneLayout.findViewById<SodaPowerSeekBar>(R.id.edit_tone_tan_light_seek_bar)!!
                .apply {
                    setLinearGradient(
                        Color.parseColor("#B56729"),
                        Color.parseColor("#FFEEDF")
                    )
                    setSeekbarType(SodaPowerSeekBar.SeekBarType.SKIN_TONE)
                    setOffsetType(SodaPowerSeekBar.OffsetType.CENTER)
                    setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {

                        // progress at the moment tracking started
                        private var startProgress = 0

                        override fun onProgressChanged(
                            seekBar: SodaPowerSeekBar,
                            progress: Int,
                            fromUser: Boolean
                        ) {
                            // Unlike the cool-warm bar, the value is stored before the listener is
                            // called, so the listener already sees the new autoTanLightValue.
                            if (currentMode.nnValue == SkinToneMode.AUTO) {
                                autoTanLightValue = progress
                            } else {
                                manualTanLightValue = progress
                            }
                            onBtnClickListener?.onTanLightChanged(progress)
                        }

                        override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                            startProgress = seekBar.effectiveProgress
                        }

                        override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                            Analytics.logEvent(
                                "edit", "skintone", "slideIntensity",
                                "STI:${tanLightSeekBar.effectiveProgress},STAM:${if (isAutoMode) "a" else "m"}"
                            )
                            if (isAutoMode) {
                                // The cool-warm value fills both of its slots and tan-light
                                // supplies start and end. For example, cool-warm 12 and a drag
                                // from 40 to 25 send EditHistory(true, 12, 40, 12, 25).
                                onBtnClickListener?.onAutoValuesChanged(
                                    EditHistory(
                                        true,
                                        autoCoolWarmValue,
                                        startProgress,
                                        autoCoolWarmValue,
                                        seekBar.effectiveProgress
                                    )
                                )
                            }
                        }
                    })
                }

        skinToneLayout.findViewById<TextView>(R.id.bottom_title_text)!!.apply {
            setText(R.string.edit_skin_tone)
        }
        skinToneLayout.findViewById<View>(R.id.cancel)!!.setOnClickListener {
            onCancelClick(it)
        }
        skinToneLayout.findViewById<View>(R.id.confirm)!!.setOnClickListener {
            onConfirmClick(it)
        }
        autoButton =
            skinToneLayout.findViewById<TextView>(R.id.skin_tone_auto)!!.also {
                it.setOnClickListener { view ->
                    onAutoClick(view)
                }
            }
        manualButton =
            skinToneLayout.findViewById<TextView>(R.id.skin_tone_manual)!!.also {
                it.setOnClickListener { view ->
                    onManualClick(view)
                }
            }

        // Emits AUTO right away because of the replayed default; this subscription is what makes
        // disposables non-empty before the first attach.
        currentMode
            .subscribe { onModeChanged(it) }
            .addTo(disposables)
    }

    private fun onCancelClick(view: View) {
        onBtnClickListener?.onCancel()
    }

    private fun onConfirmClick(view: View) {
        onBtnClickListener?.onConfirm()
    }

    private fun onAutoClick(view: View) {
        Analytics.logEvent(
            "edit", "skintone", "beautyPartsBtn",
            "NBP:skintone, STAM:a"
        )
        // While attached, onNext synchronously runs onModeChanged through the subscription, so the
        // seek bars already show the new mode's values when the listener hears about the change.
        currentMode.onNext(SkinToneMode.AUTO)
        onBtnClickListener?.let {
            it.onModeChanged(currentMode.nnValue)
        }
    }

    private fun onManualClick(view: View) {
        Analytics.logEvent(
            "edit", "skintone", "beautyPartsBtn",
            "NBP:skintone, STAM:m"
        )
        // Same sequence as onAutoClick: the UI is refreshed through the subject first, then the
        // listener is told the mode is MANUAL.
        currentMode.onNext(SkinToneMode.MANUAL)
        onBtnClickListener?.let {
            it.onModeChanged(currentMode.nnValue)
        }
    }

    /**
     * Swaps which button carries the point colour and loads the stored pair for the mode. For
     * example, switching to MANUAL with manual values 3 and -7 sets the seek bars to 3 and -7,
     * while the auto values stay as they were.
     */
    private fun onModeChanged(mode: SkinToneMode) {
        if (mode == SkinToneMode.AUTO) {
            autoButton.setTextColor(ResourceDimens.getColor(R.color.point))
            manualButton.setTextColor(ResourceDimens.getColor(R.color.gray50))
            coolWarmSeekBar.effectiveProgress = autoCoolWarmValue
            tanLightSeekBar.effectiveProgress = autoTanLightValue
        } else {
            autoButton.setTextColor(ResourceDimens.getColor(R.color.gray50))
            manualButton.setTextColor(ResourceDimens.getColor(R.color.point))
            coolWarmSeekBar.effectiveProgress = manualCoolWarmValue
            tanLightSeekBar.effectiveProgress = manualTanLightValue
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The size check skips resubscribing on the first attach, because init has already
        // subscribed; after a detach clears the container, this recreates the single subscription.
        if (disposables.size() == 0) {
            currentMode
                .subscribe { onModeChanged(it) }
                .addTo(disposables)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the mode subscription. It is made again on re-attach.
        disposables.clear()
    }

    /**
     * Reads the subject's current value, so it reflects the mode set by the most recent onNext.
     */
    val isAutoMode: Boolean
        get() = currentMode.nnValue == SkinToneMode.AUTO

    /**
     * Moves only the seek bar; this method itself does not assign the stored per-mode fields.
     */
    fun setCoolWarmSeekBar(value: Int) {
        coolWarmSeekBar.effectiveProgress = value
    }

    fun setTanLightSeekBar(value: Int) {
        tanLightSeekBar.effectiveProgress = value
    }

    /**
     * Builds the current positions in the same "STCI:…,STI:…" key format used by the analytics
     * events above.
     */
    val nClick: String
        get() {
            return "STCI:${coolWarmSeekBar.effectiveProgress},STI:${tanLightSeekBar.effectiveProgress}"
        }

    /**
     * Defined as the negation of isAutoMode, which is exact because SkinToneMode has only AUTO and
     * MANUAL.
     */
    fun isManualMode(): Boolean = !isAutoMode
}
