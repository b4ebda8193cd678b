package com.linecorp.sodacam.android.camera.view

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Activity-scoped split-screen switch of the capture screen; each change refreshes the makeup
 * (filter) items. Off at first.
 */
class SplitScreenViewModel : ViewModel() {
    private val splitScreenOnSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    fun isSplitScreenOn(): Observable<Boolean> = splitScreenOnSubject.hide()
}
