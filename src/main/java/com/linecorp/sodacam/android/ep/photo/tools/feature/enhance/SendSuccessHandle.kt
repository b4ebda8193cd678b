/*
 * Sends a success result whose flag is true only when no stateMap entry reports success, including
 * when the map is empty.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import unnamed.HandleResult

suspend fun EPEnhanceViewModel.sendSuccessHandle() {
    resultChannel.send(
        HandleResult.SuccessHandle(null, isSuccess = !(stateMap.values).any { it.isSuccess })
    )
}
