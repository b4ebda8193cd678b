/*
 * Maps between a slider ratio in 0..1, positions in strengthList and a value range through a
 * piecewise-linear list of steps, each pairing a value with a strengthList index. init derives
 * defaultRatio and defaultStep once from defaultValue through those steps. interpolateStrength
 * blends neighbouring strengthList entries directly. interpolateValue and strengthToRatio first
 * find the step segment that holds their input, then interpolate between that segment's two ends.
 */
package com.fendezo.viewcomponent.xml.slider.strengthbar

import unnamed.StrengthStep

/**
 * 강도 값 목록과 Step값들의 전달용
 */
class StrengthInfo(
    private val minValue: Float = 0f,
    private val maxValue: Float = 0f,
    val defaultValue: Float = 0f,
    private val alignBaseBarByDefault: Boolean = false,
    val strengthList: List<Float> = listOf(),
    private val stepList: List<StrengthStep> = buildSteps(minValue, maxValue, strengthList),
) {

    val defaultRatio: Float
    val defaultStep: Int

    companion object {
        private val EMPTY = StrengthInfo()
        val emptyInfo: StrengthInfo
            get() = EMPTY

        /**
         * Builds 35 strengths over the values 0.01 to 1, plus an extra knot that puts defaultValue
         * at the index of 4f, which is 21. For a defaultValue such as 0.5, defaultStep then comes
         * out as 21.
         */
        fun createWithDefault(defaultValue: Float): StrengthInfo {
            val strengthList = listOf(
                22f,
                20f,
                18.8f,
                17.6f,
                16.4f,
                15.2f,
                14f,
                12.8f,
                11.6f,
                10.4f,
                9.2f,
                8f,
                7.6f,
                7.2f,
                6.8f,
                6.4f,
                6f,
                5.6f,
                5.2f,
                4.8f,
                4.4f,
                4f,
                3.8f,
                3.6f,
                3.4f,
                3.2f,
                3f,
                2.8f,
                2.6f,
                2.4f,
                2.2f,
                2f,
                1.8f,
                1.6f,
                1.4f)

            val stepList = buildStepList(0.01f, 1f, strengthList) {
                addStep(defaultValue, 4f)
            }

            return StrengthInfo(
                minValue = 0.01f,
                maxValue = 1f,
                defaultValue = defaultValue,
                alignBaseBarByDefault = true,
                strengthList = strengthList,
                stepList = stepList)
        }
    }

    init {
        defaultRatio = strengthToRatio(defaultValue)
        // toStepValue gives -1 when stepList has fewer than two steps; defaultStep is 0 when
        // alignment is off.
        defaultStep = if (alignBaseBarByDefault) {
            toStepValue(defaultValue)
        } else {
            0
        }
    }

    val lastIndex: Int
        get() {
            return strengthList.lastIndex
        }

    private fun findStepIndexByValue(value: Int): Int {
        // 리스트가 비어있거나 1개일 경우는 걍 처리 안함
        if (stepList.isEmpty()) return -1

        // Returns the first segment whose two indices enclose value. A value outside every segment
        // falls back to segment 0, and a one-step list also yields 0, which isEdgeIndex then
        // rejects.
        for (i in 0 until stepList.size - 1) {
            if (value <= stepList[i + 1].index &&
                value >= stepList[i].index) {
                return i
            }
        }

        return 0
    }

    private fun findStepIndexByStrength(strength: Float): Int {
        // 리스트가 비어있거나 1개일 경우는 걍 처리 안함
        if (stepList.isEmpty()) return -1

        // The same search runs over step values, so a value outside the range also falls back to
        // segment 0, and callers extend that segment's line to reach it.
        for (i in 0 until stepList.size - 1) {
            if (strength <= stepList[i + 1].value &&
                strength >= stepList[i].value) {
                return i
            }
        }

        return 0
    }

    /**
     * Returns true when index has no right neighbour, so callers only read stepList[index + 1]
     * when that element exists.
     */
    private fun isEdgeIndex(index: Int): Boolean = index < 0 || index >= stepList.size - 1

    private fun toStepValue(strength: Float): Int {
        val stepIndex = findStepIndexByStrength(strength)

        if (isEdgeIndex(stepIndex))
            return -1

        val left = stepList[stepIndex]
        val right = stepList[stepIndex + 1]
        val forceRange = right.value - left.value
        val stepRange = right.index - left.index
        val diff = (strength - left.value) / forceRange

        // Interpolates linearly within the segment: a value halfway between the left and right
        // values lands halfway between their indices, truncated toward zero.
        return (left.index + (diff * stepRange)).toInt()
    }

    val isEmptyInfo: Boolean
        get() {
            // The check uses equals, so any instance whose fields all equal the defaults counts as
            // empty, not only EMPTY itself.
            return this == EMPTY
        }

    /**
     * 0.0 ~ 1.0 사이의 값을 강도로 변환하여 리턴
     */
    fun interpolateStrength(ratio: Float): Float {
        if (strengthList.isEmpty()) {
            return 0f
        } else if (ratio <= 0f) {
            return strengthList.firstOrNull() ?: 0f
        } else if (ratio >= 1f) {
            return strengthList.lastOrNull() ?: 0f
        }

        // With 35 strengths, ratio 0.01 gives f = 0.34 and si = 0, so the result is 22 + (20 - 22)
        // * 0.34 = 21.32. Any ratio below 1 keeps si + 1 inside the list.
        val f = ratio * (strengthList.size - 1)
        val si = f.toInt()

        return strengthList[si] + ((strengthList[si + 1] - strengthList[si]) * (f - si))
    }

    /**
     * 0.0 ~ 1.0 사이의 값을 값으로 변환하여 리턴
     */
    fun interpolateValue(ratio: Float): Float {
        // The ratio is scaled to a strengthList index. The segment comes from the truncated index,
        // while diff uses the unrounded one. In the default info, ratio 0.5 gives index 17 in the
        // segment from index 0 to 21, so the result is 0.01 + (defaultValue - 0.01) * 17 / 21.
        val index = ratio * (strengthList.size - 1)
        val stepIndex = findStepIndexByValue(index.toInt())

        if (isEdgeIndex(stepIndex))
            return minValue

        val left = stepList[stepIndex]
        val right = stepList[stepIndex + 1]
        val forceRange = right.value - left.value
        val stepRange = right.index - left.index
        val diff = (index - left.index) / stepRange

        return left.value + (forceRange * diff)
    }

    fun strengthToRatio(strength: Float): Float {
        val stepIndex = findStepIndexByStrength(strength)

        if (isEdgeIndex(stepIndex))
            return 0f

        val left = stepList[stepIndex]
        val right = stepList[stepIndex + 1]
        val forceRange = right.value - left.value
        val stepRange = right.index - left.index
        val diff = (strength - left.value) / forceRange

        // Divides the interpolated index by lastIndex, which inverts interpolateValue: in the
        // default info, an input equal to defaultValue gives 21 / 34.
        return (left.index + (diff * stepRange)) / (strengthList.size - 1)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StrengthInfo) return false

        if (minValue.compareTo(other.minValue) != 0) return false
        if (maxValue.compareTo(other.maxValue) != 0) return false
        if (defaultValue.compareTo(other.defaultValue) != 0) return false
        if (alignBaseBarByDefault != other.alignBaseBarByDefault) return false
        if (strengthList != other.strengthList) return false
        if (stepList != other.stepList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = minValue.hashCode()
        result = 31 * result + maxValue.hashCode()
        result = 31 * result + defaultValue.hashCode()
        result = 31 * result + alignBaseBarByDefault.hashCode()
        result = 31 * result + strengthList.hashCode()
        result = 31 * result + stepList.hashCode()
        return result
    }

    override fun toString(): String {
        return "VCStrengthInfo(minValue=$minValue, maxValue=$maxValue, defaultValue=$defaultValue, alignBaseBarByDefault=$alignBaseBarByDefault, strengthList=$strengthList, stepList=$stepList)"
    }
}
