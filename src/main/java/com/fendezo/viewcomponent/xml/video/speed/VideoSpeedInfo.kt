/*
 * Converts between a slider progress in 0..1 and a playback speed, reading progress times
 * (speedList.size - 1) as a position in speed-list indices. progressToSpeed, progressForStepSpeed
 * and the default index interpolate inside the pair of consecutive steps that brackets a position
 * or speed. speedAtProgress and progressForSpeed interpolate over speedList alone and ignore the
 * steps. The derived defaultIndex is left out of equals and hashCode.
 */
package com.fendezo.viewcomponent.xml.video.speed

import kotlin.math.roundToInt
import unnamed.Logger2
import unnamed.VideoSpeedStep

class VideoSpeedInfo(
    private val minValue: Float = 0f,
    private val maxValue: Float = 0f,
    val defaultValue: Float = 0f,
    val speedList: List<Float> = emptyList(),
    private val stepList: List<VideoSpeedStep> = collectSteps(minValue, maxValue, speedList)
) {
    /**
     * Computed once at construction. It is -1 only when stepList has fewer than two steps, because
     * an unbracketed speed falls back to the first pair.
     */
    val defaultIndex = computeDefaultIndex(defaultValue)

    /**
     * Returns the first i whose steps i and i+1 bracket position by index, so a position on a
     * shared boundary goes to the lower pair. Returns 0 when no pair matches and -1 for an empty
     * list.
     */
    private fun findStepIndexForPosition(position: Int): Int {
        if (stepList.isEmpty()) return -1
        for (index in 0..(stepList.size - 2)) {
            if (position <= stepList[index + 1].index && position >= stepList[index].index) {
                return index
            }
        }
        return 0
    }

    private fun findStepIndexForSpeed(speed: Float): Int {
        if (stepList.isEmpty()) return -1
        for (index in 0..(stepList.size - 2)) {
            if (speed <= stepList[index + 1].value && speed >= stepList[index].value) {
                return index
            }
        }
        return 0
    }

    /**
     * An index is usable only if a following step exists; with a single step the searches return
     * 0, which this rejects.
     */
    private fun isInvalidIndex(index: Int): Boolean = index < 0 || index >= stepList.size - 1

    private fun computeDefaultIndex(speed: Float): Int {
        val index1 = findStepIndexForSpeed(speed)
        if (isInvalidIndex(index1)) return -1

        val step1 = stepList[index1]
        val step2 = stepList[index1 + 1]
        val speedRange = step2.value - step1.value
        val indexRange = step2.index - step1.index
        // Example: steps at value 0.5/index 10 and value 1.0/index 20 with speed 0.75 give
        // fraction 0.5 and index 15; toInt truncates.
        val fractionInSpeedRange = (speed - step1.value) / speedRange
        return (step1.index + indexRange * fractionInSpeedRange).toInt()
    }

    fun progressToSpeed(progress: Float): Float {
        // Example: 41 speeds and progress 0.5 give position 20.0. The truncated position picks the
        // pair, and the fractional one drives the interpolation.
        val position = (speedList.size - 1) * progress
        val index = findStepIndexForPosition(position.toInt())
        if (isInvalidIndex(index)) return minValue

        val step1 = stepList[index]
        val step2 = stepList[index + 1]
        val speedRange = step2.value - step1.value
        val indexRange = step2.index - step1.index
        val fractionInIndexRange = (position - step1.index) / indexRange
        return step1.value + speedRange * fractionInIndexRange
    }

    fun progressForSpeed(speed: Float): Float {
        if (speed <= minValue) return 0f
        if (speed >= maxValue) return 1f
        val speedIndex = speedList.indexOfFirst { it >= speed }
        if (speedIndex < 0) {
            Logger2("vc_speed_info").log("not found max speed index")
            return 0f
        }

        // Without this, speedList[speedIndex - 1] would read before the start.
        if (speedIndex == 0) return 0f

        val currentSpeed = speedList[speedIndex]
        val previousSpeed = speedList[speedIndex - 1]
        val speedRunger = currentSpeed - previousSpeed
        // The fraction is zero or negative, stepping back from speedIndex. Speeds 0.5 at 10 and
        // 0.55 at 11 with speed 0.525 give 10.5, or 10.5/40 with 41 entries.
        val speedFraction = (speed - currentSpeed) / speedRunger
        return (speedIndex + speedFraction) / (speedList.size - 1)
    }

    /**
     * Inverse of progressToSpeed over the steps, keeping the fractional index that
     * computeDefaultIndex truncates.
     */
    fun progressForStepSpeed(speed: Float): Float {
        val index1 = findStepIndexForSpeed(speed)
        if (isInvalidIndex(index1)) return 0f

        val step1 = stepList[index1]
        val step2 = stepList[index1 + 1]
        val speedRange = step2.value - step1.value
        val indexRange = step2.index - step1.index
        val fractionInSpeedRange = (speed - step1.value) / speedRange
        val steppedIndex = (step1.index + indexRange * fractionInSpeedRange)
        return steppedIndex / (speedList.size - 1)
    }

    fun speedAtProgress(progress: Float): Float {
        if (speedList.isEmpty()) return 0f
        if (progress <= 0f) return speedList.firstOrNull() ?: 0f
        if (progress >= 1f) return speedList.lastOrNull() ?: 0f

        // With at least two entries and progress strictly inside 0..1, lowerIndex + 1 stays within
        // the list. Example: 41 entries and progress 0.2625 give position 10.5, halfway between
        // entries 10 and 11.
        val position = progress * (speedList.size - 1)
        val lowerIndex = position.toInt()
        val lowerValue = speedList[lowerIndex]
        val higherValue = speedList[lowerIndex + 1]
        val positionFraction = position - lowerIndex
        return lowerValue + (higherValue - lowerValue) * positionFraction
    }

    override fun toString(): String =
        "VCVideoSpeedInfo(minValue=$minValue, maxValue=$maxValue, defaultValue=$defaultValue, speedList=$speedList, stepList=$stepList)"

    override fun hashCode(): Int {
        var result = minValue.hashCode()
        result = 31 * result + maxValue.hashCode()
        result = 31 * result + defaultValue.hashCode()
        result = 31 * result + speedList.hashCode()
        result = 31 * result + stepList.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoSpeedInfo) return false

        // compareTo makes NaN equal NaN and 0.0 differ from -0.0, consistent with Float.hashCode.
        if (minValue.compareTo(other.minValue) != 0) return false
        if (maxValue.compareTo(other.maxValue) != 0) return false
        if (defaultValue.compareTo(other.defaultValue) != 0) return false
        if (speedList != other.speedList) return false
        if (stepList != other.stepList) return false

        return true
    }

    companion object {
        private val DEFAULT = VideoSpeedInfo()

        // The speed list gets coarser steps as the speed grows; the given speed is mapped to 1.0.
        fun create(speed: Float): VideoSpeedInfo {
            // Yields 0.2 to 0.47 by 0.03, 0.5 to 0.95 by 0.05, 1.0 to 1.9 by 0.1 and 2.0 to 4.0 by
            // 0.2, for 41 entries, with each run seeded where the previous one stops.
            val speedList = generateSequence(0.2f, ::fineStep).takeWhile(::isFineRange).toList() +
                generateSequence(0.5f, ::mediumStep).takeWhile(::isMediumRange).toList() +
                generateSequence(1.0f, ::normalStep).takeWhile(::isNormalRange).toList() +
                generateSequence(2.0f, ::coarseStep).takeWhile(::isCoarseRange).toList()
            val minValue = speedList.first()
            val maxValue = speedList.last()
            return VideoSpeedInfo(
                minValue,
                maxValue,
                speed,
                speedList,
                mapSteps(minValue, maxValue, speedList) {
                    // 1.0 seeds the third run, so the exact lookup of 1.0 in speedList finds index
                    // 20.
                    addStep(speed, 1.0f)
                }
            )
        }

        /**
         * Rounding after each add keeps float error from building up. The nullable type fits
         * generateSequence, but a value is always returned, so only takeWhile ends the sequence.
         */
        private fun fineStep(speed: Float): Float? = ((speed + 0.03f) * 100).roundToInt() / 100.0f

        private fun isFineRange(speed: Float): Boolean = speed < 0.5f

        private fun mediumStep(speed: Float): Float? = ((speed + 0.05f) * 100).roundToInt() / 100.0f

        private fun isMediumRange(speed: Float): Boolean = speed < 1.0f

        private fun normalStep(speed: Float): Float? = ((speed + 0.1f) * 10).roundToInt() / 10.0f

        private fun isNormalRange(speed: Float): Boolean = speed < 2.0f

        private fun coarseStep(speed: Float): Float? = ((speed + 0.2f) * 10).roundToInt() / 10.0f

        private fun isCoarseRange(speed: Float): Boolean = speed <= 4.0f
    }
}
