package unnamed

import android.view.View
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/** VISIBLE when show is true, else GONE. */
fun View.showIf(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

/** VISIBLE when visible is true, else GONE. */
fun View.visibleIf(visible: Boolean) = showIf(visible)

fun View.gone() {
    visibility = View.GONE
}

/** Delivers the stream's values on the main thread, for the views that subscribe to it. */
fun <T> Observable<T>.subOnLatest(): Observable<T> = observeOn(AndroidSchedulers.mainThread())
