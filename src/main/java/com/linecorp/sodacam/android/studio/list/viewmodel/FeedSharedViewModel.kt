/*
 * Shares a stream of Unit events between observers. emitEvent reaches only the current
 * subscribers, because a PublishSubject does not replay past events.
 */
package com.linecorp.sodacam.android.studio.list.viewmodel

import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class FeedSharedViewModel : ViewModel() {

    private val subject = PublishSubject.create<Unit>()
    val events: Observable<Unit> = subject

    fun emitEvent() {
        subject.onNext(Unit)
    }

    /** The presenters' name for emitEvent. */
    fun emit() = emitEvent()

    /** The like changes the feed lists redraw on. */
    val triggerObservable: Observable<Unit>
        get() = subject

    /** A template's like changed on some screen; the feed lists refresh their liked marks. */
    fun notifyLikeChanged() = emitEvent()
}
