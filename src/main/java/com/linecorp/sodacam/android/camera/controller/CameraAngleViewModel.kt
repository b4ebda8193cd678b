package com.linecorp.sodacam.android.camera.controller

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.BehaviorSubject as we0

class CameraAngleViewModel : ViewModel() {
    val eventSubject = PublishSubject.create<Any>()

    val flippedSubject = we0.createDefault(false)

    /**
     * Kept separately from flippedSubject; nothing here keeps the two in step.
     */
    var isFlipped: Boolean = false

    /**
     * Whether the current camera supports changing the angle; starts false until the controller
     * publishes it.
     */
    private val angleEnabledSubject = we0.createDefault(false)

    fun getAngleEnabledSubject(): we0<Boolean> = angleEnabledSubject

    /**
     * Whether the zoom panel is open; starts closed.
     */
    private val zoomSubject = we0.createDefault(false)

    fun zoomState(): we0<Boolean> = zoomSubject
}
