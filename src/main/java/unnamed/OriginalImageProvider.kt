package unnamed

import com.fendezo.baobab.editor.image.ImageEditor

/**
 * The source image of one editing session as the engine sees it (ImageEditor.loadImages hands it
 * to the event bridge): the editor that renders it and the original's size and format.
 */
class OriginalImageProvider(val editor: ImageEditor, val info: OriginalImageInfo) {
    val width: Int get() = info.width
    val height: Int get() = info.height
    val isPng: Boolean get() = info.isPng
}
