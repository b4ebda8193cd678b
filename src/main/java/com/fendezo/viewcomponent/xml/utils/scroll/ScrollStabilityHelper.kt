/*
 * Abstract base that holds a lifecycle owner, a nullable RangeStabilityTracker and a no-argument
 * stability callback as private constructor state, with an empty companion object.
 */
package com.fendezo.viewcomponent.xml.utils.scroll

import androidx.lifecycle.LifecycleOwner

/**
 * Helper for managing scroll stability checks.
 */
abstract class ScrollStabilityHelper(
    /** The lifecycle owner. */
    private val lifecycleOwner: LifecycleOwner,

    /** The [RangeStabilityTracker] instance used for tracking stability. */
    private val stabilityTracker: RangeStabilityTracker?,

    /** Callback to execute when stability checks are performed. */
    private val checkScrollStability: () -> Unit
) {
    companion object
}
