/*
 * Maps an index to a lazy-list key by calling key with the index and its item.
 */
package com.linecorp.sodacam.android.edit.view.aiface

internal class AiFaceContentKeyLambda(
    private val key: (Int, unnamed.AiFaceItem) -> Any,
    private val items: List<unnamed.AiFaceItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
