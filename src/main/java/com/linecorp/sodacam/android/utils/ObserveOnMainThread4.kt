/*
 * Function object that returns upstream.n(mb.c()) as a Publisher, for callers that expect a
 * function.
 */
package com.linecorp.sodacam.android.utils

import org.reactivestreams.Publisher
import io.reactivex.android.schedulers.AndroidSchedulers as mb
import io.reactivex.Flowable as sw1

// Moves delivery of the upstream's items onto the main thread.
internal object ObserveOnMainThread4 : (sw1<Any>) -> Publisher<Any> {
    override fun invoke(upstream: sw1<Any>): Publisher<Any> = upstream.observeOn(mb.mainThread())
}
