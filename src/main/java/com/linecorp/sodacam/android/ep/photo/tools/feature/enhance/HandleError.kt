/*
 * Wraps the error as an error result and sends it on the view model's result channel.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.HandleResult

internal suspend fun handleError(
    error: EnhanceErrorType,
    viewModel: EPEnhanceViewModel
) {
    viewModel.getResultChannelOf().send(HandleResult.HandleError(error))
}
