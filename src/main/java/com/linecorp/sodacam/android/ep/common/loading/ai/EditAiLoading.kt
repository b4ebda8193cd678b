/*
 * A full-screen loading overlay that shows a percent bar and a text line. Progress is driven by
 * one of two animators. animateTo steps a Runnable that reposts itself on the view's handler,
 * while animateProgress runs an Rx interval held in a SerialDisposable. Both end in
 * updateProgress, which clamps the value and formats the text through the custom or default
 * TextListener. show, hide, cancel and finish all clear pending Runnables first, so no stale step
 * or delayed hide fires later; hide, cancel and finish also dispose the interval.
 */
package com.linecorp.sodacam.android.ep.common.loading.ai

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.linecorp.sodacam.android.view.widget.PercentProgressView
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.disposables.SerialDisposable
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import unnamed.AnimationListener
import unnamed.CancelListener
import unnamed.TextListener
import unnamed.applySchedulers
import unnamed.setOnClick

class EditAiLoading @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val closeButton: ImageView
    private val progressView: PercentProgressView
    private val progressText: TextView

    private var cancelListener: CancelListener? = null
    private var textListener: TextListener? = null

    private var progressRunnable: Runnable? = null
    private var hideRunnable: Runnable? = null

    init {
        inflate(context, R.layout.view_edit_ai_loading, this)
        // Being clickable lets the overlay consume touches instead of letting them reach views
        // beneath it.
        isClickable = true

        closeButton = findViewById(R.id.close_btn)!!
        closeButton.setOnClick { cancel() }

        progressView = findViewById(R.id.progress)!!
        progressText = findViewById(R.id.progress_text)!!
    }

    /**
     * This is the highest end value animateProgress has accepted. A later call whose end is not
     * above it returns early, and nothing here resets it, so once it reaches 100, further calls
     * with an end of 100 or less do nothing.
     */
    private var maxProgress = 0
    /**
     * Used when no TextListener is set; it ignores start and end and renders, for example, 42 as
     * 42%.
     */
    private val defaultTextListener = TextListener { _, _, progress -> "$progress%" }
    private val activeTextListener get() = textListener ?: defaultTextListener
    private val disposables = SerialDisposable()

    fun setAnimationListener(listener: AnimationListener?) {
    }

    fun setCancelListener(listener: CancelListener?) {
        cancelListener = listener
    }

    fun setTextListener(listener: TextListener?) {
        textListener = listener
    }

    fun show() {
        clearCallbacks()
        setProgress(0)
        visibility = View.VISIBLE
    }

    /**
     * Advances one integer per step from start to end, with duration in seconds. For example,
     * start 0, end 50 and duration 1f give diff 50 and frameDuration 1000/50 = 20 ms, which means
     * 51 updates (0 through 50) spaced 20 ms apart.
     */
    fun animateTo(start: Int, end: Int, duration: Float) {
        clearCallbacks()

        val diff = end - start
        if (diff == 0 || duration == 0f) { // case handles divide by 0.
            updateProgress(start, end, end)
            return
        }

        val frameDuration = (duration * 1_000) / diff
        // A mutable box, so the lambda can advance the counter across reposts.
        val percent = Ref.IntRef()
        percent.element = start
        progressRunnable =
            Runnable {
                // Once the view is detached the chain stops, because the Runnable is not posted
                // again.
                if (!isAttachedToWindow) return@Runnable
                updateProgress(start, end, percent.element++)
                if (percent.element <= end) {
                    postDelayed(progressRunnable, frameDuration.toLong())
                }
            }
        post(progressRunnable)
    }

    /**
     * Unlike animateTo, the bounds are clamped to 0..100 and the timing comes from an Rx interval.
     * For example, 20, 60 and 820 ms give count 41 and period 820/41 = 20 ms, which emits 20
     * through 60.
     */
    fun animateProgress(startIn: Int, endIn: Int, durationMillis: Long) {
        // A zero duration jumps to startIn without changing maxProgress or the running
        // subscription.
        if (durationMillis == 0L) {
            setProgress(startIn)
            return
        }

        disposables.set(null)

        if (maxProgress >= endIn) return
        maxProgress = endIn

        val start = Math.max(0, startIn)
        val end = Math.min(100, endIn)
        val duration = durationMillis
        val count = Math.max(0L, end - start + 1L)
        // nothing to emit; also avoids dividing by zero below
        if (count == 0L) return
        val period = duration / count
        // keeps the running progress subscription
        disposables.set(Observable.intervalRange(start.toLong(), count, 0, period, TimeUnit.MILLISECONDS)
            .applySchedulers()
            .subscribe { setProgress(it.toInt()) })
    }

    /**
     * Same teardown as hide, but it also notifies the cancel listener; the close button routes
     * here.
     */
    /** Shows the loading with [textRes] as its text. */
    fun startProgress(textRes: Int) {
        setTextRes(textRes)
        show()
    }

    /** Runs the loading to its end (see finish). */
    fun completeProgress() = finish()

    fun hideProgress() = hide()

    /** Cancels the running loading (the AI face screen's name for cancel). */
    fun cancelLoading() = cancel()

    fun cancel() {
        disposables.set(null)
        clearCallbacks()
        cancelListener?.onCancel()
        setVisibility(View.GONE)
    }

    /** The user asked to stop (the back key): the same as the close button. */
    fun requestCancel() = cancel()

    fun hide() {
        disposables.set(null)
        clearCallbacks()
        visibility = View.GONE
    }

    fun setTextRes(resId: Int) {
        val text = ContextCompat.getString(context, resId)
        setText(text)
    }

    /**
     * Setting text also makes the overlay visible, even if it was hidden.
     */
    fun setText(text: String) {
        progressText.text = text
        visibility = View.VISIBLE
    }

    /**
     * Shows 100% at once, then hides after 300 ms unless the view has been detached. Calling show
     * or animateTo before then removes the pending hide.
     */
    fun finish() {
        clearCallbacks()

        setProgress(100)
        disposables.set(null)

        hideRunnable = Runnable {
            if (isAttachedToWindow) {
                hide()
            }
        }
        postDelayed(hideRunnable, 300L)
    }

    fun setProgress(@IntRange(from = 0, to = 100) progress: Int) {
        updateProgress(progress, progress, progress)
    }

    /**
     * Only currentProgress is clamped; start and end reach the formatter as given.
     */
    fun updateProgress(startProgress: Int, endProgress: Int, currentProgress: Int) {
        val progress = currentProgress.coerceIn(0, 100)
        progressText.text = activeTextListener.format(startProgress, endProgress, progress)
        progressView.setProgress(progress)
    }

    /**
     * Removes both animateTo's reposting step and finish's delayed hide. The Rx interval is not
     * touched here.
     */
    private fun clearCallbacks() {
        removeCallbacks(progressRunnable)
        progressRunnable = null
        removeCallbacks(hideRunnable)
        hideRunnable = null
    }
}
