package unnamed

import android.graphics.Bitmap
import com.linecorp.kuru.layer.CommandPushDetailType
import io.reactivex.Single

/**
 * The edit screen's callbacks into the image editor: it pushes images into the editor's layer chain
 * and listens to the editor's layer, render and history events.
 */
interface ImageEditorCallBackController :
    EditorCallbackRelay.LayerListener, RenderListener, EditorCallbackRelay.HistoryListener {

    /**
     * Sets [bitmap] as the editor's input and pushes it as a snapshot of [pushType] with the file at
     * [path]; the returned single gives the bitmap back once the editor has rendered it.
     */
    fun pushImage(
        bitmap: Bitmap,
        needFaceDetect: Boolean,
        forceUpdate: Boolean,
        layerIds: List<String>?,
        pushType: CommandPushDetailType,
        path: String,
        extraData: String = ""
    ): Single<Bitmap>
}
