package unnamed

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Delivers the stream's items on the main thread, for subscribers that update views with them
 * (seek bar visibility, cutout and status bar heights, makeup changes).
 */
class MakeupStreamTransformer<T> : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> = RxUtils.observeOnMain(upstream)
}
