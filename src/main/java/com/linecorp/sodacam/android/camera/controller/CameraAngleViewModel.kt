package com.linecorp.sodacam.android.camera.controller

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import unnamed.we0

class CameraAngleViewModel : ViewModel() {
    val eventSubject = PublishSubject.create<Any>()

    val flippedSubject = we0.i(false)

    /**
     * Kept separately from flippedSubject; nothing here keeps the two in step.
     */
    var isFlipped: Boolean = false
}
