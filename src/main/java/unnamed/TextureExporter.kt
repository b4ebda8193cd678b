/*
 * Exports an OpenGL texture as an image once the storage permission check succeeds. The JSON
 * params give the texture id, size, save mode and file type. The texture is read and flipped on
 * the draw thread, then saved, and the path is wrapped in a result JSON. Any failure along the
 * chain becomes a success=false payload instead of an error.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Build
import com.linecorp.sodacam.android.filter.engine.oasis.utils.GLHelper
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import java.io.File
import java.util.Locale
import org.json.JSONObject
import io.reactivex.Single as m8a
import com.linecorp.sodacam.android.utils.ImageFileType
import com.linecorp.sodacam.android.utils.MediaFileNamer as StorageUtils2

/**
 * Reads an OpenGL texture into a bitmap, saves it as an image file and reports
 * the outcome as a JSON payload `{ "success": boolean, "filePath": String }`.
 */
class TextureExporter : CommandHandler {

    companion object {
        /**
         * Default width and height in pixels, used when the params omit them.
         */
        private const val EXPORT_WIDTH = 300
        private const val EXPORT_HEIGHT = 300
    }

    override fun execute(
        params: AsyncParams,
        callback: ResultCallback2?,
        handler: SodaKuruEngineEventListener.ProcessHandler,
    ): m8a<String> =
        handler.checkStoragePermission().flatMap {
            val args = JSONObject(params.params)
            // getInt throws when textureId is missing, and onErrorReturnItem turns that into the
            // failure payload.
            val tex = args.getInt("textureId")
            val w = args.optInt("width", EXPORT_WIDTH)
            val h = args.optInt("height", EXPORT_HEIGHT)
            val tmp = args.optBoolean("saveToTemp", false)
            val type = args.optString("fileType", "")

            createGlBitmapSource(tex, w, h, handler)
                .flatMap { bmp -> saveBitmap(tmp, bmp, type) }
                .map { path -> buildResultJson(true, path) }
        }.onErrorReturnItem(buildResultJson(false, ""))

    /**
     * A true flag picks the typed save. False writes a JPEG through the media-scanned path.
     */
    private fun saveBitmap(save: Boolean, bmp: Bitmap, type: String): m8a<String> =
        if (save) saveBitmapWithType(bmp, type) else saveBitmapToTempFile(bmp)

    private fun saveBitmapToTempFile(bmp: Bitmap): m8a<String> =
        m8a.fromCallable {
            val f = createTempImageFile()
            BitmapUtils.saveBitmap(bmp, Bitmap.CompressFormat.JPEG, ImageFileType.JPG.defaultQuality, f.absolutePath)
            val path = f.absolutePath
            // The scanned path is not returned, and the empty string makes buildResultJson leave
            // out filePath.
            MediaScannerHelper.scanFile(path, 0, null)
            ""
        }

    private fun saveBitmapWithType(bmp: Bitmap, type: String): m8a<String> =
        m8a.fromCallable {
            // Only the exact string png selects PNG. Any other value, including empty, gives JPEG,
            // and the extension follows the enum name, for example .png or .jpeg.
            val fmt = if (type == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            val ext = "." + fmt.name.lowercase(Locale.ROOT)
            val f = FileDeleter.createTempFile(ext, "")
            BitmapUtils.saveBitmap(bmp, fmt, ImageFileType.JPG.defaultQuality, f.absolutePath)
            f.canonicalPath
        }

    private fun buildResultJson(success: Boolean, path: String): String =
        JSONObject().apply {
            put("success", success)
            if (path.isNotEmpty()) put("filePath", path)
        }.toString()

    private fun createGlBitmapSource(
        tex: Int, w: Int, h: Int, handler: SodaKuruEngineEventListener.ProcessHandler,
    ): m8a<Bitmap> = m8a.create { emitter ->
        handler.runOnDraw {
            // Reading GL pixels needs the context's thread, so the read runs inside runOnDraw. A
            // thrown error goes to onError, and the return skips onSuccess.
            val bmp = try {
                BitmapUtils2.flip(GLHelper.INSTANCE.buildBitmapFromGL(tex, w, h), false, true)
            } catch (e: Throwable) {
                emitter.onError(e)
                return@runOnDraw
            }
            emitter.onSuccess(bmp)
        }
    }

    private fun createTempImageFile(): File =
        when (Build.VERSION.SDK_INT >= 30) {
            true -> FileDeleter.createMediaFile(".jpg", "")!!
            else -> File(StorageUtils2.getCacheDirPath())
        }
}
