/*
 * When enabled, stages each result file under the processor's dirName through AiImageFiles,
 * passing the item's index, with one coroutine per entry. On success the holder's path is replaced
 * with the canonical path of the staged file. Failed entries are logged and removed only after
 * every coroutine has completed.
 */
package com.linecorp.sodacam.android.jsbridge.common

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import unnamed.AiImageFiles
import java.io.File

internal suspend fun upStageImageResults(
    scope: CoroutineScope,
    doUpStage: Boolean,
    self: AiImageProcessorImpl,
    resultHolderMap: MutableMap<AiImageProcessor.ImageProcessItem, AiImageProcessorImpl.ResultHolder>
) {
    if (doUpStage.not()) return

    val tag = self.tag

    // Every image is staged concurrently; items that fail are dropped from the map afterwards.
    val needsToBeRemoved = mutableListOf<AiImageProcessor.ImageProcessItem>()
    resultHolderMap.map { (key, value) ->
        scope.async {
            runCatching {
                // canonicalPath gives an absolute, normalized form of the returned file's
                // location.
                AiImageFiles.stageFile(self.dirName, File(value.path), key.index).canonicalPath
            }.apply {
                if (isSuccess) {
                    // Only successful items get the new path. convertImagesToBase64 and
                    // resizeImageResults both read this same path field.
                    value.path = getOrThrow()
                }

                if (isFailure) {
                    needsToBeRemoved.add(key)
                }

                exceptionOrNull()?.let {
                    Log.e(tag, "> Fail : ${it.localizedMessage}")
                }
            }
        }
    }.awaitAll()

    needsToBeRemoved.forEach {
        resultHolderMap.remove(it)
    }
}
