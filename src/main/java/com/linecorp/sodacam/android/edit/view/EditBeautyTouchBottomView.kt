/*
 * Bottom panel for the beauty-touch edit mode, offering cancel, confirm, a toggle between the
 * liquify and restore tools, and an intensity seek bar. initViews looks up the child views, then
 * wires the click handlers, configures the seek bar and sets the marks; the later steps depend on
 * the views found first. Every user action is forwarded to the TouchListener given through
 * setOnBtnClickListener, and taps made before one is set are dropped. The two tool buttons are
 * kept mutually selected, and each switch is reported with onRestoreModeChanged. The restore
 * button shows a new mark until it is first tapped, and then it shows the VIP mark.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.infra.widget.SodaPowerSeekBar
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger as Analytics
import unnamed.FeatureFlags as EditMarkStore

class EditBeautyTouchBottomView : FrameLayout {
    interface TouchListener {
        fun onConfirm()

        fun onRestoreModeChanged(shouldMatch: Boolean)

        fun onIntensityChanged(intensity: Float)

        fun onCancel()
    }

    /**
     * Assigned in initViews. setListeners dereferences cancel and confirm with !!, so the layout
     * must contain both ids.
     */
    private var cancel: View? = null
    private var confirm: View? = null
    private var seekBar: SodaPowerSeekBar? = null
    private var beautyTouchBtn: View? = null
    private var restoreBtn: View? = null
    private var listener: TouchListener? = null
    /**
     * Both marks are assigned in initViews through !!, which throws if either id is missing from
     * the layout.
     */
    private lateinit var restoreVipMark: ImageView
    private lateinit var restoreNewMark: ImageView

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    fun getCancel(): View? {
        return cancel
    }

    fun setCancel(cancel: View?) {
        this.cancel = cancel
    }

    fun getConfirm(): View? {
        return confirm
    }

    fun setConfirm(confirm: View?) {
        this.confirm = confirm
    }

    fun setOnBtnClickListener(onBtnClickListener: TouchListener) {
        listener = onBtnClickListener
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.edit_beauty_touch_bottom_view_layout, this, false)
        addView(view)
        setCancel(view.findViewById(R.id.cancel))
        setConfirm(view.findViewById(R.id.confirm))
        seekBar = view.findViewById(R.id.edit_beauty_touch_seek_bar)
        beautyTouchBtn = view.findViewById(R.id.beauty_touch_btn)
        restoreBtn = view.findViewById(R.id.touch_restore_btn)
        restoreNewMark = view.findViewById(R.id.touch_restore_new_mark)!!
        restoreVipMark = view.findViewById(R.id.touch_restore_vip_mark)!!
        val textView: TextView = view.findViewById(R.id.bottom_title_text)!!
        textView.setText(EditModeType.BEAUTY_TOUCH.txtId)
        // The order matters: setListeners needs cancel and confirm already found, and setMarks
        // needs the lateinit marks initialised.
        setListeners()
        setSeekBar()
        setMarks()
    }

    private fun setMarks() {
        // The marks change only while the feature flag still holds the new tag; otherwise the
        // visibilities from the layout stay as they are.
        if (EditMarkStore.hasNewTag("edit_liquify_restore")) {
            restoreVipMark.visibility = GONE
            restoreNewMark.visibility = VISIBLE
        }
    }

    private fun setListeners() {
        cancel!!.setOnClickListener { v -> onCancelClick(v) }
        confirm!!.setOnClickListener { v -> onConfirmClick(v) }
        beautyTouchBtn?.setOnClickListener { v -> onBeautyTouchClick(v) }
        restoreBtn?.setOnClickListener { v -> onRestoreClick(v) }
    }

    private fun onCancelClick(v: View) {
        listener?.onCancel()
    }

    private fun onConfirmClick(v: View) {
        listener?.onConfirm()
    }

    private fun onBeautyTouchClick(v: View) {
        Analytics.sendClick("edit", "manualslim", "liquify")
        // Selecting one tool clears the other, and the restore selection is also read later for
        // the analytics label.
        beautyTouchBtn?.isSelected = true
        restoreBtn?.isSelected = false
        listener?.onRestoreModeChanged(false)
    }

    private fun onRestoreClick(v: View) {
        Analytics.sendClick("edit", "manualslim", "restore")
        // The first restore tap while the new mark shows clears the tag, so later inflations keep
        // the VIP mark, and swaps the marks at once.
        if (restoreNewMark.visibility == VISIBLE) {
            EditMarkStore.clearNewMark("edit_liquify_restore")
            restoreVipMark.visibility = VISIBLE
            restoreNewMark.visibility = GONE
        }
        beautyTouchBtn?.isSelected = false
        restoreBtn?.isSelected = true
        listener?.onRestoreModeChanged(true)
    }

    private fun setSeekBar() {
        val offsetType = SodaPowerSeekBar.OffsetType.DEFAULT
        val seekBarType = SodaPowerSeekBar.SeekBarType.EDIT
        seekBar?.setSeekbarType(seekBarType)
        seekBar?.setOffsetType(offsetType)
        // The default of 0.2 matches effective progress 20 on the progress/100 scale the listener
        // uses.
        seekBar?.setDefaultValue(0.2f)
        seekBar?.effectiveProgress = 20
        seekBar?.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SodaPowerSeekBar, progress: Int, fromUser: Boolean) {
                // fromUser is ignored, so programmatic changes are reported too; progress 45 gives
                // an intensity of 0.45.
                val value = progress.toFloat() / 100.0f
                listener?.onIntensityChanged(value)
            }

            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                val effectiveProgress = seekBar.effectiveProgress
                // Produces a value such as "MSS:35,MSO:restore", with "liquify" reported when the
                // restore button is not selected.
                val worksOn = if (restoreBtn?.isSelected == true) "restore" else "liquify"
                Analytics.sendClickWithValue("edit", "manualslim", "slideIntensity", "MSS:" + effectiveProgress + ",MSO:" + worksOn)
            }
        })
        // Progress is applied again once the listener is attached, then the bar is refreshed and
        // redrawn.
        seekBar?.effectiveProgress = 20
        seekBar?.refreshProgress()
        seekBar?.invalidate()
    }

    companion object {
        /**
         * Held in the companion, so it is shared by all instances for the process. The instance
         * code above never reads or writes it; only these accessors do.
         */
        private var restoreMode = false

        fun isRestoreMode(): Boolean {
            return restoreMode
        }

        fun setRestoreModeFlag(flag: Boolean) {
            this.restoreMode = flag
        }
    }
}
