package com.linecorp.sodacam.android.camera.view.bottomlayout

import com.linecorp.sodacam.android.style.StyleViewModel
import unnamed.StyleStickerModel

/**
 * Callback used with the [StyleViewModel] to apply the given item to the layout
 * once a result is reported.
 */
class StyleChangeCallback(
    private val layout: BaseCameraBottomLayout,
    private val item: StyleStickerModel
) : StyleViewModel.ResultListener {

    /**
     * Applies the item fixed at construction. StyleChangeListener instead reads the current item
     * when the result arrives.
     */
    override fun onResult(success: Boolean) {
        layout.applyFilterState(item, success)
    }
}
