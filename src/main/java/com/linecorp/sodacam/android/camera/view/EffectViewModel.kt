package com.linecorp.sodacam.android.camera.view

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Activity-scoped stream of Fx effect changes, which the camera screen merges into the triggers
 * that re-check its top layer.
 */
class EffectViewModel : ViewModel() {

    private val effectChangeSubject: PublishSubject<FxEffect> = PublishSubject.create()

    fun effectChangeEvent(): Observable<FxEffect> = effectChangeSubject.hide()
}
