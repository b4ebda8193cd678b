package unnamed

import android.view.View
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.view.widget.PercentProgressView
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.IOException

/**
 * The camera screen's progress overlay for a remote (server) request: it inflates its stub on the
 * first show, shows the step progress as a percent, and emits a cancel event when its close
 * button is pressed. The owner cancels the request on that event and dismisses the overlay.
 */
class RemoteAsyncProgressHandler(private val stub: ViewStub) {
    private var layout: View? = null
    private var progressView: PercentProgressView? = null
    private var progressText: TextView? = null
    private val cancelEvents: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Emits once each time the close button is pressed.
     */
    fun getEvents(): Observable<Unit> = cancelEvents

    private fun inflateLayout(): View {
        layout?.let { return it }
        val inflated = stub.inflate()
        progressView = inflated.findViewById(R.id.progress)
        progressText = inflated.findViewById(R.id.progress_text)
        inflated.findViewById<ImageButton>(R.id.close_btn)?.setOnClickListener { cancelEvents.onNext(Unit) }
        layout = inflated
        return inflated
    }

    fun show() {
        val view = inflateLayout()
        progressView?.setProgress(0)
        progressText?.text = "0%"
        view.visibility = View.VISIBLE
    }

    /**
     * current of total steps done; a total of 0 or less shows 0%.
     */
    fun updateProgress(current: Int, total: Int, bytes: Long) {
        val percent = if (total > 0) (current * 100 / total).coerceIn(0, 100) else 0
        progressView?.setProgress(percent)
        progressText?.text = "$percent%"
    }

    fun dismiss() {
        layout?.visibility = View.GONE
    }

    fun isInProgress(): Boolean = layout?.visibility == View.VISIBLE

    /**
     * Hides the overlay and tells the user that the request failed: a network failure asks to
     * check the connection, anything else is a temporary error. Only OK dismisses the dialog.
     */
    fun showError(activity: FragmentActivity, error: Throwable) {
        dismiss()
        val message = if (error is IOException) R.string.alert_network_error else R.string.studio_temporary_error
        CustomAlertDialog.Builder(activity)
            .setContentRes(message)
            .setPositiveButton(R.string.common_ok) { _, _ -> }
            .setCancelable2(false)
            .show()
    }
}
