/*
 * When enabled, resizes every result image for upload using the picker's AI export resize option,
 * running one coroutine per entry in the given scope. Entries whose resize fails are logged and
 * then removed from the map. Holder paths are not changed here.
 */
package com.linecorp.sodacam.android.jsbridge.common

import android.util.Log
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.ImagePickerOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun resizeImageResults(
    scope: CoroutineScope,
    doResize: Boolean,
    self: AiImageProcessorImpl,
    resultHolderMap: MutableMap<AiImageProcessor.ImageProcessItem, AiImageProcessorImpl.ResultHolder>,
    imagePickerOption: ImagePickerOption
) {
    if (doResize.not()) return

    val tag = self.tag

    // Every image is resized concurrently; items that fail are dropped from the map afterwards.
    val needsToBeRemoved = mutableListOf<AiImageProcessor.ImageProcessItem>()
    // Mapping the entries produces a list of Deferred values, so awaitAll suspends until every
    // resize has finished before any entry is removed.
    resultHolderMap.map { (item, holder) ->
        scope.async {
            runAiFileActionCatching {
                // The file is found from the holder's current path, so any earlier path rewrite,
                // for example by staging, decides which file gets resized.
                getFile(holder.path).toImageFile()
                    .resizeForUploadIfNeed(tag, imagePickerOption.imageProcessConfig.aiExportResizeOption)
            }.apply {
                if (isFailure) {
                    needsToBeRemoved.add(item)
                }

                exceptionOrNull()?.let {
                    Log.e(tag, "> Fail : ${it.localizedMessage}")
                }
            }
        }
    }.awaitAll()

    // Removal waits until all coroutines have finished, so the map is never modified while it is
    // being mapped.
    needsToBeRemoved.forEach {
        resultHolderMap.remove(it)
    }
}
