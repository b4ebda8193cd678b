package com.fendezo.viewcomponent.compose.components.scrollbar

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

/**
 * Handles a press on the track and triggers a callback when the press state changes.
 *
 * This function invokes the provided [onPress] callback with `true` when the press starts, scrolls the list
 * to the pressed position, and invokes [onPress] with `false` when the press is released or canceled.
 *
 * @param offset The position of the press.
 * @param onPress A callback that is invoked with `true` when the press is detected and `false` when the press is released or canceled.
 * @param scrollList A callback that scrolls the list to the given vertical position.
 */
internal suspend fun PressGestureScope.handlePress(
    offset: Offset,
    onPress: (Boolean) -> Unit,
    scrollList: (Float) -> Unit,
) {
    // The pressed flag is set before the list moves, so code observing the scroll already sees the
    // press.
    onPress(true)
    scrollList(offset.y)
    try {
        tryAwaitRelease()
    } finally {
        // The finally block clears the pressed flag even if the gesture coroutine is cancelled, so
        // the flag cannot stay set.
        onPress(false)
    }
}
