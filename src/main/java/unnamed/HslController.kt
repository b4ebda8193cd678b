/*
 * Image-editor controller that keeps HSL node parameters and switches the HSL layer's visibility
 * through tasks queued on the renderer.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChainWrapper
import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class HslController(renderer: ImageEditRenderer) : BaseImageController(renderer) {

    private val hslParam = KuruRenderChainWrapper.ImageHSLNode.Param()
    private val changeSubject: Subject<Boolean> = PublishSubject.create<Boolean>().toSerialized()
    private val visibilitySubject: PublishSubject<Boolean> = PublishSubject.create()

    var visible: Boolean = true
        set(value) {
            // The new value is stored only when the renderer's chain exists; otherwise the
            // assignment is dropped and visible keeps its old value. The chain update and the
            // visibility event both happen inside the queued task, not on the setter's thread.
            renderer.filterChainKuru.chain?.let { chain ->
                field = value
                renderer.enqueueRenderTask(Runnable { chain.setImageHSLVisible(value); visibilitySubject.onNext(value); })
                renderer.requestRender()
            }
        }

    override fun release() {}

    companion object {
        private val colors = KuruRenderChainWrapper.ImageHSLNode.Param.COLORS_INT.toList()
    }
}
