package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import unnamed.ImageEditRenderer as EffectRenderer

/**
 * The transform tool of the image editor. ImageEditor tells it whether a finger is on the image;
 * while one is, each rendered frame is counted as part of the gesture.
 */
class TransformController(
    renderer: EffectRenderer,
    renderObservable: Observable<*>
) : BaseImageController(renderer) {

    private val touchingSubject = BehaviorSubject.createDefault(false)
    private val disposables = CompositeDisposable()
    private var framesWhileTouching = 0

    init {
        disposables.add(renderObservable.subscribe {
            if (touchingSubject.value == true) {
                framesWhileTouching++
            }
        })
    }

    fun setTouching(touching: Boolean) {
        if (touching && touchingSubject.value != true) {
            framesWhileTouching = 0
        }
        touchingSubject.onNext(touching)
    }

    fun isTouching(): Boolean = touchingSubject.value == true

    fun observeTouching(): Observable<Boolean> = touchingSubject.distinctUntilChanged()

    override fun release() {
        disposables.clear()
    }
}
