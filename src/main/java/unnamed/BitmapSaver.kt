/*
 * Connects a bitmap renderer interface to an ImageEditor and a SaveManager. Previews go straight
 * to the editor's renderGate. Saves run as an Rx Single chain: it releases pending bitmaps, picks
 * a target file, may write the bitmap to it, updates the renderGate and then pushes a command with
 * the file path. The error hook does nothing, and the size hooks return zero.
 */
package unnamed

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import com.linecorp.kuru.VoidType
import com.linecorp.kuru.layer.CommandPushDetailType
import com.fendezo.baobab.editor.image.ImageEditor
import com.fendezo.baobab.util.EditTempFileHelper
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import java.io.File
import com.linecorp.kuru.attribute.Releasable
import unnamed.PhotoSaveController as SaveManager
import unnamed.RxUtils as SingleHelper

/** Saves a bitmap into a new temp file and returns the file. */
object TempFileWriter {
    fun saveToFile(bitmap: Bitmap): File = BitmapUtils2.saveToTempFile(bitmap)
}

class BitmapSaver(
    private val imageEditor: ImageEditor,
    private val saveManager: SaveManager,
    lifecycle: Lifecycle
) : BitmapRenderer {

    init {
        instance = this
    }

    /** Saves a bitmap that a feature produced as a crop step of the edit. */
    suspend fun save(bitmap: Bitmap) {
        saveBitmap(bitmap, false, false, null, CommandPushDetailType.CROP, "crop", "", false).await()
    }

    companion object {
        /** The saver of the editor that was opened last. */
        lateinit var instance: BitmapSaver
            private set

        /** Writes bitmaps (preset thumbnails and the like) to temp files. */
        val INSTANCE: TempFileWriter get() = TempFileWriter

        /** Compresses the bitmap into the file at path (a watermarked photo's save); false when it fails. */
        @JvmStatic
        fun saveToFile(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int, path: String): Boolean =
            com.linecorp.sodacam.android.utils.graphics.BitmapUtils.saveBitmapToFile(bitmap, format, quality, path)
    }

    override fun reportError(message: String, path: String, line: Int, callStack: String) = Unit

    override fun updatePreview(bitmap: Bitmap) {
        imageEditor.onBitmapSize(bitmap)
        imageEditor.getRenderGate().setImageSize(bitmap.width, bitmap.height)
    }

    override fun getMaxSize(maxCanvasSize: Int, maxCanvasCnt: Int): Int = 0

    override fun getCapacity(): Int = 0

    /**
     * Pending bitmaps are released inside flatMap, so only once the Single is subscribed, and
     * always before the preview is handed to the renderGate.
     */
    override fun preparePreview(bitmap: Bitmap, isEraser: Boolean, pendingBitmaps: List<Releasable>?): Single<Bitmap?> {
        return Single.just(bitmap).flatMap { previewBitmap ->
            pendingBitmaps?.forEach { it.release() }
            imageEditor.getRenderGate().setBitmap(previewBitmap, isEraser).createPreview().map<Bitmap?> { previewBitmap }
        }
    }

    override fun saveBitmap(
        bitmap: Bitmap,
        isEraser: Boolean,
        isInitBg: Boolean,
        pendingBitmaps: List<Releasable>?,
        pushDetailType: CommandPushDetailType,
        fileName: String,
        wid: String,
        isWhiteSupported: Boolean
    ): Single<VoidType> {
        // Both branches emit the same input bitmap; the only difference is that pending bitmaps
        // are released first.
        return Single.create<Bitmap> { emitter ->
            if (pendingBitmaps.isNullOrEmpty()) {
                emitter.onSuccess(bitmap)
            } else {
                pendingBitmaps.forEach { it.release() }
                emitter.onSuccess(bitmap)
            }
        }.map { previewBitmap ->
            val saveFile = when (pushDetailType) {
                // INIT_BG and RESET_BG use fileName as a full path; every other type gets a PNG
                // temp file derived from fileName.
                CommandPushDetailType.INIT_BG, CommandPushDetailType.RESET_BG -> File(fileName)
                else -> EditTempFileHelper.getTempFile(EditTempFileHelper.FileExt.PNG, fileName)
            }
            Pair(previewBitmap, saveFile)
        }.flatMap { pair ->
            if (pushDetailType == CommandPushDetailType.INIT_BG || pushDetailType == CommandPushDetailType.RESET_BG) {
                // INIT_BG and RESET_BG pass the pair on without writing the bitmap to saveFile.
                Single.just(pair)
            } else {
                saveManager.cacheBitmap(
                    key = pushDetailType.arg,
                    bitmap = pair.first,
                    path = pair.second.absolutePath
                ).map { pair }
            }
        }.flatMap { pair ->
            val editedBitmap: Bitmap = pair.first
            val saveFile = pair.second
            (if (pushDetailType.replaceBitmap) {
                // If the type replaces the bitmap, the edited bitmap goes to the renderGate;
                // otherwise only the original bitmap's width and height are set.
                imageEditor.getRenderGate().setBitmap(editedBitmap, isEraser)
            } else {
                imageEditor.getRenderGate().setImageSize(bitmap.width, bitmap.height)
            }).run {
                // The command is pushed on whatever setBitmap or setSize returned. With white
                // support it is always an INIT_BG init command, and pushDetailType and wid are
                // ignored.
                if (isWhiteSupported) {
                    pushSnapshot(saveFile.absolutePath, CommandPushDetailType.INIT_BG).createPreview().map { pair }
                } else {
                    pushSnapshot(saveFile.absolutePath, pushDetailType, wid).createPreview().map { pair }
                }
            }
        }.doOnSuccess {
            // Only the edit types listed in isEditCommand, such as CROP, trigger a tool refresh;
            // INIT_BG does not.
            if (isEditCommand(pushDetailType)) {
                imageEditor.updateLayers()
            }
        }.let { SingleHelper.applySchedulers(it) }
            .map { VoidType.I }
    }

    private fun isEditCommand(pushDetailType: CommandPushDetailType): Boolean {
        return when (pushDetailType) {
            CommandPushDetailType.CUTOUT,
            CommandPushDetailType.CROP,
            CommandPushDetailType.HEIGHT,
            CommandPushDetailType.ENHANCE,
            CommandPushDetailType.CLONE -> true
            else -> false
        }
    }

    override fun loadBitmapFromPath(path: String, maxSize: Int, isWhiteSupported: Boolean): Bitmap? {
        return saveManager.loadBitmap(path, maxSize, isWhiteSupported)
    }

    override fun getGizmoPath(index: Int, isWhiteSupported: Boolean): String {
        return ""
    }
}
