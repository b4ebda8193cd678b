package com.linecorp.sodacam.android.ep.photo

import androidx.lifecycle.ViewModel

/**
 * Plain fields, not observable, so readers only see the current value.
 */
class EPEditScopeViewModel : ViewModel() {
    var faceScope = false
    var bodyScope = false

    /** Whether the filter's eraser-brush tooltip was already shown in this edit session. */
    private var brushTooltipShown = false

    fun isBrushTooltipShown(): Boolean = brushTooltipShown

    fun setBrushTooltipShown(shown: Boolean) {
        brushTooltipShown = shown
    }
}
