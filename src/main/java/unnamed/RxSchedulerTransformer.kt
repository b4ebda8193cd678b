package unnamed

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Subscribes on the io scheduler and delivers on the main thread (RxUtils.applySchedulers as a
 * transformer for compose).
 */
class RxSchedulerTransformer<T> : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> = RxUtils.applySchedulers(upstream)
}
