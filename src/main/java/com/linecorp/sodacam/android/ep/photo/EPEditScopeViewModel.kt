package com.linecorp.sodacam.android.ep.photo

import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify.EPLiquifyController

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

    /** The liquify controller of this edit session: its strokes and history outlive the liquify screen. */
    private val liquifyController by lazy { EPLiquifyController() }

    fun liquifyController(): EPLiquifyController = liquifyController
}
