package com.linecorp.sodacam.android.camera.view

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Activity-scoped stream of content changes (the id of the content that changed), which the
 * camera screen hands to its confirm controller on the main thread.
 */
class ContentViewModel : ViewModel() {

    private val contentChangeSubject: PublishSubject<Long> = PublishSubject.create()

    fun contentChanges(): Observable<Long> = contentChangeSubject.hide()
}
