/*
 * Turns a tap into a toggle request: each tap is logged, and only when enabled does the callback
 * receive the opposite of the isChecked value this call captured.
 */
package com.fendezo.viewcomponent.compose.button.check

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import unnamed.Logger

internal suspend fun PointerInputScope.detectCheckButtonTap(
    enabled: Boolean,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    detectTapGestures(
        onTap = {
            Logger.log("enabled : $enabled isChecked : $isChecked")
            if (enabled)
                onCheckedChange(isChecked.not())
        },
    )
}
