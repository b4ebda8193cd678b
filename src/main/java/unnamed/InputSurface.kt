package unnamed

import android.view.Surface

/**
 * The encoder's input Surface as an EGL window, on its own EglCore that shares the editor's
 * context (editInfo.eglCore) so the edit textures can be drawn into it. release frees the window,
 * the Surface and the EglCore.
 */
class InputSurface(surface: Surface, editInfo: EditInfo) :
    RecordEncoder(EglCore(editInfo.eglCore?.eglContext), surface, true) {

    fun unmakeCurrent() {
        eglCore.makeNothingCurrent()
    }

    override fun release() {
        super.release()
        eglCore.release()
    }
}
