package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * What a slider row of the skin retouch options asks of its owner: the drag, reported as the
 * bar's value, the item's stored value, and a signal to re-read it when the brush strength
 * changes.
 */
interface EPSkinRetouchSlideListener {
    /** Emits each time the brush strength changes; rows then read getCurrentValue again. */
    val flowOnNotifyChangeBrushStrength: Flow<Any?>

    fun onProgressChanged(item: SkinRetouchItem.BrushItem, value: Float)

    fun onStartTrackingTouch(item: SkinRetouchItem.BrushItem, value: Float)

    fun onStopTrackingTouch(item: SkinRetouchItem.BrushItem, value: Float)

    /** The item's stored value; null when none is stored, and the row then shows the default. */
    fun getCurrentValue(item: SkinRetouchItem.BrushItem): Flow<Float?>
}
