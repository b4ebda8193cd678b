/*
 * Maps each inpaint tooltip kind to its string resource; the enum is private, so only this class
 * uses it.
 */
package com.linecorp.sodacam.android.edit.tooltip

import com.fendezo.soda.android.R

abstract class InpaintTooltipController {

    /**
     * @property textId R.string family
     */
    private enum class TooltipType(val textId: Int) {
        AI_REMOVE(R.string.edit_remove_ai_tooltip),
        GENERATE(R.string.edit_remove_generate_tooltip)
    }
}
