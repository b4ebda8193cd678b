/*
 * Checks one item's image with checkNetEase and returns that outcome wrapped in a Result. An item
 * already marked netEaseChecked is not checked again and counts as passed with true. Any exception
 * is logged and also queues the item in the caller's list.
 */
package com.linecorp.sodacam.android.jsbridge.common

import android.util.Log

internal suspend fun AiImageProcessorImpl.netEaseCheckItem(
    item: AiImageProcessor.ImageProcessItem,
    impl: AiImageProcessorImpl,
    holder: AiImageProcessorImpl.ResultHolder,
    itemsToRemove: MutableList<AiImageProcessor.ImageProcessItem>
): Result<Boolean> {
    val result = kotlin.runCatching {
        if (!item.netEaseChecked) {
            val path = holder.path
            val result = impl.checkNetEase(path)
            result
        } else true
    }

    // A thrown exception or a check that returns false marks the item for removal.
    if (result.getOrNull() != true) {
        itemsToRemove.add(item)
    }

    result.exceptionOrNull()?.let {
        Log.e(impl.tag, "> Fail : ${it.localizedMessage}")
    }

    return result
}
