package unnamed

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object RxUtils {
    /**
     * The disposable is disposed with the container.
     */
    @JvmStatic
    fun addTo(disposable: Disposable, container: CompositeDisposable) {
        container.add(disposable)
    }

    @JvmStatic
    fun <T> observeOnMain(observable: Observable<T>): Observable<T> =
        observable.observeOn(AndroidSchedulers.mainThread())

    /**
     * Hides the source's own type (a subject, for example), so subscribers can only observe it.
     */
    @JvmStatic
    fun <T> toObservable(source: Observable<T>): Observable<T> = source.hide()
}
