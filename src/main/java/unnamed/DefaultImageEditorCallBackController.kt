package unnamed

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import com.fendezo.baobab.editor.image.ImageEditor
import com.linecorp.kuru.layer.CommandPushDetailType
import io.reactivex.Single

/**
 * The photo edit screen's callback controller, bound to the view lifecycle: pushes go to the
 * editor's render gate, and layer/history events request a new frame while the view is alive.
 */
class DefaultImageEditorCallBackController(
    private val imageEditor: ImageEditor,
    private val saveManager: PhotoSaveController,
    private val lifecycle: Lifecycle
) : ImageEditorCallBackController {

    /** Whether the editor's layer chain differs from the opened image (set by history events). */
    var isModified: Boolean = false
        private set

    override fun pushImage(
        bitmap: Bitmap,
        needFaceDetect: Boolean,
        forceUpdate: Boolean,
        layerIds: List<String>?,
        pushType: CommandPushDetailType,
        path: String,
        extraData: String
    ): Single<Bitmap> {
        imageEditor.getRenderGate()
            .setBitmap(bitmap, needFaceDetect, forceUpdate)
            .pushSnapshot(path, pushType, extraData)
        return imageEditor.awaitRender(bitmap)
    }

    override fun onLayerEvent(name: String, param: String) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            imageEditor.requestRender()
        }
    }

    override fun onRendered() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            imageEditor.updateLayers()
        }
    }

    override fun onHistoryChanged(modified: Boolean) {
        isModified = modified
    }
}
