/*
 * Exposes the renderer's background scale as Rx streams for the layer editor. Renderer events are
 * turned into the current scale only while no render is running. The drag streams also need the
 * layer editor to be visible, and the draggable stream also needs it not to be locked. Values
 * pushed into scaleSubject skip all of these filters. The visibility subscription made in init and
 * the callbacks added by show live in disposables until release.
 */
package unnamed

import unnamed.LayerEvent as BaseEvent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import com.linecorp.kuru.attribute.Releasable
import unnamed.ImageEditRenderer as EffectRenderer

class BackgroundScaleController(
    private val renderer: EffectRenderer,
    layerEditorEvent: Observable<BaseEvent?>
) : Releasable {
    /**
     * Set only from LayerEditorEvent in init, and read by the drag stream filters.
     */
    private var layerEditorVisible = false
    private var suppressed = false
    private var locked = false
    private val disposables = CompositeDisposable()

    private val scaleSubject = PublishSubject.create<Float>()
    private val backgroundMovedSubject = PublishSubject.create<Boolean>()

    val backgroundScale: Float
        get() = renderer.editorState().chain.backgroundScale

    init {
        val disposable = layerEditorEvent
            .filter { it is LayerEditorEvent }
            .cast(LayerEditorEvent::class.java)
            .subscribe { event ->
                layerEditorVisible = event.isVisible
            }
        RxUtils.addTo(disposable, disposables)
    }

    /**
     * Emits true when the scale is not equal to 1 per FloatComparisons, so 1.5 gives true and 1.0
     * gives false.
     */
    fun observeBackgroundScale(): Observable<Boolean> {
        return Observable.merge<Float>(
            renderer.events()
                .filter { !renderer.isRendering }
                .map { renderer.editorState().chain.backgroundScale }, scaleSubject
        )
            .map { scale -> !FloatComparisons.isEqual(scale, 1f) }
    }

    fun observeDragScale(): Observable<Float> {
        return Observable.merge<Float>(
            renderer.events()
                .filter { this.layerEditorVisible && !renderer.isRendering && !suppressed }
                .map { renderer.editorState().chain.backgroundScale },
            scaleSubject
        )
    }

    fun observeDraggableScale(): Observable<Float> {
        return Observable.merge<Float>(
            renderer.events()
                .filter { this.layerEditorVisible && !renderer.isRendering && !suppressed && !locked }
                .map { renderer.editorState().chain.backgroundScale },
            scaleSubject
        )
    }

    /**
     * Pushes the current scale into all three observe streams at once, past their visibility and
     * lock filters.
     */
    fun publishState() {
        scaleSubject
            .onNext(
                (renderer.editorState().chain.backgroundScale)!!
            )
        backgroundMovedSubject
            .onNext((renderer.editorState().chain.isBackgroundMoved)!!)
    }

    fun show(resetScale: Boolean = true, callback: (() -> Unit)? = null) {
        // The reset runs on the render thread, and the callback waits for the next renderer event
        // rather than running at once.
        renderer.runOnRenderThread {
            if (resetScale) {
                renderer.editorState().chain.resetBackgroundScale()
                publishState()
            }

            callback?.let { action ->
                val disposable = renderer.events().take(1).subscribe { action() }
                RxUtils.addTo(disposable, disposables)
            }
        }
        renderer.requestRender()
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    override fun release() {
        disposables.dispose()
    }
}
