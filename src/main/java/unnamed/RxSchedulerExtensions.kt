package unnamed

import io.reactivex.Observable
import io.reactivex.Single

/**
 * Extension forms of RxUtils.applySchedulers: the work runs on the io scheduler and its result is
 * delivered on the main thread.
 */
fun <T> Single<T>.applySingleSchedulers(): Single<T> = RxUtils.applySchedulers(this)

fun <T> Observable<T>.applyObservableSchedulers(): Observable<T> = RxUtils.applySchedulers(this)
