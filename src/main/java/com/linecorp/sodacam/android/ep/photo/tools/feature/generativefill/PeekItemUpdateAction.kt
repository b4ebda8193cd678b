/*
 * Reloads the image at the peeked item's path, resets the expansion info, and then recomputes
 * banner visibility from that item.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import unnamed.GenerativeFillStackItem

class PeekItemUpdateAction(
    private val fragment: EPGenerativeFillFragment,
    private val peekItem: GenerativeFillStackItem?,
) {
    suspend operator fun invoke() {
        val path = peekItem?.getPath()
        fragment.callLoadImage(path, fragment.getViewModelOf().isBannerVisible(), false)
        fragment.getViewModelOf().resetExpansionInfo()
        // This runs after the load, so the load uses the previous banner flag. A null item matches
        // only a null selected item.
        fragment.getViewModelOf()
            .setBannerVisible(peekItem?.item == fragment.getViewModelOf().selectedItem)
    }
}
