/*
 * Collects value and strength knots and then adds the two range ends, giving a list sorted by
 * strengthList index that maps values onto strength positions.
 */
package com.fendezo.viewcomponent.xml.slider.strengthbar

import unnamed.StrengthStep

/**
 * 강도값이 추가된 StrengthStep을 생성하는 Builder
 */
internal class StepBuilder(
    private val minValue: Float,
    private val maxValue: Float,
    private val strengthList: List<Float>) {
    private val steps: MutableList<StrengthStep> = mutableListOf()

    fun addStep(value: Float, strength: Float) {
        // The index is the first position of an equal strength in strengthList, or -1 when no
        // entry matches.
        steps.add(StrengthStep(value, strength, strengthList.indexOfFirst { it == strength }))
    }

    fun buildSorted(): List<StrengthStep> {
        if (strengthList.isEmpty()) {
            return listOf()
        } else {
            steps.add(
                0,
                StrengthStep(minValue, strengthList.first(), 0)
            )
            steps.add(StrengthStep(maxValue, strengthList.last(), strengthList.lastIndex))

            // The list is sorted by strengthList index, so the ends at 0 and lastIndex bracket
            // every knot whose strength was found.
            return steps.sortedWith(StepComparator())
        }
    }

    private class StepComparator : Comparator<StrengthStep> {
        override fun compare(p0: StrengthStep, p1: StrengthStep): Int {
            return compareValues(p0.index, p1.index)
        }
    }
}
