package unnamed

import com.fendezo.baobab.editor.image.retouch.RetouchBrushType
import com.linecorp.sodacam.android.ep.model.EPSkinToneType
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.undoredo.SkinToneUndoRedoItem

/**
 * What the skin tone page asks its screen to do: the skin tone view model sends brush, value and
 * mode changes, and the skin tone undo/redo view model sends the steps it undoes and redoes.
 */
sealed interface SkinToneEvent {
    data class SetBrushType(val brushType: RetouchBrushType) : SkinToneEvent

    data class UpdateAutoValue(val type: EPSkinToneType, val value: Float) : SkinToneEvent

    data class UpdateManualValue(val type: EPSkinToneType, val value: Float) : SkinToneEvent

    data object EnterAutoMode : SkinToneEvent

    data class EnterManualMode(val brushType: RetouchBrushType) : SkinToneEvent

    /** Undo of a manual step: the manual values before it. */
    data class ManualUndo(val item: SkinToneUndoRedoItem.Manual) : SkinToneEvent

    /** Redo of a manual step. */
    data class ManualRedo(val item: SkinToneUndoRedoItem.Manual) : SkinToneEvent

    /** An auto value to apply again: the old value on undo, the new one on redo. */
    data class AutoSkinTone(val type: EPSkinToneType, val value: Float) : SkinToneEvent
}
