/*
 * Saves the pixels of an engine texture as an image and answers with a JSON result. The storage
 * permission check runs first. The texture is then read into a flipped bitmap inside `runOnDraw`.
 * The bitmap is written either as a gallery JPEG or as a temp file. Any failure along the chain,
 * such as a missing permission, a missing "textureId" or a write error, becomes
 * `{"success":false}` rather than an error.
 */
package com.linecorp.sodacam.android.script.async.command

import android.graphics.Bitmap
import com.linecorp.sodacam.android.filter.engine.oasis.utils.GLHelper
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import unnamed.BitmapUtils2
import java.io.File
import java.util.Locale
import org.json.JSONObject
import unnamed.CommandHandler as AsyncCommand
import unnamed.AsyncParams
import unnamed.CompressConstants
import unnamed.ResultCallback2 as EventListener
import unnamed.FileDeleter as IoUtils
import unnamed.MediaScannerHelper as MediaScanner
import io.reactivex.Single as SingleTask

internal class AsyncSaveImage : AsyncCommand {

    /**
     * A new JPEG in the app's pictures folder.
     */
    private fun getOutputFile(): File = IoUtils.createMediaFile(".jpg", "")!!

    private fun buildResultJson(success: Boolean, filePath: String): String =
        JSONObject().apply {
            put("success", success)
            // An empty path leaves out "filePath", so gallery saves reply only `{"success":true}`.
            if (filePath.isNotEmpty()) {
                put("filePath", filePath)
            }
        }.toString()

    private fun fetchTextureBitmap(
        textureId: Int, width: Int, height: Int,
        processHandler: SodaKuruEngineEventListener.ProcessHandler
    ): SingleTask<Bitmap> =
        SingleTask.create { singleEmitter ->
            processHandler.runOnDraw {
                // The GL read is done inside `runOnDraw`, and the bitmap is flipped before it is
                // handed to the emitter.
                val bitmap = try {
                    BitmapUtils2.flip(
                        GLHelper.INSTANCE.buildBitmapFromGL(textureId, width, height), false, true
                    )
                } catch (e: Throwable) {
                    singleEmitter.onError(e)
                    return@runOnDraw
                }
                singleEmitter.onSuccess(bitmap)
            }
        }

    private fun saveBitmapToFile(bitmap: Bitmap): SingleTask<String> =
        SingleTask.fromCallable {
            val file = getOutputFile()
            BitmapUtils.saveBitmap(
                bitmap, Bitmap.CompressFormat.JPEG, CompressConstants.JPEG_QUALITY,
                file.absolutePath
            )
            // Scanning registers the new file with the media store. The empty string returned
            // means no path is reported to the script.
            MediaScanner.scanFile(file.absolutePath, 0, null)
            ""
        }

    private fun saveBitmapToTempFile(bitmap: Bitmap, fileType: String): SingleTask<String> =
        SingleTask.fromCallable {
            val compressFormat = when (fileType) {
                "png" -> Bitmap.CompressFormat.PNG
                else -> Bitmap.CompressFormat.JPEG
            }
            // The extension comes from the enum name: "png" gives ".png", and any other fileType,
            // including the default "", gives JPEG and ".jpeg".
            val ext = compressFormat.name.lowercase(Locale.ROOT)
            val file = IoUtils.createTempFile(".$ext", "")
            BitmapUtils.saveBitmap(
                bitmap, compressFormat, 100,
                file.absolutePath
            )
            // Temp saves use quality 100 and report the canonical path back to the script.
            file.canonicalPath
        }

    override fun execute(
        params: AsyncParams,
        eventListener: EventListener?,
        processHandler: SodaKuruEngineEventListener.ProcessHandler
    ): SingleTask<String> =
        processHandler.checkStoragePermission()
            .flatMap {
                val p = JSONObject(params.params)
                // `getInt` throws when "textureId" is absent or not numeric, and that ends in the
                // failure result. Width and height default to 300.
                val textureId = p.getInt("textureId")
                val width = p.optInt("width", 300)
                val height = p.optInt("height", 300)
                val saveToTemp = p.optBoolean("saveToTemp", false)
                val fileType = p.optString("fileType", "")

                fetchTextureBitmap(textureId, width, height, processHandler)
                    .flatMap { bitmap ->
                        if (saveToTemp) {
                            saveBitmapToTempFile(bitmap, fileType)
                        } else {
                            saveBitmapToFile(bitmap)
                        }
                    }
                    .map { filePath ->
                        buildResultJson(true, filePath)
                    }
            }
            .onErrorReturnItem(buildResultJson(false, ""))
}
