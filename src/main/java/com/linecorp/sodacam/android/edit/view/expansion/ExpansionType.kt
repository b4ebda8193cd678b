/*
 * Sorts expansion options into three categories, with one equality predicate for each category.
 */
package com.linecorp.sodacam.android.edit.view.expansion

enum class ExpansionType {
    RATIO, FREE, FIXED_RATIO;

    fun isFixedRatio(): Boolean
    {
        return this == FIXED_RATIO
    }

    fun isFreeRatio(): Boolean
    {
        return this == FREE
    }

    fun isSlideRatio(): Boolean
    {
        return this == RATIO
    }
}
