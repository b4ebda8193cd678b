/*
 * Drives a percent progress overlay. startProgress shows the layout, sets the bar to 0 and creates
 * a fresh CompositeDisposable. startCountdown then emits one tick per percent, and each tick
 * updates the bar and label. startCountdown needs startProgress to run first, because the
 * composite holding the countdown subscription is only created there; show calls both in that
 * order. The label comes from the text formatter if set, else from segments, else from the
 * fallback text. stopProgress hides the overlay and disposes the countdown, while cancel hides it
 * and notifies the cancel listeners.
 */
package unnamed

import android.content.DialogInterface
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.script.async.command.AsyncHideProgress
import com.linecorp.sodacam.android.script.server_request.AsyncProgressException
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.view.widget.PercentProgressView
import com.fendezo.soda.android.R
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import io.reactivex.Observable as l08
import io.reactivex.disposables.CompositeDisposable as CompositeDisposable2
import unnamed.CancelListener as ProgressStarter

/**
 * Shows a percent progress overlay with a close button that cancels the running work.
 */
class ProgressOverlay(private val progressLayout: View, private val onCancelListener: ProgressStarter) {
    /**
     * Both views are required, so a layout without them throws at construction; progress_text is
     * optional.
     */
    private val progressView: PercentProgressView = progressLayout.findViewById(R.id.progress)!!
    private val closeButton: ImageButton = progressLayout.findViewById(R.id.close_btn)!!
    private var progressText: TextView? = progressLayout.findViewById(R.id.progress_text)
    private var textInvoker: ((Int) -> String)? = null
    private var fallbackText: String? = null
    private var segments: List<Pair<Int, String>>? = null

    private var disposable: CompositeDisposable2? = null
    private var endListener: ProgressEndListener? = null

    init {
        closeButton.setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(view: View) {
        cancel()
    }

    private fun showErrorDialog(activity: FragmentActivity, message: Int) {
        CustomAlertDialog.Builder(activity)
            .setContentRes(message)
            .setPositiveButton(R.string.common_ok, ::onErrorDialogOk)
            .setCancelable2(false)
            .show()
    }

    private fun onErrorDialogOk(dialogInterface: DialogInterface, integer: Int) {
        // no-op
    }

    /**
     * Runs through doFinally, so the end listener also fires when a countdown is disposed by
     * stopProgress or a new startProgress, not only when it completes.
     */
    private fun notifyEnd() {
        endListener?.onEnd()
    }

    private fun onProgressTick(percent: Long) {
        val percentInt = percent.toInt()
        progressView.setProgress(percentInt)

        when {
            textInvoker != null -> progressText?.text = textInvoker?.invoke(percentInt)
            segments != null -> {
                // Picks the first pair whose threshold is at least the percent: with (30,"A") and
                // (100,"B"), 20 gives "A" and 31 gives "B". A percent above every threshold leaves
                // the label unchanged.
                val text = segments?.firstOrNull { it.first >= percentInt }?.second
                if (text != null) {
                    progressText?.text = "${text}\n$percentInt%"
                }
            }
            fallbackText != null -> {
                progressText?.text = "${fallbackText}\n$percentInt%"
            }
        }
    }

    /**
     * Leaves the countdown subscription in place; only stopProgress disposes it. The constructor's
     * listener runs before the extra one.
     */
    fun cancel() {
        ViewUtils2.hide(progressLayout)
        onCancelListener.onCancel()
        extraCancelListener?.invoke()
    }

    fun stopProgress() {
        ViewUtils2.hide(progressLayout)
        disposable?.dispose()
        disposable = null
    }

    fun showError(activity: FragmentActivity, exception: Throwable) {
        stopProgress()
        // Network-off and timeout failures show the network error, too-many-requests shows its own
        // message, and every other failure type or exception shows the generic temporary error.
        if (exception is AsyncProgressException) {
            when (exception.failType) {
                AsyncHideProgress.FailType.MOBILE_DATA_OFF,
                AsyncHideProgress.FailType.API_TIMEOUT,
                AsyncHideProgress.FailType.NETWORK_TIMEOUT -> {
                    showErrorDialog(activity, R.string.alert_network_error)
                    return
                }
                AsyncHideProgress.FailType.API_TOO_MANY_REQUESTS -> {
                    showErrorDialog(activity, R.string.edit_enhance_error503_processing_popup)
                    return
                }
                else -> {}
            }
        }
        showErrorDialog(activity, R.string.studio_temporary_error)
    }

    fun isShowing() = progressLayout.visibility == View.VISIBLE

    fun setFallbackText(text: String) {
        fallbackText = text
    }

    fun setEndListener(listener: ProgressEndListener?) {
        endListener = listener
    }

    fun setTextInvoker(textInvoker: (Int) -> String) {
        this.textInvoker = textInvoker
    }

    /** The same as setTextInvoker: the text shown for each percent. */
    fun setTextFormatter(formatter: (Int) -> String) = setTextInvoker(formatter)

    private var extraCancelListener: (() -> Unit)? = null

    /** Also runs [listener] when the overlay is cancelled (after the constructor's listener). */
    fun setOnCancelListener(listener: () -> Unit) {
        extraCancelListener = listener
    }

    /** Counts from [startPercent] to [endPercent] over [durationMs] ms on the running overlay. */
    fun update(startPercent: Int, endPercent: Int, durationMs: Long) = startCountdown(startPercent, endPercent, durationMs)

    fun startProgress() {
        ViewUtils2.show(progressLayout)
        // Disposing the previous composite stops any countdown still running from an earlier
        // start.
        disposable?.dispose()
        disposable = CompositeDisposable2()
        progressView.setProgress(0)
        when {
            textInvoker != null -> progressText?.text = textInvoker?.invoke(0)
            segments?.isNotEmpty() == true -> {
                val firstSegment = segments?.first()
                if (firstSegment != null) {
                    progressText?.text = "${firstSegment.second}\n0%"
                }
            }
            fallbackText != null -> {
                progressText?.text = "$fallbackText\n0%"
            }
        }
    }

    fun startCountdown(startPercent: Int, endPercent: Int, duration: Long) {
        // Clamps to 0..100: start -5 and end 120 give 101 ticks, from 0 to 100, so 2020 ms gives a
        // 20 ms period.
        val startValue = max(0, startPercent).toLong()
        val endValue = min(100, endPercent)
        // The +1 includes both endpoints. An end below the start gives 0, and the countdown then
        // completes without ticks. max(1, count) keeps the period division from dividing by zero.
        val count = max(0L, endValue.toLong() - startValue + 1L)
        val disposable =
            l08.intervalRange(startValue, count, 0L, duration / max(1L, count), TimeUnit.MILLISECONDS)
                .composeObservableObserveOnMain()
                .doFinally(::notifyEnd)
                .subscribe(::onProgressTick)
        this.disposable?.add(disposable)
    }

    /**
     * Shows the overlay afresh and counts from current to total percent over duration ms.
     */
    fun show(current: Int, total: Int, duration: Long) {
        startProgress()
        startCountdown(current, total, duration)
    }
}
