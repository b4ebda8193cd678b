/*
 * Shows a fixed-size loading overlay with an optional message and an animated icon. show makes the
 * view visible, sets the text and posts the animation start to the main looper. hide cancels any
 * pending start and clears the animation before the base class hides the view.
 */
package com.linecorp.sodacam.android.ep.common.loading

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.fendezo.soda.android.R
import unnamed.DisplayUtils

class CommonEditLoading @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditLoading(context, attrs, defStyleAttr) {
    /**
     * This block runs before the property initializers below, so findViewById sees the inflated
     * children. If the layout lacks either id, the !! throws during construction.
     */
    init {
        inflate(context, R.layout.view_edit_common_loading, this)
    }

    private val animatedIcon = findViewById<ImageView>(R.id.loading)!!
    private val textView = findViewById<TextView>(R.id.text)!!
    private val handler = Handler(Looper.getMainLooper())
    private fun startLoadingAnimation(context: Context) {
        try {
            animatedIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.take_progress_anim))
        } catch (th: Throwable) {
            // a failed animation start is ignored
        }
    }

    private val startAnimationRunnable = Runnable { startLoadingAnimation(context) }
    private fun postAnimation() {
        // Dropping any queued start first keeps repeated show calls to a single pending animation
        // start.
        handler.removeCallbacks(startAnimationRunnable)
        handler.post(startAnimationRunnable)
    }

    private fun stopAnimation() {
        // Removing the runnable stops a start still queued by show from running after hide.
        handler.removeCallbacks(startAnimationRunnable)
        animatedIcon.clearAnimation()
    }

    override fun hide() {
        stopAnimation()
        textView.visibility = GONE
        super.hide()
    }

    override fun show(message: String) {
        super.show(message)
        textView.visibility = if (message.isNotEmpty()) {
            VISIBLE
        } else {
            GONE
        }
        textView.text = message
        postAnimation()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both specs are forced to EXACTLY this size, so the parent's constraints are ignored and
        // the view is measured as a square.
        val size: Int = DisplayUtils.dpToPixelsInt(120)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        )
    }
}
