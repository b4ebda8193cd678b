package com.fendezo.viewcomponent.compose.components.scrollbar

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Handles drag gestures and triggers callbacks for drag events.
 *
 * This function detects vertical drag gestures and invokes the provided [onDrag] callback when a drag starts,
 * ends, or is canceled. It also calls [scrollList] to update the scroll position based on the drag gesture.
 *
 * @param onDrag A callback that is called when a drag gesture starts or ends. It receives a boolean
 * indicating the current state of the drag: `true` for ongoing and `false` for finished or canceled.
 * @param scrollList A callback to invoke when the drag gesture occurs, allowing the list to be scrolled
 * based on the drag position.
 */
internal suspend fun PointerInputScope.handleDragGestures(
    onDrag: (Boolean) -> Unit,
    scrollList: (Float) -> Unit,
) {
    // scrollList gets the absolute pointer y within this element, and the drag delta is ignored.
    // Consuming each change keeps parent gesture handlers from acting on it. End and cancel both
    // report false, so either way of finishing clears the drag flag.
    detectVerticalDragGestures(
        onDragStart = { onDrag(true) },
        onDragEnd = { onDrag(false) },
        onDragCancel = { onDrag(false) },
        onVerticalDrag = { change, _ ->
            scrollList(change.position.y)
            change.consume()
        },
    )
}
