/*
 * Extension helpers that apply common scheduler choices to RxJava types through compose. Most move
 * where results are observed to the Android main thread or the io pool, or move subscription to
 * the io pool. One extension adds a Disposable to a CompositeDisposable so callers can keep the
 * chain fluent.
 */
package unnamed

import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a
import io.reactivex.android.schedulers.AndroidSchedulers as oe
import io.reactivex.Completable as p52
import io.reactivex.Flowable as t05
import io.reactivex.schedulers.Schedulers as wf9
import io.reactivex.Maybe as wk7

inline fun <reified T : Any> t05<T>.composeFlowableObserveOnMain(): t05<T> =
    compose {
        it.observeOn(oe.mainThread())
    }

inline fun <T : Any> m8a<T>.composeSingleObserveOnMain(): m8a<T> =
    compose {
        it.observeOn(oe.mainThread())
    }

inline fun <T : Any> l08<T>.composeObservableObserveOnMain(): l08<T> =
    compose {
        it.observeOn(oe.mainThread())
    }

inline fun <T : Any> wk7<T>.composeMaybeObserveOnMain(): wk7<T> =
    compose {
        it.observeOn(oe.mainThread())
    }

/**
 * subscribeOn moves the subscription and upstream work onto the io pool, wherever it sits in the
 * chain; unlike its siblings, this one is not inline.
 */
fun p52.composeCompletableSubscribeOnIo(): p52 {
    return compose {
        it.subscribeOn(wf9.io())
    }
}

inline fun <T : Any> m8a<T>.composeSingleSubscribeOnIo(): m8a<T> =
    compose {
        it.subscribeOn(wf9.io())
    }

inline fun <T : Any> l08<T>.composeObservableSubscribeOnIo(): l08<T> =
    compose {
        it.subscribeOn(wf9.io())
    }

inline fun <T : Any> wk7<T>.composeMaybeSubscribeOnIo(): wk7<T> =
    compose {
        it.subscribeOn(wf9.io())
    }

/**
 * The parameter is the composite, and the receiver is added to it, so disposing the composite
 * disposes this subscription too.
 */
fun ix2.addToDisposables(disposable: c82) {
    disposable.add(this)
}

inline fun <T : Any> l08<T>.composeObservableObserveOnIo(): l08<T> =
    compose {
        it.observeOn(wf9.io())
    }

inline fun <T : Any> m8a<T>.composeSingleObserveOnIo(): m8a<T> =
    compose {
        it.observeOn(wf9.io())
    }

inline fun <T : Any> m8a<T>.composeSingleSubscribeOnMain(): m8a<T> =
    compose {
        it.subscribeOn(oe.mainThread())
    }
