/*
 * Implements ImageEditBridge by pushing edited bitmaps into an ImageEditor. exportImage works in
 * stages: it emits the input bitmap after releasing any filters, then picks an output file.
 * Non-background edits are cached through PhotoSaveController. The editor is then re-rendered or
 * resized, and either a background file or a snapshot is pushed. Finally the cutout controller is
 * notified for the edit types listed in needsRefresh. previewWithFilters renders a bitmap after
 * releasing filters, and updatePreview swaps the render bitmap and syncs the image size.
 */
package unnamed

import android.graphics.Bitmap
import androidx.lifecycle.Lifecycle
import com.linecorp.kuru.VoidType
import com.linecorp.kuru.layer.CommandPushDetailType
import com.fendezo.baobab.editor.image.ImageEditor
import com.fendezo.baobab.util.EditTempFileHelper
import java.io.File
import io.reactivex.Single as m8a
import com.linecorp.kuru.attribute.Releasable as Releasable2

/**
 * ImageEditor에 편집 결과를 반영하고 저장하는 브리지
 */
class ImageEditExporter(
    private val imageEditor: ImageEditor,
    private val saveManager: PhotoSaveController,
    lifecycle: Lifecycle
) : ImageEditBridge {

    override fun getGizmoPath(index: Int, flag: Boolean): String = ""

    /**
     * Every given filter is released before the bitmap is rendered, and a null list releases
     * nothing.
     */
    override fun previewWithFilters(bitmap: Bitmap, flag1: Boolean, filters: List<Releasable2>?): m8a<VoidType> =
        m8a.A(bitmap)
            .u { previewBitmap ->
                filters?.forEach { it.release() }
                imageEditor.filterControllerRef.createRenderFromBitmap(previewBitmap, flag1).toSingle()
            }

    override fun exportImage(
        bitmap: Bitmap,
        flag1: Boolean,
        flag2: Boolean,
        filters: List<Releasable2>?,
        pushDetailType: CommandPushDetailType,
        fileNamePrefix: String,
        extraData: String,
        flag3: Boolean
    ): m8a<VoidType> = m8a.create<Bitmap> { emitter ->
        if (!filters.isNullOrEmpty()) {
            // Both branches emit the same input bitmap. A non-empty filter list is released first,
            // while null or empty lists skip the release.
            filters.forEach { it.release() }
            emitter.onSuccess(bitmap)
        } else {
            emitter.onSuccess(bitmap)
        }
    }.B { bmp ->
        // 배경 초기화/리셋은 지정 경로를 그대로 쓰고, 그 외에는 임시 PNG 파일을 만든다
        val file = when (pushDetailType) {
            CommandPushDetailType.INIT_BG,
            CommandPushDetailType.RESET_BG -> File(fileNamePrefix)
            else -> EditTempFileHelper.createTempFile(EditTempFileHelper.FileExt.PNG, fileNamePrefix)
        }
        Pair<Bitmap, File>(bmp, file)
    }.u { (bmp, outputFile) ->
        if (pushDetailType != CommandPushDetailType.INIT_BG && pushDetailType != CommandPushDetailType.RESET_BG) {
            // Only non-background edits are cached, keyed by pushDetailType.arg at the temp file's
            // absolute path. INIT_BG and RESET_BG keep the same bitmap and file without caching.
            saveManager.cacheBitmap(pushDetailType.arg, bmp, outputFile.absolutePath)
                .B { Pair(bmp, outputFile) }
        } else {
            m8a.A(Pair(bmp, outputFile))
        }
    }.u { (bmp, outputFile) ->
        val renderSingle = if (pushDetailType.replaceBitmap) {
            // When the edit type replaces the bitmap, a new render is built from it. Otherwise
            // only the image size is reset to the input bitmap's width and height.
            imageEditor.filterControllerRef.createRenderFromBitmap(bmp, flag1)
        } else {
            imageEditor.filterControllerRef.setImageSize(bitmap.width, bitmap.height)
        }
        // With flag3 the output file is set as the background with INIT_BG, whatever
        // pushDetailType was. Otherwise a snapshot is pushed with the real type and extraData.
        if (flag3) {
            renderSingle.setBackgroundFile(outputFile.absolutePath, CommandPushDetailType.INIT_BG).toSingle()
                .B { Pair(bmp, outputFile) }
        } else {
            renderSingle.pushSnapshot(outputFile.absolutePath, pushDetailType, extraData).toSingle()
                .B { Pair(bmp, outputFile) }
        }
    }.q {
        // Runs after the push for the five types in needsRefresh, telling the cutout controller
        // that the scale changed.
        if (needsRefresh(pushDetailType)) {
            imageEditor.cutoutTouchController.notifyScaleChange(true)
        }
    }.applySchedulers().B { VoidType.I }

    override fun loadBitmap(path: String, size: Int, flag: Boolean): Bitmap? =
        saveManager.loadBitmap(path, size, flag)

    override fun getStubCount(): Int = 0

    override fun getStubValue(flag: Int, flagMask: Int): Int = 0

    override fun updatePreview(bitmap: Bitmap) {
        // The render bitmap is replaced before the size is set, so the size always matches the new
        // bitmap.
        imageEditor.updateRenderBitmap(bitmap)
        imageEditor.filterControllerRef.setImageSize(bitmap.width, bitmap.height)
    }

    override fun logError(message: String, path: String, errorCode: Int, callStack: String) {}

    companion object {
        /**
         * True only for CUTOUT, CROP, HEIGHT, ENHANCE and CLONE; every other type leaves the
         * cutout controller untouched.
         */
        private fun needsRefresh(detailType: CommandPushDetailType) = when (detailType) {
            CommandPushDetailType.CUTOUT,
            CommandPushDetailType.CROP,
            CommandPushDetailType.HEIGHT,
            CommandPushDetailType.ENHANCE,
            CommandPushDetailType.CLONE -> true
            else -> false
        }
    }
}
