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
        // A while loop steps only while progress is below totalSteps, so an emission after
        // progress reached totalSteps does not step.
        while (progress.intValue < totalSteps) {
            delay(stepDelay)
            progress.intValue = progress.intValue + 1
        }
    }
}
