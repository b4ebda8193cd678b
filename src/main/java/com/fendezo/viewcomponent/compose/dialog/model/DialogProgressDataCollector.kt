package com.fendezo.viewcomponent.compose.dialog.model

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow

// For each emission, steps the progress after every delay until it reaches totalSteps.
internal suspend fun Flow<*>.collectProgress(
    progress: MutableIntState,
    totalSteps: Int,
    stepDelay: Long
) {
    collect {
        // A do-while always steps at least once per emission, even when progress already reached
        // totalSteps.
        do {
            delay(stepDelay)
            progress.intValue = progress.intValue + 1
        } while (progress.intValue < totalSteps)
    }
}
