package unnamed

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Rx helpers (through RxUtils): tie a subscription to a container, and pick the threads a stream
 * runs and delivers on.
 */
/**
 * The disposable is disposed with the container (the two-argument form that ScrollContentFragment calls).
 */
fun addToDisposables(disposable: Disposable, container: CompositeDisposable) = RxUtils.addTo(disposable, container)

object DisposableUtils {

    /**
     * The disposable is disposed with the container.
     */
    @JvmStatic
    fun addTo(disposable: Disposable, container: CompositeDisposable) = RxUtils.addTo(disposable, container)

    @JvmStatic
    fun addToDisposables(disposable: Disposable, container: CompositeDisposable) = RxUtils.addTo(disposable, container)

    @JvmStatic
    fun <T> observeOnMainThread(observable: Observable<T>): Observable<T> = RxUtils.observeOnMain(observable)

    /**
     * Runs on the io scheduler and delivers on the main thread.
     */
    @JvmStatic
    fun <T> ioSchedule(single: Single<T>): Single<T> = RxUtils.applySchedulers(single)
}
