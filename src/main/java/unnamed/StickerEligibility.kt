/*
 * Exposes one predicate that decides from a sticker's editor metadata and draw type whether the
 * sticker can be edited.
 */
package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.DrawType
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import java.util.concurrent.ConcurrentHashMap

/**
 * Decides whether a sticker item can be edited.
 */
object StickerEligibility {
    private val cache = ConcurrentHashMap<Any, Any>()

    /**
     * All five conditions must hold: a refId above zero, not from the local gallery, not a Giphy
     * image, any draw type except CLEAR_DEPTH, and any edit type except BRUSH.
     */
    fun canEdit(data: StickerItem): Boolean {
        val editor = data.editor
        return editor.refId > 0L
                && !editor.isFromLocalGallery
                && !editor.isGiphyImage
                && data.drawType != DrawType.CLEAR_DEPTH
                && editor.editType != StickerItem.EditType.BRUSH
    }
}
