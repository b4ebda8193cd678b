/*
 * Applies the sticker render script to each image in the map, one item after another inside the
 * loop, and points each holder at the rendered file. An item already marked rendered skips
 * rendering and uses its own filePath. Any failure is logged and the item is removed from the map
 * after the loop: empty or unparsable result JSON, a missing filePath key, or a file that does not
 * exist. Nothing runs when the flag is false.
 */
package com.linecorp.sodacam.android.jsbridge.common

import android.util.Log
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.utils.ImageFileType
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx2.await
import org.json.JSONObject
import unnamed.MoshiProvider

internal suspend fun CoroutineScope.renderScriptAll(
    doRenderScript: Boolean,
    impl: AiImageProcessorImpl,
    resultHolderMap: MutableMap<AiImageProcessor.ImageProcessItem, AiImageProcessorImpl.ResultHolder>,
    stickers: List<SodaSticker>,
    resultImageMaxSize: Int
) {
    if (!doRenderScript) return
    val itemsToRemove = mutableListOf<AiImageProcessor.ImageProcessItem>()
    resultHolderMap.forEach { (item, holder) ->
        val result = kotlin.runCatching {
            // An already rendered item returns item.filePath rather than the holder path, so the
            // holder is reset to that value on success.
            if (item.resultScriptRendered) {
                item.filePath
            } else {
                val (_, resultJsonText) = impl.loader.renderAssets(
                    holder.path,
                    stickers,
                    fileType = ImageFileType.fromFilePath(holder.path),
                    param = mapOf(
                        "_inputParam" to JSONObject().apply {
                            // The size limit reaches the render script as a JSON string under the
                            // _inputParam key, for example {"resultImageMaxSize":1024} when
                            // resultImageMaxSize is 1024.
                            put("resultImageMaxSize", resultImageMaxSize)
                        }.toString()
                    )
                ).await()

                if (resultJsonText.isNullOrEmpty()) {
                    throw AiImageProcessor.ResultJsonIsNullPointerException()
                }

                val resultMap: Map<String, Any> =
                    MoshiProvider.jsonAdapter().fromJson(resultJsonText)
                        ?: throw AiImageProcessor.ResultJsonIsNullPointerException()

                // The filePath value is converted with toString and must name an existing file. A
                // missing key throws ResultPathNotFoundException instead.
                resultMap["filePath"]?.toString()?.let {
                    if (File(it).exists().not()) {
                        throw AiImageProcessor.ResultFileNotFoundException()
                    }
                    it
                } ?: throw AiImageProcessor.ResultPathNotFoundException()
            }
        }

        if (result.isSuccess) {
            val resultPath = result.getOrThrow()
            holder.path = resultPath
        }

        if (result.isFailure) itemsToRemove.add(item)

        result.exceptionOrNull()?.let {
            Log.e(impl.tag, "> Fail : ${it.localizedMessage}")
        }
    }
    // 스티커 적용에서 실패한 이미지를 제거한다.
    itemsToRemove.forEach {
        resultHolderMap.remove(it)
    }
}
