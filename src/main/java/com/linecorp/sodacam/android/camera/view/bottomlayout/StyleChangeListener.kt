/*
 * Applies a style result to the layout using the style item that is current when the result
 * arrives, not the one current when the listener was built.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import com.linecorp.sodacam.android.style.StyleViewModel

class StyleChangeListener(private val layout: BaseCameraBottomLayout) : StyleViewModel.ResultListener {

    override fun onResult(success: Boolean) {
        layout.applyFilterState(layout.styleViewModel.currentStyleItem.get(), success)
    }
}
