package com.linecorp.sodacam.android.studio.collection.viewmodel

import android.view.View
import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable as l08

class StudioCollectionViewModel : ViewModel() {
    /**
     * PublishSubject does not replay, so subscribers get only clicks emitted after they subscribe.
     */
    private val viewClicks = PublishSubject.create<View>()
    val pendingEvents = PublishSubject.create<Any>()

    fun getViewClicks(): l08<View> {
        return viewClicks
    }

    fun emitViewClick(view: View) {
        viewClicks.onNext(view)
    }

    /** The top bar's clicks (the list scrolls back to its start on each). */
    val topClickEvent: l08<View>
        get() = viewClicks

    fun onTopClick(view: View) = emitViewClick(view)

    /** One event per scroll step of the list; the screen debounces it before logging. */
    val scrollEvent: PublishSubject<Unit> = PublishSubject.create<Unit>()

}
