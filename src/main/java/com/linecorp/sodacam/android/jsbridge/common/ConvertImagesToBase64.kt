/*
 * When enabled, replaces each result holder's base64 field with the Base64 encoding of the file at
 * its path, and drops any entry whose encoding throws so that the map only keeps results that have
 * an encoding.
 */
package com.linecorp.sodacam.android.jsbridge.common

import android.util.Log

internal fun convertImagesToBase64(
    doConvertBase64: Boolean,
    self: AiImageProcessorImpl,
    resultHolderMap: MutableMap<AiImageProcessor.ImageProcessItem, AiImageProcessorImpl.ResultHolder>
) {
    if (doConvertBase64.not()) return

    val tag = self.tag

    // Keys are collected here and removed after the loop, so the map is not modified while it is
    // being iterated.
    val needsToBeRemoved = mutableListOf<AiImageProcessor.ImageProcessItem>()
    resultHolderMap.forEach { (key, value) ->
        runCatching {
            self.encodeImageToBase64(value.path)
        }.apply {
            if (isSuccess) {
                value.base64 = getOrThrow()
            }

            if (isFailure) {
                needsToBeRemoved.add(key)
            }

            exceptionOrNull()?.let {
                Log.e(tag, "> Fail : ${it.localizedMessage}")
            }
        }
    }

    needsToBeRemoved.forEach {
        resultHolderMap.remove(it)
    }
}
