/*
 * Shows one of three children from an inflated layout: the save image, a spinning progress icon,
 * or a complete mark that fades in. setConfirmState switches between them, and it stops any
 * running spin first. The COMPLETE fade ends by invoking the listener. The save image is picked
 * from a white and a gray resource by the current theme. The spin is cancelled on detach and
 * started again from zero on reattach.
 */
package com.linecorp.sodacam.android.camera.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.fendezo.soda.android.R

/**
 * The confirm screen's save button. SAVE shows the save image, PROGRESS spins the progress icon,
 * and COMPLETE fades in the complete mark and then calls the listener. The save image comes as a
 * white and a gray form (setConfirmImageResource); the colour theme picks one.
 */
class SodaConfirmBtn @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val saveButton: ImageView
    private val progressView: View
    private val progressIcon: ImageView
    private val completeView: ImageView
    private var listener: (() -> Unit)? = null
    private var progressAnimator: ObjectAnimator? = null
    private var whiteImageRes = 0
    private var grayImageRes = 0
    private var grayTheme = false

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_animated_confirm_btn, this, true)
        // The !! makes a layout that lacks any of these ids fail as soon as the view is built.
        saveButton = findViewById<ImageView>(R.id.save_btn)!!
        progressView = findViewById<View>(R.id.progress_view)!!
        progressIcon = findViewById<ImageView>(R.id.progress_icon)!!
        completeView = findViewById<ImageView>(R.id.complete)!!
        progressView.visibility = GONE
        completeView.visibility = GONE
    }

    /**
     * Called once the COMPLETE animation has ended.
     */
    fun setListener(listener: (() -> Unit)?) {
        this.listener = listener
    }

    fun setConfirmImageResource(whiteRes: Int, grayRes: Int) {
        whiteImageRes = whiteRes
        grayImageRes = grayRes
        applyImage()
    }

    fun setWhiteColorTheme() {
        grayTheme = false
        applyImage()
    }

    fun setGrayColorTheme() {
        grayTheme = true
        applyImage()
    }

    private fun applyImage() {
        val res = if (grayTheme) grayImageRes else whiteImageRes
        if (res != 0) saveButton.setImageResource(res)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The spin restarts only if PROGRESS was the last state; every other state leaves
        // progressAnimator null.
        progressAnimator?.start()
    }

    override fun onDetachedFromWindow() {
        progressAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    fun setConfirmState(state: ConfirmState) {
        // Stopping and dropping the old animator first means that leaving PROGRESS ends the
        // infinite spin.
        progressAnimator?.cancel()
        progressAnimator = null
        when (state) {
            ConfirmState.SAVE -> {
                progressView.visibility = GONE
                completeView.visibility = GONE
                saveButton.visibility = VISIBLE
            }
            ConfirmState.PROGRESS -> {
                saveButton.visibility = GONE
                completeView.visibility = GONE
                progressView.visibility = VISIBLE
                // One full turn every 500 ms, repeating until the next state change or a detach
                // cancels it.
                progressAnimator = ObjectAnimator.ofFloat(progressIcon, "rotation", 0f, 360f).apply {
                    duration = 500
                    repeatCount = ValueAnimator.INFINITE
                    start()
                }
            }
            ConfirmState.COMPLETE -> {
                // COMPLETE leaves saveButton as it is; after PROGRESS it is already GONE, but
                // straight from SAVE it stays visible.
                progressView.visibility = GONE
                // Alpha is reset to 0 so that each COMPLETE fades in from transparent, even when
                // the mark was already showing.
                completeView.alpha = 0f
                completeView.visibility = VISIBLE
                // The listener is read when the 300 ms fade ends, so a listener set during the
                // fade is the one called.
                completeView.animate().setDuration(300).alpha(1f).withEndAction { listener?.invoke() }.start()
            }
        }
    }
}
