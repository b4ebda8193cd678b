/*
 * Runs the patch edit mode on top of BaseImageController by turning engine events named "patch"
 * into brush events on an internal stream. onStart clears the patch and brush flags and the
 * renderer's editPatchOn setting, and detaches the listener from the engine bridge. onStop
 * attaches the listener again.
 */
package unnamed

import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.subjects.PublishSubject
import com.linecorp.kuru.attribute.Releasable

class EditPatchController(
    renderer: ImageEditRenderer,
    private val kuruEngineEventBridge: EngineEventHandler
) : BaseImageController(renderer), Releasable {

    private val patchEnabledSubject: DefaultValueSubject<Boolean> = DefaultValueSubject.createDefault(false)
    private val brushEnabledSubject: DefaultValueSubject<Boolean> = DefaultValueSubject.createDefault(false)

    private val eventSubject = PublishSubject.create<Any>()

    private val bridgeListener: EventHandler2 = object : EventHandler2 {

        override fun isNameForMe(name: String): Boolean {
            // The name must match exactly, so "Patch" does not match.
            return name == "patch"
        }

        override fun onEvent(arg: String) {
            // An argument that starts with "brush.end", such as "brush.end:3", becomes a
            // BrushEndEvent. Every other argument, including an empty one, becomes a plain
            // BrushEvent.
            if (arg.startsWith(BRUSH_END_EVENT_ID)) {
                eventSubject.onNext(BrushEndEvent(arg))
            } else {
                eventSubject.onNext(BrushEvent(arg))
            }
        }

        override fun apply(name: String, arg: String): String {
            return ""
        }
    }

    override fun onStart() {
        kuruEngineEventBridge.removeListener(bridgeListener)
        patchEnabledSubject.onNext(false)
        brushEnabledSubject.onNext(false)
        renderer.renderParam.editPatchOn = false
    }

    override fun onStop() {
        kuruEngineEventBridge.addListener(bridgeListener)
    }

    public override fun release() {
        // Noop
    }

    companion object {
        private const val BRUSH_END_EVENT_ID: String = "brush.end"
    }

    open class BrushEvent(private val event: String)

    /**
     * Because this is a subclass, anything that handles BrushEvent also receives end events.
     */
    class BrushEndEvent(event: String) : BrushEvent(event)
}
