package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.FaceDetectEventHandler as FaceDetectManager

/**
 * The image editor's face controller: it keeps the face count of the latest face-detect result
 * that the state manager publishes. dispose() stops following the results.
 */
class FaceController(
    renderer: EffectRenderer,
    private val stateManager: FaceDetectManager,
    private val eventBridge: KuruEngineEventBridge,
    private val aiFeatureRunner: AiFeatureRunner
) : BaseImageController(renderer) {

    private val disposables = CompositeDisposable()
    private val faceCountSubject = BehaviorSubject.createDefault(0)

    init {
        disposables.add(stateManager.getFilteredEvents().subscribe { faceCountSubject.onNext(it.faceCount()) })
    }

    fun faceCount(): Int = faceCountSubject.value ?: 0

    fun observeFaceCount(): Observable<Int> = faceCountSubject.distinctUntilChanged()

    fun dispose() {
        disposables.clear()
    }

    override fun release() {
        dispose()
    }
}
