/*
 * Adds suspend extensions on DialogHostState; startProgress takes the waitForDialog fallback for a
 * zero duration, otherwise computes an end time.
 */
@file:JvmName("DialogProgressDataKt")

package com.fendezo.viewcomponent.compose.dialog.model

import unnamed.DialogHostState

suspend fun DialogHostState.waitForDialog(
    defaultDuration: Int,
) {
    TODO()
}

/**
 * @param durationSeconds Duration in seconds; zero falls back to [waitForDialog].
 */
suspend fun DialogHostState.startProgress(
    stepDelay: Int,
    defaultDuration: Int,
    durationSeconds: Float,
) {
    // Exact float comparison, so negative or tiny nonzero durations skip this fallback.
    if (durationSeconds == 0f) {
        waitForDialog(defaultDuration)
        return
    }

    val endTime = System.currentTimeMillis() + (durationSeconds * 1000).toLong()
}
