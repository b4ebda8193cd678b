package unnamed

import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.linecorp.sodacam.android.utils.subscribeOnIoThread
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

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
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    @JvmStatic
    fun <T> applySchedulers(observable: Observable<T>): Observable<T> =
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** The Observable form of applySchedulers. */
    @JvmStatic
    fun <T> applyObservableSchedulers(observable: Observable<T>): Observable<T> = applySchedulers(observable)

    @JvmStatic
    fun <T> applySchedulers(single: Single<T>): Single<T> =
        single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Hides the source's own type (a subject, for example), so subscribers can only observe it.
     */
    @JvmStatic
    fun <T> observeOnMain(single: Single<T>): Single<T> = single.observeOnMainThread()

    fun <T> toObservable(source: Observable<T>): Observable<T> = source.hide()

    @JvmStatic
    fun <T> subscribeOnIo(single: Single<T>): Single<T> = single.subscribeOnIoThread()

    @JvmStatic
    fun <T> subscribeOnIo(maybe: Maybe<T>): Maybe<T> = maybe.subscribeOnIoThread()

    @JvmStatic
    fun <T> observeSingleOnMain(single: Single<T>): Single<T> = single.observeOnMainThread()

    @JvmStatic
    fun <T> subscribeSingleOnIo(single: Single<T>): Single<T> = single.subscribeOnIoThread()

    @JvmStatic
    fun <T> subscribeMaybeOnIo(maybe: Maybe<T>): Maybe<T> = maybe.subscribeOnIoThread()

    @JvmStatic
    fun <T> observeMaybeOnMain(maybe: Maybe<T>): Maybe<T> = maybe.observeOn(AndroidSchedulers.mainThread())

    /**
     * Hides the source's own type, as toObservable does for an Observable.
     */
    @JvmStatic
    fun <T> toSingle(source: Single<T>): Single<T> = source.hide()

    /**
     * The compose step its callers put after their io subscription: subscribes on the io scheduler
     * and delivers on the main thread, as applySchedulers.
     */
    @JvmStatic
    fun <T> composeMaybeSubscribeOnMain(single: Single<T>): Single<T> = applySchedulers(single)

    /** The Maybe runs on the io scheduler and delivers on the main thread. */
    @JvmStatic
    fun <T> scheduleMaybe(maybe: Maybe<T>): Maybe<T> = composeMaybeSubscribeOnMain(maybe)

    @JvmStatic
    fun <T> composeMaybeSubscribeOnMain(maybe: Maybe<T>): Maybe<T> =
        maybe.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * Extension forms of RxUtils.applySchedulers: subscribes on the io scheduler and delivers on the main thread.
 */
fun <T> Observable<T>.applySchedulers(): Observable<T> = RxUtils.applySchedulers(this)

fun <T> Single<T>.applySchedulers(): Single<T> = RxUtils.applySchedulers(this)

/**
 * Extension forms of RxUtils.composeMaybeSubscribeOnMain: subscribes on the io scheduler and delivers on the main thread.
 */
fun <T> Single<T>.composeMaybeSubscribeOnMain(): Single<T> = RxUtils.composeMaybeSubscribeOnMain(this)

fun <T> Maybe<T>.composeMaybeSubscribeOnMain(): Maybe<T> = RxUtils.composeMaybeSubscribeOnMain(this)
