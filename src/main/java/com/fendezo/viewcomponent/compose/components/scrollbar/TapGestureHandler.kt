package com.fendezo.viewcomponent.compose.components.scrollbar

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Handles tap gestures and triggers a callback when the press state changes.
 *
 * This function detects a tap gesture, invokes the provided [onPress] callback with `true` when the press
 * starts, and invokes it with `false` when the press is released or canceled.
 *
 * @param onPress A callback that is invoked with `true` when the press is detected and `false` when the press is released or canceled.
 * @param scrollList A callback that scrolls the list to the pressed vertical position.
 */
internal suspend fun PointerInputScope.handleTapGestures(
    onPress: (Boolean) -> Unit,
    scrollList: (Float) -> Unit,
) {
    // Only onPress is supplied, so every touch goes through the press handler. The list jumps on
    // touch down, not on release.
    detectTapGestures(
        onPress = { offset ->
            handlePress(offset, onPress, scrollList)
        },
    )
}
