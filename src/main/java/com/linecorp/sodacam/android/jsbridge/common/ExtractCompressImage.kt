/*
 * Compresses one item's image at the holder's current path using the option's compress settings.
 * On success the holder path is replaced with the compressed result. On failure the item is added
 * to the caller's removal list and the error is logged. The Result is returned either way.
 */
package com.linecorp.sodacam.android.jsbridge.common

import android.util.Log
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.ImagePickerOption

internal fun AiImageProcessorImpl.compressImageJob(
    impl: AiImageProcessorImpl,
    holder: AiImageProcessorImpl.ResultHolder,
    option: ImagePickerOption,
    itemsToRemove: MutableList<AiImageProcessor.ImageProcessItem>,
    item: AiImageProcessor.ImageProcessItem
): Result<String> {
    val result = kotlin.runCatching {
        val path = holder.path
        // compressImageOf() 로 이미지를 변환하고 변환된 path 값 또는 실패한 값을 결과로 반환한다.
        impl.compressImageOf(
            path,
            option.commonConfig.compressOption()
        )
    }

    if (result.isSuccess) {
        val resultPath = result.getOrThrow()
        holder.path = resultPath
    }

    // The item is only queued here. The caller must remove it from its map.
    if (result.isFailure) {
        itemsToRemove.add(item)
    }

    result.exceptionOrNull()?.let {
        Log.e(impl.tag, "> Fail : ${it.localizedMessage}")
    }
    return result
}
