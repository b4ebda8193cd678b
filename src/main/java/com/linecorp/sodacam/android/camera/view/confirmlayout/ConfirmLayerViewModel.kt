package com.linecorp.sodacam.android.camera.view.confirmlayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel

import io.reactivex.subjects.PublishSubject

import unnamed.CaptureInfo
import unnamed.ConfirmImageData
import unnamed.ConfirmResult
import io.reactivex.subjects.BehaviorSubject as we0

@StabilityInferred(parameters = 0)
class ConfirmLayerViewModel : ViewModel() {
    val confirmResultSubject: PublishSubject<ConfirmResult> = PublishSubject.create()
    val dismissSubject: PublishSubject<Unit> = PublishSubject.create()
    val visibilitySubject: we0<Boolean> = we0.createDefault(false)

    var confirmResult: ConfirmResult? = null

    /**
     * The capture the confirm screen shows, set each time a picture is taken: it becomes the
     * pending confirm result that the confirm layer lays out (the root height as the preview top
     * margin, as the video confirm takes it; the watermark as the picture was drawn). A picture
     * with no high-resolution data is the preview frame taken now. (Guess: the result is published
     * at once.)
     */
    fun setImageData(imageData: ConfirmImageData) {
        val takenAt = System.currentTimeMillis()
        confirmResult = ConfirmResult(
            imageData.bitmap,
            object : CaptureInfo {
                override fun timestamp(): Long = takenAt
            },
            imageData.metadata != null,
            imageData.rootHeight,
            imageData.bottomLayoutHeight,
            imageData.isGalleryMode
        )
        publishConfirmResult()
    }

    /**
     * Dismisses only when a result is pending; with none, nothing is emitted.
     */
    fun reset() {
        confirmResult?.let {
            dismiss()
            confirmResult = null
        }
    }

    /** A new capture started: a confirm result still pending from the last take is dropped (reset). */
    fun onCaptureStarted() = reset()

    fun show() {
        visibilitySubject.onNext(true)
    }

    /**
     * The taken video's first frame is on screen, so the confirm layer counts as shown. (Guess: the
     * video confirm becomes visible at its first frame.)
     */
    fun onVideoFirstFrameRendered() = show()

    fun dismiss() {
        // dismissSubject fires before visibility turns false.
        dismissSubject.onNext(Unit)
        visibilitySubject.onNext(false)
    }

    /**
     * Emits nothing when no result is set. The result is not cleared, so repeated calls emit it
     * again.
     */
    fun publishConfirmResult() {
        confirmResult?.let {
            confirmResultSubject.onNext(it)
        }
    }
}
