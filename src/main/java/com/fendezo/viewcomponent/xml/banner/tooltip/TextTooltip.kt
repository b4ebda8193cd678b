/*
 * Provides a tooltip text view with white 14 sp centered text, 20 dp padding and a rounded
 * background tinted translucent black, all set in the three-argument constructor that the others
 * chain to. Setting enableAutoResize to true posts a runnable that switches on uniform auto-sizing
 * and relayouts. When detached, resetState removes that pending runnable, cancels any held
 * animator and restores full opacity.
 */
package com.fendezo.viewcomponent.xml.banner.tooltip

import android.animation.AnimatorSet
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.fendezo.soda.android.R.color
import com.fendezo.soda.android.R.drawable
import unnamed.dpToPxInt

class TextTooltip : AppCompatTextView {

    /**
     * Only a true value schedules work; setting false does not undo an auto-size configuration
     * already applied.
     */
    var enableAutoResize = false
        set(value) {
            field = value
            if (value) post(autoSizeRunnable)
        }

    private var animator: AnimatorSet? = null

    /**
     * Kept as one instance so removeCallbacks in resetState can match the posted runnable.
     */
    private val autoSizeRunnable = Runnable { applyAutoSize() }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        includeFontPadding = false
        setTextColor(context.getColor(color.common_white))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val c = 20.dpToPxInt
        setPadding(c, c, c, c)
        gravity = Gravity.CENTER
        // The tint stays set on the view and colors the background drawable assigned on the next
        // line.
        backgroundTintList = ColorStateList.valueOf(context.getColor(color.common_black_60))
        background = ContextCompat.getDrawable(context, drawable.bg_rect_r10)
    }

    private fun applyAutoSize() {
        // Text shrinks in 1 sp steps from 14 sp down to 1 sp to fit the view's bounds.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            1,
            14,
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
        requestLayout()
    }

    private fun resetState() {
        if (enableAutoResize) {
            removeCallbacks(autoSizeRunnable)
        }
        animator?.cancel()
        animator = null
        alpha = 1.0f
    }

    override fun onDetachedFromWindow() {
        // Cleanup runs before super, while the view is still attached.
        resetState()
        super.onDetachedFromWindow()
    }
}
