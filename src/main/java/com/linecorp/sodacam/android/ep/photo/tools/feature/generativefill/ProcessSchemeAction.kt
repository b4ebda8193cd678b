package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import com.linecorp.sodacam.android.ep.model.EPSchemeMode
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model.EPGenerativeFillItem
import unnamed.SchemeParser

/**
 * Unknown or unmatched key names fall back to Original instead of failing.
 */
class ProcessSchemeAction(
    private val schemeData: String,
    private val fragment: EPGenerativeFillFragment,
) {
    suspend operator fun invoke() {
        val schemeParser = SchemeParser(schemeData)
        // parseKeyName() runs again for every item checked until one matches.
        val item = EPGenerativeFillItem.allItems().find { it.keyName == schemeParser.parseKeyName() }
            ?: EPGenerativeFillItem.Original

        fragment.applyOtherScheme(EPSchemeMode.READY_CONTROLLER)
        fragment.getViewModelOf().selectItem(item)
    }
}
