/*
 * Keeps the selected portrait menu anchor, starting at AI, in a state flow that outside code can
 * only read. selectAnchor changes the selection, and isAnchorSelectedFlow gives each item its own
 * on/off view of it.
 */
package com.linecorp.sodacam.android.ep.photo.portrait

import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.model.PortraitMenuAnchor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class EPPortraitAnchorViewModel : ViewModel() {

    private val mutableSelectedAnchor: MutableStateFlow<PortraitMenuAnchor> =
        MutableStateFlow(PortraitMenuAnchor.AI)

    val selectedAnchor: StateFlow<PortraitMenuAnchor> = mutableSelectedAnchor.asStateFlow()

    fun selectAnchor(content: PortraitMenuAnchor) {

        if (selectedAnchor.value === content) return

        mutableSelectedAnchor.value = content

    }

    fun isAnchorSelectedFlow(item: PortraitMenuAnchor): Flow<Boolean> {
        return selectedAnchor.map {
            // Compares by keyName, not identity. distinctUntilChanged stops an item's flow from
            // re-emitting false when the selection moves between two other anchors.
            it.keyName == item.keyName
        }.distinctUntilChanged()
    }
}
