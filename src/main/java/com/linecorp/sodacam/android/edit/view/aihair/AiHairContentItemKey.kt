/*
 * Turns an index-and-item key function into an index-only lazy-list key.
 */
package com.linecorp.sodacam.android.edit.view.aihair

private fun AiHairContentItemKey(
    key: (index: Int, item: Any?) -> Any,
    items: List<Any?>
) = { index: Int -> key(index, items[index]) }
