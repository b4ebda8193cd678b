/*
 * Holds state for template pages: a ready flag created with false as its default, and a refresh
 * stream backed by PublishSubject, which emits only to current subscribers.
 */
package com.linecorp.sodacam.android.studio.template

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable as EventStream
import unnamed.StateSubject

class StudioTemplateViewModel : ViewModel() {

    private val readySubject = StateSubject.createDefault<Boolean>(false)
    val readyObservable: EventStream<Boolean> = readySubject

    private val refreshSubject = PublishSubject.create<Unit>()
    val refreshObservable: EventStream<Unit> = refreshSubject

    fun requestRefresh() {
        refreshSubject.onNext(Unit)
    }

    fun setReady(ready: Boolean) {
        readySubject.onNext(ready)
    }
}
