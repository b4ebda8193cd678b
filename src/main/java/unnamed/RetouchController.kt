package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import unnamed.ImageEditRenderer as EffectRenderer

/**
 * The image editor's retouch controller. It follows the surface readiness that ImageEditor gives
 * it and redraws the retouched image each time the surface becomes ready again.
 */
class RetouchController(
    renderer: EffectRenderer,
    private val surfaceReady: BehaviorSubject<Boolean>
) : BaseImageController(renderer) {

    private val disposables = CompositeDisposable()

    init {
        disposables.add(surfaceReady.distinctUntilChanged().filter { it }.subscribe { requestRender() })
    }

    fun isSurfaceReady(): Boolean = surfaceReady.value == true

    override fun release() {
        disposables.clear()
    }
}
