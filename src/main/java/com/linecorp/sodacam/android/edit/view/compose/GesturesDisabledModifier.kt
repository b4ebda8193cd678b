/*
 * When enabled is true, wraps the modifier in a pointer handler that consumes every pointer
 * change, so content under it gets no gestures; when false, the modifier comes back unchanged.
 */
package com.linecorp.sodacam.android.edit.view.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput

import unnamed.ComposeModifierFactory

class GesturesDisabledModifier(private val enabled: Boolean) : ComposeModifierFactory {

    override fun invoke(modifier: Modifier, composer: Composer, flag: Int): Modifier {
        // replace group around the composed modifier's content
        composer.startReplaceGroup(-1993377861)
        val result = if (!enabled) {
            modifier
        } else modifier.pointerInput(Unit) {
            awaitPointerEventScope {
                // The loop never exits on its own; it ends only when pointerInput cancels its
                // coroutine.
                while (true) {
                    // The Initial pass runs before children see the event, so consuming here comes
                    // first.
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    event.changes.forEach { it.consume() }
                }
            }
        }
        composer.endReplaceGroup()
        return result
    }
}
