/*
 * Turns each emitted AiFaceItem into a Boolean, true when AiFaceItemCallback's diff reports it as
 * the same item as the held one.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import kotlinx.coroutines.flow.FlowCollector
import unnamed.AiFaceItem

class IsSelectedItemCollector(
    private val collector: FlowCollector<Boolean>,
    private val item: AiFaceItem
) : FlowCollector<AiFaceItem> {
    override suspend fun emit(value: AiFaceItem) {
        collector.emit(AiFaceItem.AiFaceItemCallback.diff.areItemsTheSame(item, value))
    }
}
