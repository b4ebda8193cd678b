/*
 * Frame-layout panel for the DSLR effect: a SodaPowerSeekBar with cancel and confirm buttons under
 * a title, inflated by every constructor. Slider movement is copied into currentPosition and
 * forwarded to OnBtnClickListener. Becoming visible snapshots currentPosition into undoPosition,
 * and restorePosition later returns either to that snapshot or to the default of 60, depending on
 * whether confirm has been tapped (firstConfirm). Visibility changes also notify the
 * OnDSLRModeListener and the Boolean mode callback, while the color theme switches the background,
 * slider style and icon tint between two palettes.
 */
package com.linecorp.sodacam.android.edit.view.dslr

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
import unnamed.AppResources

class DSLRControllerView : FrameLayout {
    // View references
    private var rootView: View? = null
    /**
     * Assigned by initView, which every constructor calls, so the !! in refreshSeekBar holds once
     * the view is constructed.
     */
    private var seekBar: SodaPowerSeekBar? = null
    private var bottomActions: View? = null
    private var cancelButton: ImageView? = null
    private var titleText: TextView? = null
    private var confirmButton: ImageView? = null

    // Listeners
    var onBtnClickListener: OnBtnClickListener? = null

    var onDSLRModeListener: OnDSLRModeListener? = null

    /**
     * Last slider value seen, in effectiveProgress units; it is updated on every progress change
     * and on touch release.
     */
    var currentPosition: Int = 0

    /**
     * Snapshot of currentPosition taken each time the view is made visible, which restorePosition
     * returns to; resetToDefault sets it to 0.
     */
    var undoPosition: Int = 0

    /**
     * Set by a confirm tap and cleared by applyTheme; it decides whether restorePosition goes back
     * to undoPosition or to the default.
     */
    private var firstConfirm = false

    // current color theme of the controller
    private var colorTheme: ColorTheme = ColorTheme.GRAY

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView()
    }

    // cancel/confirm click listeners
    private fun setupListeners() {
        cancelButton!!.setOnClickListener { view: View -> onCancelClicked(view) }
        confirmButton!!.setOnClickListener { view: View -> onConfirmClicked(view) }
    }

    private fun onCancelClicked(view: View) {
        if (onBtnClickListener != null) {
            onBtnClickListener!!.onCancel()
        }
    }

    private fun onConfirmClicked(view: View) {
        firstConfirm = true
        if (onBtnClickListener != null) {
            onBtnClickListener!!.onConfirm()
        }
    }

    private fun initView() {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false and then added by hand, so v is the layout's own root
        // rather than this frame.
        val v = inflater.inflate(R.layout.dslr_view_layout, this, false)
        addView(v)
        val seekBar = v.findViewById<SodaPowerSeekBar>(R.id.dslr_seek_bar)!!
        seekBar.setOffsetType(SodaPowerSeekBar.OffsetType.DEFAULT)
        // Set together with effectiveProgress 60, the same value that resetToDefault puts back.
        seekBar.setDefaultValue(0.6f)
        seekBar.effectiveProgress = 60
        seekBar.setOnSeekBarChangeListener(object : SodaPowerSeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SodaPowerSeekBar) {
                // On release, listeners get the final value first and then the finish event, in
                // that order.
                currentPosition = seekBar.effectiveProgress
                if (onBtnClickListener != null) {
                    onBtnClickListener!!.onValueChanged(currentPosition)
                    onBtnClickListener!!.onValueChangeFinished()
                }
            }

            override fun onProgressChanged(
                seekBar: SodaPowerSeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                currentPosition = seekBar.effectiveProgress
                // Changes not made by the user are forwarded at once, while a user drag is only
                // reported on release in onStopTrackingTouch.
                if (!fromUser && onBtnClickListener != null) {
                    onBtnClickListener!!.onValueChanged(currentPosition)
                }
            }

            override fun onStartTrackingTouch(seekBar: SodaPowerSeekBar) {
                onBtnClickListener?.onStartTracking()
            }
        })
        this.seekBar = seekBar
        bottomActions = v.findViewById(R.id.bottom_actions)
        cancelButton = v.findViewById(R.id.cancel)
        confirmButton = v.findViewById(R.id.confirm)
        titleText = v.findViewById(R.id.bottom_title_text)
        titleText!!.setText(EditModeType.DSLR_EFFECT.txtId)
        rootView = v
        setupListeners()
    }

    /**
     * Unlike onDSLRModeListener, which only hears onShown, this callback also hears when the panel
     * is hidden.
     */
    private var dslrModeCallback: ((Boolean) -> Unit)? = null
    private var initialized = false

    /** Called with true when the panel is shown (DSLR mode on) and false when it is hidden. */
    fun setOnDSLRModeListener(listener: (Boolean) -> Unit) {
        dslrModeCallback = listener
    }

    /** Whether initController has set the slider up (to its default) since the view was made. */
    fun isInitialized(): Boolean = initialized

    /** Puts the slider at its default value and redraws it, once the view is laid out. */
    fun initController() {
        resetToDefault()
        refreshSeekBar()
        initialized = true
    }

    fun applyTheme(theme: ColorTheme) {
        setColorTheme(theme)
        // Switching theme clears firstConfirm, so a later restorePosition falls back to the
        // default instead of the undo snapshot.
        firstConfirm = false
    }


    val controllerValue: Int
        get() = if (seekBar != null) seekBar!!.effectiveProgress else 0

    fun getControllerValueText(): String {
        return (seekBar?.effectiveProgress ?: 0).toString()
    }

    fun isFirstConfirm(): Boolean {
        return firstConfirm
    }

    fun setFirstConfirm(firstConfirm: Boolean) {
        this.firstConfirm = firstConfirm
    }


    fun resetToDefault() {
        // After this runs, the slider and currentPosition are 60 but undoPosition is 0.
        setControllerValue(60)
        currentPosition = 60
        undoPosition = 0
    }

    fun setControllerValue(value: Int) {
        // Negative values are ignored, leaving the slider where it was.
        if (value >= 0) {
            seekBar?.effectiveProgress = value;
        }
    }

    fun refreshSeekBar() {
        seekBar!!.flashLevelText();
        seekBar!!.invalidate();
    }

    fun restorePosition() {
        // Trace: opened at 40 (undoPosition 40), dragged to 80, then restored. With firstConfirm
        // true, the slider goes back to 40 and listeners get 40. Without a confirm, resetToDefault
        // overwrites this assignment with 60, sets undoPosition to 0, and listeners get 0 rather
        // than 60.
        currentPosition = undoPosition
        if (undoPosition >= 0 && firstConfirm) {
            setControllerValue(undoPosition);
        } else {
            resetToDefault();
        }

        if (onBtnClickListener != null) {
            if (!firstConfirm) {
                onBtnClickListener!!.onValueChanged(0)
                return
            }
            // Reports what the slider now holds: undoPosition, or 60 when undoPosition was
            // negative and the defaults were applied.
            seekBar?.let {
                onBtnClickListener?.onValueChanged(it.effectiveProgress)
            }
        }
    }

    fun setColorTheme(colorTheme: ColorTheme) {
        this.colorTheme = colorTheme
        // Both themes use the same icons; only their tint changes below.
        cancelButton?.setImageResource(R.drawable.edit_photo_close)
        confirmButton?.setImageResource(R.drawable.edit_photo_confirm)
        if (colorTheme == ColorTheme.WHITE) {
            this.setBackgroundColor(AppResources.getColor(R.color.bottom_gray_background_color))
            seekBar?.setSeekbarType(SodaPowerSeekBar.SeekBarType.WHITE)

            val whiteColor = AppResources.getColor(R.color.white)

            titleText?.setTextColor(whiteColor)
            cancelButton?.setColorFilter(whiteColor)
            confirmButton?.setColorFilter(whiteColor)
        } else {
            this.setBackgroundColor(AppResources.getColor(R.color.white))
            seekBar?.setSeekbarType(SodaPowerSeekBar.SeekBarType.EDIT)

            val gray70Color = AppResources.getColor(R.color.gray70)

            titleText?.setTextColor(gray70Color)
            cancelButton?.setColorFilter(gray70Color)
            confirmButton?.setColorFilter(gray70Color)
        }
    }

    // remembers the undo position and refreshes the seek bar when shown
    override fun setVisibility(visibility: Int) {
        // super runs first so that isOpened already reflects the new state when the listeners run.
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            // Every show overwrites the undo snapshot, including a repeat call while the view is
            // already visible.
            undoPosition = currentPosition
            if (onDSLRModeListener != null) {
                onDSLRModeListener!!.onShown()
            }
            dslrModeCallback?.invoke(true)
            refreshSeekBar();
        } else {
            // Any value other than VISIBLE, INVISIBLE or GONE alike, counts as hidden here and in
            // isOpened.
            dslrModeCallback?.invoke(false)
        }
    }

    interface OnDSLRModeListener {
        fun onShown()
    }

    interface OnBtnClickListener {
        fun onCancel()
        /**
         * The default confirm and finish handlers delegate to onDone and onSlideEnd, so an
         * implementer can override either name.
         */
        fun onConfirm() = onDone()
        fun onValueChanged(progress: Int)
        fun onValueChangeFinished() = onSlideEnd()
        fun onStartTracking() {}

        /** The camera confirm layer's names: done is the confirm tap, slide end the slider release. */
        fun onDone() {}
        fun onSlideEnd() {}
    }

    enum class ColorTheme {
        WHITE,
        GRAY
    }

    /**
     * Shows the controller; setVisibility takes the undo snapshot and tells the DSLR listener.
     */
    fun open() {
        visibility = VISIBLE
    }

    fun isOpened(): Boolean = visibility == VISIBLE
}
