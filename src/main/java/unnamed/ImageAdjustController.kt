/*
 * Sets the renderer filter chain's adjust VIP types to the kuru values of every ImageAdjustType,
 * as a queued render task followed by a render request, and sets them again whenever the
 * controller stops.
 */
package unnamed

import com.fendezo.baobab.editor.image.ImageAdjustType
import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.disposables.CompositeDisposable as c82

open class ImageAdjustController(renderer: ImageEditRenderer) : BaseImageController(renderer) {
    private val adjustmentQueue = c82()

    private fun applyAdjustVipTypes() {
        renderer.filterChainKuru.chain.setAdjustVipTypes(ImageAdjustType.values().map { it.kuruValue }.toIntArray())
    }

    fun initAdjustVipTypes() {
        renderer.enqueueRenderTask { applyAdjustVipTypes() }
        renderer.requestRender()
    }

    override fun onStop() {
        initAdjustVipTypes()
    }

    override fun release() {
        // CompositeDisposable.clear disposes whatever the queue holds and leaves the queue usable
        // for later additions.
        adjustmentQueue.clear()
    }
}
