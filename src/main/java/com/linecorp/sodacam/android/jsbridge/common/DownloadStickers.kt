/*
 * Loads the result sticker named by the picker's common config script id and version, and suspends
 * on the Rx source until it completes.
 */
package com.linecorp.sodacam.android.jsbridge.common

import android.util.Log
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.ImagePickerOption
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import kotlinx.coroutines.rx2.await

internal suspend fun downloadStickers(
    self: AiImageProcessorImpl,
    imagePickerOption: ImagePickerOption
): List<SodaSticker> {
    val tag = self.tag
    // Any failure of the load or the await is rethrown as ScriptStickerDownloadFail, so callers
    // only ever see that one error type.
    return runCatching {
        self.resourceSource
            .loadStickers(
                listOf(imagePickerOption.commonConfig.resultScriptId),
                listOf(imagePickerOption.commonConfig.resultScriptVersion)
            )
            .await()
    }.apply {
        if (isFailure) {
            throw AiImageProcessor.ScriptStickerDownloadFail()
        }

        exceptionOrNull()?.let {
            Log.e(tag, "> Fail : ${it.localizedMessage}")
        }
    }.getOrThrow()
}
