package unnamed

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Throws NullPointerException when the subject holds no value.
 */
fun DefaultValueSubject<Any>.requireValue(): Any {
    return getValue()!!
}

/**
 * The Rx helpers that the camera, makeup and AI hair screens call by this name: main-thread
 * delivery, a subject's current value, and collecting disposables.
 */
object RxExtensions {
    /**
     * The subject's current value; throws when it holds none.
     */
    @JvmStatic
    fun <T : Any> requireValue(subject: BehaviorSubject<T>): T = RxValues.requireValue(subject)

    @JvmStatic
    fun <T> observeOnMain(observable: Observable<T>): Observable<T> = RxUtils.observeOnMain(observable)

    @JvmStatic
    fun <T> observeOnMainSingle(single: Single<T>): Single<T> = single.observeOn(AndroidSchedulers.mainThread())

    @JvmStatic
    fun <T> applyMainThread(observable: Observable<T>): Observable<T> = observable.observeOn(AndroidSchedulers.mainThread())

    @JvmStatic
    fun addTo(disposable: Disposable, container: CompositeDisposable) = RxUtils.addTo(disposable, container)
}
