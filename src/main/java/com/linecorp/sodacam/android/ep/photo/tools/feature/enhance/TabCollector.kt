/*
 * Restyles the portrait and background tab buttons on each emitted tab.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceTab
import kotlinx.coroutines.flow.FlowCollector

internal class TabCollector(
    private val fragment: EPEnhanceFragment
) : FlowCollector<EPEnhanceTab> {
    override suspend fun emit(value: EPEnhanceTab) = updateTabs(value)

    private fun updateTabs(tab: EPEnhanceTab) {
        // Each button gets its own selected flag from the tab, so both buttons are restyled on
        // every emission, not only the newly chosen one.
        EPEnhanceFragment.updateTabStyle(fragment, fragment.getBindingOf().btnPortrait, tab.isPortrait())
        EPEnhanceFragment.updateTabStyle(fragment, fragment.getBindingOf().btnBackground, tab.isBackground())
    }
}
