/*
 * Collects speed steps, then buildSteps brackets them with anchors at index 0 (minValue, first
 * speed) and at the last index (maxValue, last speed), and returns them sorted by speed index.
 */
package com.fendezo.viewcomponent.xml.video.speed

import unnamed.VideoSpeedStep

class SpeedStepBuilder(
    private val minValue: Float,
    private val maxValue: Float,
    private val speedList: List<Float>
) {
    private val steps: MutableList<VideoSpeedStep> = mutableListOf()

    fun addStep(position: Float, speed: Float) {
        // A speed missing from speedList gets index -1, so its step sorts before the index-0
        // anchor.
        val speedIndex = speedList.indexOfFirst { it == speed }
        steps.add(VideoSpeedStep(position, speed, speedIndex))
    }

    fun buildSteps(): List<VideoSpeedStep> {
        if (speedList.isEmpty()) return listOf()

        steps.add(0, VideoSpeedStep(minValue, speedList.first(), 0))
        steps.add(VideoSpeedStep(maxValue, speedList.last(), speedList.lastIndex))

        return steps.sortedWith(SpeedStepComparator())
    }

    private class SpeedStepComparator : Comparator<VideoSpeedStep> {
        override fun compare(o1: VideoSpeedStep, o2: VideoSpeedStep): Int {
            return compareValues(o1.index, o2.index)
        }
    }
}
