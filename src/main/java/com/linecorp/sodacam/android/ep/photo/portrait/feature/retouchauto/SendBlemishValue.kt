/*
 * Sends a blemish on/off update for one track, then publishes the view model's current values.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import unnamed.BeautyUpdate

internal suspend fun EPRetouchAutoViewModel.sendBlemishValue(trackId: Int, value: Boolean) {
    beautyChannel.send(
        BeautyUpdate.BlemishValue(
            trackId = trackId,
            value = value
        )
    )
    valueFlow.emit(values)
}
