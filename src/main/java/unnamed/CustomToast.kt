/*
 * Shows a toast built from an inflated layout that closes itself after a set number of
 * milliseconds, or when its text or inner layout is tapped. Calling show starts an RxJava timer on
 * the io scheduler that calls cancel on the main thread. A companion-level weak reference records
 * the last toast shown, so showing a new toast cancels the one before it. Calling cancel disposes
 * the timer and then runs the optional dismiss callback.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.fendezo.soda.android.R
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers as IoScheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers as MainScheduler
import io.reactivex.disposables.Disposable as MaybeObserver2
import io.reactivex.functions.Consumer as Consumer2

class CustomToast(context: Context, resId: Int, private val durationMillis: Long, private val text: String, private val layoutId: Int) : Toast(context) {
    private var onDismiss: Runnable? = null
    private lateinit var textView: TextView
    private var timeoutSubscription: MaybeObserver2? = null

    private var innerLayout: View

    override fun cancel() {
        super.cancel()
        timeoutSubscription?.let {
            if (!(it).isDisposed()) {
                (it).dispose()
            }
        }
        onDismiss?.run()

    }

    override fun show() {
        super.show()
        // Calling show again disposes the earlier timer, so only the newest timer can close the
        // toast.
        timeoutSubscription?.dispose()
        var onTimeout: Consumer2<Long> = Consumer2 { this.cancel() }

        timeoutSubscription = Single.timer(durationMillis, TimeUnit.MILLISECONDS)
            .subscribeOn(IoScheduler.io())
            .observeOn(MainScheduler.mainThread())
            .subscribe(onTimeout)
        // The identity check means showing the same toast twice does not cancel it. A different
        // toast that is still current gets its own cancel, which also stops its timer, before this
        // toast becomes current.
        if (currentToast?.get() !== this) cancelActive()
        storeToast(this)
    }


    init {
        val v = LayoutInflater.from(context).inflate(layoutId, null)
        setView(v)

        try {

            // Both click listeners send cancel through ThrottleRegistry.submit rather than calling
            // it directly.
            textView = v.findViewById<TextView>(R.id.textview)!!.apply {
                setOnClickListener {
                    ThrottleRegistry.submit { this@CustomToast.cancel() }
                }

            }

            innerLayout = v.findViewById<View>(R.id.inner_layout)!!.apply {
                setOnClickListener {
                    ThrottleRegistry.submit { this@CustomToast.cancel() }
                }
            }


        } catch (e: NullPointerException) {
            // A missing view for either lookup ends here, because the !! throws a
            // NullPointerException that is turned into this exception.
            throw RuntimeException("textView must not be null")
        }


        // A resId of -1 means the text is used instead. When resId is -1 and the text is empty,
        // the layout's own text stays unchanged.
        if (resId != -1) {
            textView.setText(resId)
        } else if (text.length > 0) {
            textView.setText(text)
        }
    }

    companion object {
        /**
         * Held weakly so that this reference alone does not keep a closed toast in memory.
         */
        private var currentToast: WeakReference<Toast?>? = null

        /**
         * Passes -1 as resId so the given text string is shown.
         */
        fun create(context: Context, text: String, durationMillis: Long, layoutId: Int): CustomToast {
            return CustomToast(context, -1, durationMillis, text, layoutId)
        }


        private fun cancelActive() {
            currentToast?.get()?.apply {
                cancel()
            }
        }

        private fun storeToast(t: Toast) {
            currentToast = WeakReference<Toast?>(t)
        }

    }
}
