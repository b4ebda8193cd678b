package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushSize
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.model.EPSkinRetouchBrushType
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo.SkinRetouchAction

/**
 * What the skin retouch page asks its screen to apply: the skin retouch view model sends the
 * selected item, brush size and values, and the skin retouch undo/redo view model sends the steps
 * it redoes (added) and undoes (changed).
 */
sealed interface SkinRetouchEvent {
    data class BrushSize(val size: EPSkinRetouchBrushSize) : SkinRetouchEvent

    /** The default item was chosen: the retouch is cleared. */
    data object Clear : SkinRetouchEvent

    data class Select(
        val item: SkinRetouchItem,
        val type: EPSkinRetouchBrushType,
        val brushSize: EPSkinRetouchBrushSize,
        val value: Float,
    ) : SkinRetouchEvent

    /** touchUp is true once the change is finished (the finger lifted). */
    data class Value(val item: SkinRetouchItem, val value: Float, val touchUp: Boolean) : SkinRetouchEvent

    data class ItemAdded(val action: SkinRetouchAction) : SkinRetouchEvent

    data class ItemChanged(val action: SkinRetouchAction) : SkinRetouchEvent
}
