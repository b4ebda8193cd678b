package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import unnamed.ImageEditRenderer as EffectRenderer

/**
 * The image editor's text controller. It keeps the text style applied last in the session state
 * and publishes each change.
 */
class TextEditController(
    renderer: EffectRenderer,
    private val sessionState: EditSessionState,
    private val frameSelector: FrameSelector,
    private val coreController: CoreEditController
) : BaseImageController(renderer) {

    private val changes = BehaviorSubject.createDefault(sessionState.currentTextStyle)

    fun getCurrentStyle(): String = sessionState.currentTextStyle

    fun setCurrentStyle(style: String) {
        sessionState.currentTextStyle = style
        changes.onNext(style)
        requestRender()
    }

    fun observeChanges(): Observable<String> = changes.distinctUntilChanged()

    /** Holds no subscription or resource of its own. */
    override fun release() {}
}
