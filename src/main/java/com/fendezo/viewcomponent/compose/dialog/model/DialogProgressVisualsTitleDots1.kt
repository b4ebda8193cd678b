/*
 * Loops a dot count until the scope's coroutine is cancelled.
 */
package com.fendezo.viewcomponent.compose.dialog.model

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.animateTitleDots1(dotCount: MutableIntState) {
    while (isActive) {
        // Waiting first means the count changes only after 500 ms.
        delay(500)
        // Modulo keeps the count in 0 to 3, so 3 wraps to 0.
        dotCount.value = (dotCount.value + 1) % 4
    }
}
