/*
 * Passes the state's sample data to the fragment's diffUiHandler through update.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import unnamed.SampleState

internal suspend fun applySampleState(
    fragment: EPAiHairFragment,
    state: SampleState
) {
    fragment.diffUiHandler.update(state.sampleData)
}
