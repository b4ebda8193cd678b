package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.edit.view.video.VideoEditRenderView
import com.linecorp.sodacam.android.edit.view.video.VideoEditScopeViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * The video editor's frame capture (the controller bar's capture button): a short white flash
 * over the screen, and the frame on screen written as a JPEG to the app's cache and saved to the
 * gallery as the camera's pictures are, handed on as a VideoCaptureResult.
 */
object VideoLocationResolver {
    private const val FLASH_MS = 150L

    /** Flashes the activity's content white; succeeds when the flash has faded. */
    fun showOverlay(activity: FragmentActivity): Single<Unit> = Single.create<Unit> { emitter ->
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        if (content == null) {
            emitter.onSuccess(Unit)
            return@create
        }
        val flash = View(activity).apply {
            setBackgroundColor(Color.WHITE)
            alpha = 1f
        }
        content.addView(flash, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        flash.animate().alpha(0f).setDuration(FLASH_MS).withEndAction {
            content.removeView(flash)
            emitter.onSuccess(Unit)
        }.start()
    }.subscribeOn(AndroidSchedulers.mainThread())

    /**
     * The frame at positionMs as the render view shows it (cropped to the video's image bounds),
     * written to cache/capture/ and saved to the gallery through MediaSaver.addToGallery; the bitmap
     * is read on the main thread, the file written on the io scheduler.
     */
    fun createThumbnailSingle(scopeViewModel: VideoEditScopeViewModel, renderView: VideoEditRenderView, positionMs: Long): Single<VideoCaptureResult> =
        Single.fromCallable {
            val full = renderView.getBitmap() ?: throw IllegalStateException("no frame on screen")
            val bounds = renderView.getImageBounds()
            val left = bounds.left.toInt().coerceIn(0, full.width - 1)
            val top = bounds.top.toInt().coerceIn(0, full.height - 1)
            val width = bounds.width().toInt().coerceIn(1, full.width - left)
            val height = bounds.height().toInt().coerceIn(1, full.height - top)
            Bitmap.createBitmap(full, left, top, width, height)
        }.subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .map { bitmap ->
                val dir = File(renderView.context.cacheDir, "capture").apply { mkdirs() }
                val name = (scopeViewModel.currentVideoInfo?.path?.let { File(it).nameWithoutExtension } ?: "video") + "_" + positionMs + ".jpg"
                val file = File(dir, name)
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
                MediaSaver.addToGallery(file.absolutePath, 0, null)
                VideoCaptureResult(VideoCaptureResult.Frame(file.absolutePath))
            }
}
