/*
 * Turns an index into a lazy-list key by passing the index and its category to key.
 */
package com.linecorp.sodacam.android.edit.view.aiface

internal class AiFaceCategoryTopKeyLambda(
    private val key: (Int, unnamed.AiFaceCategory) -> Any,
    private val items: List<unnamed.AiFaceCategory>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
