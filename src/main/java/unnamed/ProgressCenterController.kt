package unnamed

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.linecorp.sodacam.android.ganskin.GanSkinViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The GAN skin progress overlay over the edit render view: a spinner shown while the view model
 * requests the GAN skin image (status isLoading) and hidden otherwise.
 */
class ProgressCenterController(private val view: View) {
    private val spinner = ProgressBar(view.context).apply {
        isIndeterminate = true
        visibility = View.GONE
    }
    private var subscription: Disposable? = null

    init {
        (view as? ViewGroup)?.addView(spinner, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
    }

    /** Follows the view model's status; a later bind replaces the earlier one. */
    fun bind(viewModel: GanSkinViewModel) {
        subscription?.dispose()
        subscription = viewModel.status
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { status ->
                val loading = status.isLoading
                spinner.visibility = if (loading) View.VISIBLE else View.GONE
                view.visibility = if (loading) View.VISIBLE else View.GONE
            }
    }

    /** Stops following the view model. */
    fun stop() {
        subscription?.dispose()
        subscription = null
    }

    /** Stops and hides the overlay. */
    fun release() {
        stop()
        spinner.visibility = View.GONE
        view.visibility = View.GONE
    }
}
