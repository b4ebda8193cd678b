/*
 * A sealed set of editor events: the objects carry no data, while the data classes carry a touch
 * guide's scale and feather, a hair item to scroll to, or an error.
 */
package unnamed

import unnamed.ErrorInfo as EnhanceErrorType

sealed interface EditorEvent {

    data object EnterBrushMode: EditorEvent
    data object ExitBrushMode: EditorEvent
    data object StartDiffAnimation: EditorEvent
    data object ShowPreviewTouchGuideView: EditorEvent
    data class UpdatePreviewTouchGuideViewSize(
        val scale: Float,
        val feather: Float
    ): EditorEvent

    data object ShowBrushModeTooltip: EditorEvent

    data class ScrollHairItem(
        val item: AiHairItem
    ): EditorEvent

    data class HandleError(
        val error: EnhanceErrorType
    ): EditorEvent
}
