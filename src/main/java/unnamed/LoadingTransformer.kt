package unnamed

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Delivers a stream's values on the main thread, where the screens apply them to their views
 * (paddings, banner heights).
 */
class LoadingTransformer<T> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.observeOn(AndroidSchedulers.mainThread())
}
