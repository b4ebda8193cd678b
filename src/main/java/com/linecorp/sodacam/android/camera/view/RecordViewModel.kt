package com.linecorp.sodacam.android.camera.view

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Activity-scoped readiness of video recording. The capture screen's top bar is shown only while
 * recording is ready, so it starts ready.
 */
class RecordViewModel : ViewModel() {
    private val recordReadySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

    fun isRecordReady(): Observable<Boolean> = recordReadySubject.distinctUntilChanged()
}
