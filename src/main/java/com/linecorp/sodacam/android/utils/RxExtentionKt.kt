package com.linecorp.sodacam.android.utils

import android.view.animation.Animation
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

fun a15<Any>.observeOnIoThread(): a15<Any> {
    return this.e {
        it.observeOn(wi4.io())
    }
}

fun u43<Any>.observeOnMainThread(): u43<Any> {
    return this.c {
        it.observeOn(mb.mainThread())
    }
}

fun a15<Any>.observeOnMainThread(): a15<Any> {
    return this.e {
        it.observeOn(mb.mainThread())
    }
}

fun bi3<Any>.observeOnMainThread(): bi3<Any> {
    return this.o {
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
fun u43<Any>.subscribeOnIoThread(): u43<Any> {
    return this.c {
        it.subscribeOn(wi4.io())
    }
}

fun bi3<Any>.subscribeOnIoThread(): bi3<Any> {
    return this.o {
        it.subscribeOn(wi4.io())
    }
}

fun a15<Any>.subscribeOnIoThread(): a15<Any> {
    return this.e {
        it.subscribeOn(wi4.io())
    }
}
