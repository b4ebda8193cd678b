/*
 * Sends the file's canonical path as a cache result on the view model's result channel.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import unnamed.HandleResult

import java.io.File

internal suspend fun handleCache(
    file: File,
    viewModel: EPEnhanceViewModel
) {
    viewModel.getResultChannelOf().send(HandleResult.HandleCache(file.canonicalPath))
}
