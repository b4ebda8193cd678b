/*
 * Hands each emitted item list to submitList on the item adapter that the fragment exposes.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import kotlinx.coroutines.flow.FlowCollector

internal class ItemListCollector(
    private val fragment: EPEnhanceFragment
) : FlowCollector<List<EPEnhanceItem>> {
    override suspend fun emit(value: List<EPEnhanceItem>) = submitItems(value)

    private fun submitItems(list: List<EPEnhanceItem>) = EPEnhanceFragment.getItemAdapter(fragment).submitList(list)
}
