/*
 * Lambda that totals the second value of every pair in the owner's items.
 */
package com.linecorp.sodacam.android.utils

import unnamed.WeightedRandom

// Sum of all item weights; an empty item list cannot be reduced and throws.
internal class WeightedRandomTotalWeight2(@JvmField internal val owner: WeightedRandom) : () -> Int {
    /**
     * Summing uses Int addition, so a very large total wraps around.
     */
    override fun invoke(): Int = WeightedRandom.getItems(owner).map { it.second }.reduce { total, weight -> total + weight }
}
