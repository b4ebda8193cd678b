/*
 * Logs each emitted preview string as an edit/preview analytics event, tagged with the current
 * page content's key name.
 */
package com.linecorp.sodacam.android.ep.photo

import kotlinx.coroutines.flow.FlowCollector
import unnamed.AnalyticsLogger

class PreviewTabLogCollector(private val fragment: EditPhotoFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        AnalyticsLogger.log("edit", "preview", value, "Tab:${fragment.getPageViewModelOf().content.keyName}")
    }
}
