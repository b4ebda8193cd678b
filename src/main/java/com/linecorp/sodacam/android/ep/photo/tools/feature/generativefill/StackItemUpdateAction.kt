/*
 * Loads the image at the given stack item's path, clears the expansion info, and then decides
 * banner visibility by comparing that item with the selection.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import unnamed.GenerativeFillStackItem

class StackItemUpdateAction(
    private val fragment: EPGenerativeFillFragment,
    private val stackItem: GenerativeFillStackItem?,
) {
    suspend operator fun invoke() {
        val path = stackItem?.getPath()
        fragment.callLoadImage(path, fragment.getViewModelOf().isBannerVisible(), false)
        fragment.getViewModelOf().resetExpansionInfo()
        // The banner flag is updated only after the load has read it. A null stack item matches
        // only a null selected item.
        fragment.getViewModelOf()
            .setBannerVisible(stackItem?.item == fragment.getViewModelOf().selectedItem)
    }
}
