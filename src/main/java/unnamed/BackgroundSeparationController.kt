/*
 * Sets up a background separation image controller that keeps a disposable group and five boolean
 * state subjects. Starting it disposes earlier subscriptions, queues a render task that switches
 * off both background separation flags, then renders the content. Releasing it disposes the
 * subscriptions.
 */
package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.disposables.CompositeDisposable as DisposableGroup

class BackgroundSeparationController(renderer: ImageEditRenderer) : BaseImageController(renderer) {

    private var disposables = DisposableGroup()

    private val firstFlagSubject = StateSubject.createDefault<Boolean>(false)
    private val secondFlagSubject = StateSubject.createDefault<Boolean>(false)
    private val thirdFlagSubject = StateSubject.createDefault<Boolean>(false)
    private val fourthFlagSubject = StateSubject.createDefault<Boolean>(false)
    private val fifthFlagSubject = StateSubject.createDefault<Boolean>(false)

    override fun onStart() {
        disposables.dispose()
        // Reset the background separation flags on the render side
        renderer.enqueueRenderTask {
            renderer.renderParam.editBGSeparationOn = false
            renderer.renderParam.editBGSeparationTempOn = false
        }
        renderContent()
    }

    override fun release() {
        disposables.dispose()
    }
}
