/*
 * Passes the state's sampleData to diffUiHandler, then calls setMute with false.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import unnamed.SampleState2

suspend fun EPAiFaceFragment.handleStateChange(state: SampleState2, hasSelection: Boolean) {
    diffUiHandler.setData(state.sampleData)
    diffUiHandler.setMute(false)
}
