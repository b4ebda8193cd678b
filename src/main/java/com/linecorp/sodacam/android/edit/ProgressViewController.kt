/*
 * Shows and hides a progress overlay from a stream of UiStatus values, and provides a base class
 * that produces that stream from timed counters. A ProgressHandler subclass turns counter values
 * into Message texts through formatProgress, then emits Idle. init subscribes the view to the view
 * model's status subject: Message shows the overlay with its text, and any other status hides it.
 * unbind clears that subscription.
 */
package com.linecorp.sodacam.android.edit

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.linecorp.sodacam.android.ganskin.GanSkinViewModel
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import unnamed.ViewUtils2 as ViewVisibility
import java.util.concurrent.TimeUnit

class ProgressViewController(private val view: View) {
    // region UI
    private val progressLayout: View = view.findViewById(R.id.progress_layout)
    private val progressImageView: ImageView = view.findViewById(R.id.progress_image_view)
    private val loadingMessage: TextView = view.findViewById(R.id.progress_loading_message)
    private val closeButton = view.findViewById<View>(R.id.progress_close)

    private val disposables = CompositeDisposable()

    /**
     * Stops the frame animation before hiding; the as? cast leaves other drawable types alone.
     */
    private fun hide() {
        val drawable: Drawable = progressImageView.drawable
        (drawable as? AnimationDrawable)?.stop()
        ViewVisibility.hide(progressLayout)
        ViewVisibility.gone(view)
    }

    /**
     * Does not clear subscriptions, so a later Message can show the overlay again.
     */
    fun dismiss() {
        hide()
        view.visibility = View.GONE
    }

    private fun showProgress(message: String) {
        ViewVisibility.show(view)

        ViewVisibility.show(progressLayout)
        loadingMessage.text = message
        val drawable: Drawable = progressImageView.drawable
        (drawable as? AnimationDrawable)?.let {
            if (!it.isRunning) {
                it.start()
            }
        }
    }

    fun init(viewModel: GanSkinViewModel) {
        closeButton.setOnClickListener { viewModel.cancelListener?.onCancel() }
        viewModel.status.statusSubject
                .observeOnMainThread()
                .subscribe { status ->
                    when (status) {
                        is UiStatus.Message -> showProgress(status.message)
                        else -> hide()
                    }
                }
                .addTo(disposables)
    }

    fun unbind() {
        disposables.clear()
    }

    sealed class UiStatus {
        class Message(val message: String) : UiStatus()
        object Idle : UiStatus()
    }

    /**
     * Each phase keeps its own Disposable so one phase can cancel the others; statusSubject is a
     * PublishSubject, so late subscribers miss earlier statuses.
     */
    abstract class ProgressHandler() {
        private var firstDisposable: Disposable? = null
        private var secondDisposable: Disposable? = null
        private var almostDoneDisposable: Disposable? = null

        val statusSubject = PublishSubject.create<UiStatus>()

        fun disposeAll() {
            firstDisposable?.dispose()
            secondDisposable?.dispose()
            almostDoneDisposable?.dispose()
        }

        abstract fun formatProgress(value: Long): String

        /**
         * Dispose all progress subscriptions and emit [UiStatus.Idle]
         */
        fun reset() {
            disposeAll()
            statusSubject.onNext(UiStatus.Idle)
        }

        /**
         * Indicating progress is almost done
         */
        fun showAlmostDoneMessage() {
            almostDoneDisposable?.dispose()
            firstDisposable?.dispose()
            secondDisposable?.dispose()

            // Jumps to the 100 text, then emits Idle 300 ms later whether the timer succeeds or
            // fails.
            statusSubject.onNext(UiStatus.Message(formatProgress(100)))

            almostDoneDisposable = Single.timer(300, TimeUnit.MILLISECONDS)
                    .observeOnMainThread()
                    .subscribe({
                        statusSubject.onNext(UiStatus.Idle)
                    }, {
                        statusSubject.onNext(UiStatus.Idle)
                    })
        }

        /**
         * Notify progress from 1 up to [maxCount]
         */
        protected fun startFirstProgress(maxCount: Long, frequency: Long) {
            // Also cancels a pending almost-done timer, so the previous run's Idle cannot hide the
            // new run.
            disposeAll()
            // Emits 1..maxCount, the first value at once; for example, maxCount 90 with frequency
            // 100 shows 90 after about 8.9 s, then stays there.
            firstDisposable = Observable.intervalRange(1, maxCount, 0, frequency, TimeUnit.MILLISECONDS)
                    .observeOnMainThread()
                    .subscribe {
                        statusSubject.onNext(UiStatus.Message(formatProgress(it)))
                    }
        }

        /**
         * Notify progress from [start] up to [max], stopping the first progress
         */
        protected fun startSecondProgress(start: Long, max: Long, delay: Long, frequency: Long) {
            secondDisposable?.dispose()
            // The count is max - start, so the values run from start to max - 1; for example, 90
            // and 100 give 90..99 and never 100, and max equal to start emits nothing.
            secondDisposable = Observable.intervalRange(start, max - start, delay, frequency, TimeUnit.MILLISECONDS)
                    .observeOnMainThread()
                    .subscribe {
                        // The first counter keeps ticking during the delay and stops only at the
                        // second counter's first value.
                        firstDisposable?.dispose()
                        statusSubject.onNext(UiStatus.Message(formatProgress(it)))
                    }
        }
    }
}
