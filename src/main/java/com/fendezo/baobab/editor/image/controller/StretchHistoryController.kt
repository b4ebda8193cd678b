/*
 * Turns the renderer's stretch off and resets it to 0 in onStart, and turns it back on in upper
 * mode with face detection in onStop. From onStop on, it also copies whether the filter chain can
 * undo or redo a stretch into two BehaviorSubjects, which start at false. Each change to the
 * render parameters is queued as a render task and then followed by requestRender.
 */
package com.fendezo.baobab.editor.image.controller

import unnamed.ImageEditRenderer
import unnamed.EditLifecycle
import com.linecorp.kuru.attribute.Releasable as Releasable2
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.subjects.BehaviorSubject as we0

class StretchHistoryController(renderer: ImageEditRenderer) : BaseImageController(renderer), EditLifecycle, Releasable2 {
    private var stretchSubscription: ix2? = null

    private var stretchPending = false

    private val disposables = c82()

    private val undoableState = we0.createDefault(false)

    private val redoableState = we0.createDefault(false)

    override fun onStart() {
        renderer.enqueueRenderTask {
            renderer.renderParam.stretchOn = false
            renderer.renderParam.stretch = 0f
        }

        renderer.requestRender()

        // clear disposes everything the container holds but leaves it usable, unlike the dispose
        // in release.
        disposables.clear()
    }

    override fun onStop() {
        // Disposing the earlier subscription first keeps repeated onStop calls from stacking
        // listeners on updateSignal.
        stretchSubscription?.dispose()
        stretchSubscription = renderer.updateSignal
                .subscribe {
                    val undo = renderer.filterChainKuru.chain.isUndoableStretch()
                    val redo = renderer.filterChainKuru.chain.isRedoableStretch()

                    undoableState.onNext(undo)
                    redoableState.onNext(redo)
                }

        renderer.enqueueRenderTask {
            renderer.setNeedFaceDetect(true)

            renderer.renderParam.stretchOn = true
            renderer.renderParam.stretchUpperMode = true

            stretchPending = false
        }

        renderer.requestRender()
    }

    override fun release() {
        disposables.dispose()
        stretchSubscription?.dispose()
    }
}
