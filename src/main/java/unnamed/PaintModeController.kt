/*
 * Switches the image renderer in and out of paint mode. onStart cancels any paint subscription,
 * clears the post-edit paint and turns painting off. onStop does the opposite: it turns painting
 * on and subscribes to renderer updates. While painting is on, each update emits a paint event and
 * refreshes the undo and redo availability from the filter chain. release only drops the
 * subscription and leaves the renderer state untouched.
 */
package unnamed

import com.linecorp.kuru.VoidType
import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.Disposable as SubscriptionHandle
import com.linecorp.kuru.attribute.Releasable

class PaintModeController constructor(
    renderer: ImageEditRenderer
) : BaseImageController(renderer), EditLifecycle, Releasable {
    /**
     * Undo and redo both start as unavailable until the first paint update reports otherwise.
     */
    private val undoEnabledSubject: DefaultValueSubject<Boolean> = DefaultValueSubject.createDefault(false)
    private val redoEnabledSubject: DefaultValueSubject<Boolean> = DefaultValueSubject.createDefault(false)
    private val paintEventSubject: PublishSubject<VoidType> = PublishSubject.create()

    private var paintDisposable: SubscriptionHandle? = null

    override fun onStart() {
        paintDisposable?.dispose()
        paintDisposable = null

        // The reset is queued on the renderer, and requestRender follows so the change is drawn on
        // the next render instead of waiting for an unrelated one.
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.resetPostEditPaint()
            renderer.renderParam.paintOn = false
        }
        renderer.requestRender()
    }

    override fun onStop() {
        // Any earlier subscription is disposed first, so repeated onStop calls never leave two
        // subscribers emitting duplicate events.
        paintDisposable?.dispose()
        // Filtering on paintOn means updates that arrive while painting is off produce no paint
        // event and no undo or redo refresh.
        paintDisposable = renderer.updateSignal.filter { renderer.renderParam.paintOn }
            .subscribe {
                paintEventSubject.onNext(VoidType.I)
                undoEnabledSubject.onNext(renderer.filterChainKuru.chain.isUndoablePostEditPaint)
                redoEnabledSubject.onNext(renderer.filterChainKuru.chain.isRedoablePostEditPaint)
            }

        renderer.enqueueRenderTask { renderer.renderParam.paintOn = true }
        renderer.requestRender()
    }

    override fun release() {
        paintDisposable?.dispose()
        paintDisposable = null
    }
}
