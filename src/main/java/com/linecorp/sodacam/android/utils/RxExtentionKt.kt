package com.linecorp.sodacam.android.utils

import android.view.animation.Animation
import io.reactivex.Flowable
import io.reactivex.Single as a15
import io.reactivex.Observable as bi3
import io.reactivex.disposables.CompositeDisposable as lo0
import io.reactivex.android.schedulers.AndroidSchedulers as mb
import io.reactivex.disposables.Disposable as r41
import io.reactivex.Maybe as u43
import io.reactivex.schedulers.Schedulers as wi4

/**
 * Passes the receiver to disposable.b and returns nothing, so the call cannot be chained.
 */
fun r41.addTo(disposable: lo0) {
    disposable.add(this)
}

fun <T> a15<T>.observeOnIoThread(): a15<T> {
    return this.compose {
        it.observeOn(wi4.io())
    }
}

fun <T> u43<T>.observeOnMainThread(): u43<T> {
    return this.compose {
        it.observeOn(mb.mainThread())
    }
}

fun <T> a15<T>.observeOnMainThread(): a15<T> {
    return this.compose {
        it.observeOn(mb.mainThread())
    }
}

fun <T> bi3<T>.observeOnMainThread(): bi3<T> {
    return this.compose {
        it.observeOn(mb.mainThread())
    }
}

/**
 * setAnimationListener keeps one listener, so this replaces any earlier one. Start and repeat
 * events do nothing, and the runnable runs on every end.
 */
fun Animation.runOnAnimationEnd(runnable: Runnable) {
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {

        }

        override fun onAnimationEnd(animation: Animation?) {
            runnable.run()
        }

        override fun onAnimationRepeat(animation: Animation?) {

        }
    })
}

/**
 * The subscribeOn helpers use wi4.c(), the same value that observeOnIoThread uses.
 */
fun <T> u43<T>.subscribeOnIoThread(): u43<T> {
    return this.compose {
        it.subscribeOn(wi4.io())
    }
}

fun <T> bi3<T>.subscribeOnIoThread(): bi3<T> {
    return this.compose {
        it.subscribeOn(wi4.io())
    }
}

fun <T> a15<T>.subscribeOnIoThread(): a15<T> {
    return this.compose {
        it.subscribeOn(wi4.io())
    }
}

fun <T> Flowable<T>.subscribeOnIoThread(): Flowable<T> {
    return this.compose {
        it.subscribeOn(wi4.io())
    }
}
