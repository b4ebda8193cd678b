/*
 * Actions the face list UI handles: idle, loading toggle, error, scroll to an item, dismiss.
 */
package unnamed

sealed interface FaceListAction {
    object Idle : FaceListAction
    data class ShowLoading(val show: Boolean) : FaceListAction
    data class HandleError(val error: ErrorInfo) : FaceListAction
    data class ScrollFaceItem(val item: FaceListItem, val gravity: Int): FaceListAction
    object Dismiss : FaceListAction
}
