/*
 * Runs a configuration block on a new SpeedStepBuilder and returns the built steps. With the empty
 * default block, the result is just the two anchors, or nothing when the speed list is empty.
 */
package com.fendezo.viewcomponent.xml.video.speed

import unnamed.VideoSpeedStep

internal fun collectSteps(
    minValue: Float,
    maxValue: Float,
    speedList: List<Float>,
    block: SpeedStepBuilder.() -> Unit = {}
): List<VideoSpeedStep> {
    return SpeedStepBuilder(minValue, maxValue, speedList).also(block).buildSteps()
}

fun mapSteps(
    minValue: Float,
    maxValue: Float,
    speedList: List<Float>,
    block: SpeedStepBuilder.() -> Unit
): List<VideoSpeedStep> {
    return collectSteps(minValue, maxValue, speedList, block)
}
