/*
 * Runs sticker scripts on a picked image: a validation script whose JSON must report success, and
 * a result script that must return the path of an existing output file. checkNetEase separately
 * sends the file to ImageVerifier and requires every field of the reply to be true. Both script
 * paths read the mutable config field and dereference scriptRunner, so it must be assigned before
 * either runs; onCleared resets it. Every failure is signalled by throwing, so callers handle
 * exceptions rather than checking return values.
 */
package com.linecorp.sodacam.android.jsbridge.method.openimagepicker

import android.content.Context
import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.jsbridge.common.AiImageProcessor
import com.linecorp.sodacam.android.jsbridge.common.RenderScriptResult
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.CommonConfig
import com.linecorp.sodacam.android.utils.ImageFileType
import com.fendezo.soda.android.R
import io.reactivex.Single
import java.io.File
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import org.json.JSONException
import org.json.JSONObject
import unnamed.ServiceType
import unnamed.DispatcherProvider
import unnamed.ImageSticker
import unnamed.ImageVerifier
import unnamed.JsonUtils
import unnamed.MoshiProvider
import unnamed.RxUtils
import unnamed.SchedulerProvider
import unnamed.StickerResult3

@StabilityInferred(parameters = 0)
class PickerValidationViewModel : ViewModel() {
    /**
     * Dereferenced with !! in both script paths, so it must be set whenever config enables a
     * script.
     */
    var scriptRunner: ImageSticker? = null
    var config = CommonConfig.default

    /**
     * 渲染脚本
     */
    private fun renderWithFallback(context: Context, path: String, scriptIds: List<Int>, scriptVersion: List<Int>): Single<RenderScriptResult> {
        // The render is subscribed on the IO scheduler before RxUtils wraps it; errors pass
        // through to the caller unchanged.
        return RxUtils.composeMaybeSubscribeOnMain(
            scriptRunner!!.renderScript(scriptIds, scriptVersion, inputImage = path, encode = false, maxSize = 720)
                .subscribeOn(SchedulerProvider.io())
        )
            .map { renderResult ->
                parseRenderResult(context, renderResult)
            }
            .onErrorResumeNext { throwable: Throwable ->
                Single.error<RenderScriptResult>(throwable)
            }
    }

    /**
     * 解析渲染结果
     */
    private fun parseRenderResult(context: Context, renderResult: StickerResult3): RenderScriptResult {
        val jsonData = renderResult.resultJson
        // A null or empty result JSON becomes an empty map, so "success" is missing below and the
        // render counts as failed.
        val jsonMap = if (!jsonData.isNullOrEmpty()) {
            MoshiProvider.mapAdapter().fromJson(jsonData) as Map<String, Any>? ?: emptyMap()
        } else {
            emptyMap()
        }

        // Only a Boolean true passes: {"success":true} succeeds, while {"success":"true"} or a
        // missing key throws.
        val success = jsonMap["success"] ?: false
        // The script's message is used when present, otherwise the localized unknown-error string.
        val message = jsonMap["message"]?.toString() ?: context.getString(R.string.common_alert_unknowerror)

        if (success != true) {
            throw RenderScriptResult.RenderScriptFailException(message)
        }

        return RenderScriptResult(
            isSuccess = true,
            path = renderResult.resultPath,
            message = message
        )
    }

    /**
     * 校验选择的图片
     * 如果验证失败抛出异常
     */
    suspend fun checkValidation(context: Context, path: String) {
        // With no usable validation script, every image is accepted.
        if (!config.isValidationScriptValid) {
            return
        }

        val validationResult = withContext(DispatcherProvider.io()) {
            renderWithFallback(
                context,
                path,
                listOf(config.validationScriptId),
                listOf(config.validationScriptVersion)
            ).await()
        }

        if (!validationResult.isSuccess) {
            throw RenderScriptResult.RenderScriptFailException(validationResult.message)
        }
    }

    /**
     * 处理结果图片脚本器
     */
    suspend fun processResultScript(beforeProcessFilePath: String): String {
        if (!config.isResultScriptValid) {
            return beforeProcessFilePath // 如果不需要脚本处理，直接返回原路径
        }

        // Local copy keeps the same config across the suspensions below, even if the field is
        // reassigned meanwhile.
        val config = config
        val scripts = withContext(DispatcherProvider.io()) {
            try {
                scriptRunner!!.resourceLoader
                    .loadStickers(listOf(config.resultScriptId), listOf(config.resultScriptVersion))
                    .await()
            } catch (e : Throwable) {
                // Any load error is replaced by ScriptStickerDownloadFail, so the original cause
                // is not passed on.
                throw AiImageProcessor.ScriptStickerDownloadFail()
            }
        }
        val result = runCatching {
            val imageType = ImageFileType.fromFilePath(beforeProcessFilePath)
            val inputParam = JSONObject()
            // The script gets its size limit as a JSON string under the "_inputParam" key.
            inputParam.put("resultImageMaxSize", config.resultImageMaxSize)

            val (_, jsonData) = scriptRunner!!.renderAssets(
                beforeProcessFilePath,
                scripts,
                fileType = imageType,
                param = mapOf("_inputParam" to inputParam.toString())
            ).await()

            if (jsonData.isNullOrEmpty()) {
                throw AiImageProcessor.ResultJsonIsNullPointerException()
            }

            // Each missing stage has its own exception: no JSON, unparsable JSON, no "filePath"
            // key, or a path whose file does not exist.
            val jsonMap = MoshiProvider.mapAdapter().fromJson(jsonData) as Map<*, *>? ?: throw AiImageProcessor.ResultJsonIsNullPointerException()
            val filePath = jsonMap["filePath"]?.toString()
            if (filePath == null) {
                throw AiImageProcessor.ResultPathNotFoundException()
            }

            val file = File(filePath)
            if (!file.exists()) {
                throw AiImageProcessor.ResultFileNotFoundException()
            }

            filePath
        }

        // Failures are only logged here; getOrThrow rethrows the same exception to the caller.
        result.exceptionOrNull()?.run {
            Log.e("PickerValidationViewModel", "> Fail : ${localizedMessage}")
        }

        return result.getOrThrow()
    }


    override fun onCleared() {
        super.onCleared()
        scriptRunner?.reset()
    }

    /**
     * 进行网易审核
     * @param path 文件路径
     */
    @Throws(AiImageProcessor.NetEaseCheckFailException::class, JSONException::class)
    suspend fun checkNetEase(path: String) {
        // When ServiceType reports that no image check is needed, the upload is skipped entirely.
        if (!ServiceType.needsImageCheck) {
            return
        }
        val imageFile = File(path)
        // retryWhen with take(1) resubscribes at most once, after the first error.
        val verifyResult = RxUtils.toSingle(ImageVerifier.verify(imageFile))
            .map { v ->
                v.body()?.result?.toJsonObject()
            }
            .retryWhen { errors ->
                errors.take(1)
            }.await()

        // Every key must map to a Boolean true: {"a":true,"b":false} reduces to false and throws
        // NetEaseCheckFailException. A non-Boolean value makes getBoolean throw JSONException, and
        // an empty object makes reduce throw.
        val allPass = JsonUtils.toMap(verifyResult!!).keys.map { key ->
            verifyResult.getBoolean(key) // 验证key
        }.reduce { p1, p2 ->
            p1 && p2
        }

        if (!allPass) {
            throw AiImageProcessor.NetEaseCheckFailException()
        }
    }
}
