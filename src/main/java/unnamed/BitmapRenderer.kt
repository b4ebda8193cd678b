package unnamed

import android.graphics.Bitmap
import com.linecorp.kuru.VoidType
import com.linecorp.kuru.attribute.Releasable
import com.linecorp.kuru.layer.CommandPushDetailType
import io.reactivex.Single

/**
 * The photo editor's bitmap side as BitmapSaver serves it: previews a tool's bitmap, saves an edited
 * bitmap as a layer-editor command step, loads a saved step back, and answers the engine's size and
 * gizmo questions.
 */
interface BitmapRenderer {
    fun reportError(message: String, path: String, line: Int, callStack: String)

    fun updatePreview(bitmap: Bitmap)

    fun getMaxSize(maxCanvasSize: Int, maxCanvasCnt: Int): Int

    fun getCapacity(): Int

    fun preparePreview(bitmap: Bitmap, isEraser: Boolean, pendingBitmaps: List<Releasable>?): Single<Bitmap?>

    fun saveBitmap(
        bitmap: Bitmap,
        isEraser: Boolean,
        isInitBg: Boolean,
        pendingBitmaps: List<Releasable>?,
        pushDetailType: CommandPushDetailType,
        fileName: String,
        wid: String,
        isWhiteSupported: Boolean
    ): Single<VoidType>

    fun loadBitmapFromPath(path: String, maxSize: Int, isWhiteSupported: Boolean): Bitmap?

    fun getGizmoPath(index: Int, isWhiteSupported: Boolean): String
}
