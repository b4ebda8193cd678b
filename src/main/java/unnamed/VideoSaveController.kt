/*
 * Runs one video export at a time through VideoSaver and returns the result through callbacks.
 * Each save entry point first cancels any pending export and checks its input. It then builds or
 * takes an EditInfo, attaches a callback and stores the returned Disposable, so that the next call
 * or cancelPending can stop it. The three nested callbacks differ only in how they report results.
 * All of them post every completion, error, cancel and progress event through DelayedRunner
 * instead of calling back directly.
 */
package unnamed

import unnamed.FileNameHelper as CacheDirs
import unnamed.VideoMetadata as MediaPermissionHelper
import android.location.Location
import android.net.Uri
import android.os.Build
import androidx.core.net.toFile
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.edit.view.video.VideoSaver
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import io.reactivex.disposables.Disposable
import java.io.File
import unnamed.EglCore
import java.util.Date

class VideoSaveController {

    private var pendingTask: Disposable? = null

    /**
     * Returns true only when a stored task existed and was not yet disposed. The field is cleared
     * either way, so a second call returns false.
     */
    fun cancelPending(): Boolean {
        val hasPending = pendingTask?.isDisposed?.not() == true
        if (hasPending) {
            pendingTask?.dispose()
        }
        pendingTask = null
        return hasPending
    }

    fun saveVideoFromUri(
        uri: Uri,
        location: Location?,
        editContent: EditContent,
        width: Int,
        height: Int,
        eglCore: EglCore?,
        muteAudio: Boolean,
        enableWatermark: Boolean,
        onFinished: (GalleryItem) -> Unit,
        onCanceled: () -> Unit,
        onProgress: (Float) -> Unit
    ) {
        // Cancelling happens before validation, so a request that fails its checks still stops the
        // previous export.
        cancelPending()

        val saver = VideoSaver()
        // File uris give their path directly. Other uris go through the resolver, whose result may
        // be null or empty.
        val sourcePath = if (UriPathResolver.isFileUri(uri)) {
            uri.toFile().absolutePath
        } else {
            UriPathResolver.resolvePath(SodaApplication.getContext(), uri)
        }

        if (sourcePath.isNullOrEmpty()) {
            // Failure is reported synchronously with an empty GalleryItem, the same kind of value
            // that onError posts later.
            onFinished(GalleryItem())
            return
        }

        // From Android Q on, the output goes to a temporary .mp4 in the cache dirs. Older versions
        // use TempPaths' default path.
        val outputPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CacheDirs.tempFile(".mp4").absolutePath
        } else {
            CacheDirs.newVideoFilePath()
        }

        // Duration and rotation are read from the source file and stored in EditInfo. The duration
        // also goes to the callback for the gallery entry.
        val duration = MediaPermissionHelper.getDurationMs(
            SodaApplication.getContext(),
            Uri.fromFile(File(sourcePath))
        )
        val rotation = MediaPermissionHelper.getRotation(
            SodaApplication.getContext(),
            Uri.fromFile(File(sourcePath))
        )

        val editInfo = EditInfo(
            File(sourcePath),
            File(outputPath),
            width,
            height,
            location,
            end = duration,
            inputRotation = rotation,
            eglCore = eglCore,
            editContent = editContent,
            mute = muteAudio,
            isWaterMarkOn = enableWatermark
        )

        saver.callback = (
            GalleryVideoCallback(
                onFinished,
                outputPath,
                duration,
                uri,
                onCanceled,
                onProgress
            )
        )

        pendingTask = saver.save(editInfo)
    }

    fun saveVideoFromPaths(
        inputPath: String,
        outputPath: String,
        editContent: EditContent,
        width: Int,
        height: Int,
        eglCore: EglCore?,
        muteAudio: Boolean,
        onFinished: (String?, EditInfo?) -> Unit,
        onCanceled: () -> Unit,
        onProgress: (Float) -> Unit
    ) {
        cancelPending()

        val saver = VideoSaver()
        // Unlike the uri path, empty paths are reported as onFinished(null, null), the same
        // arguments a later error gives.
        if (inputPath.isEmpty() || outputPath.isEmpty()) {
            onFinished(null, null)
            return
        }

        val duration = MediaPermissionHelper.getDurationMs(
            SodaApplication.getContext(),
            Uri.fromFile(File(inputPath))
        )
        val rotation = MediaPermissionHelper.getRotation(
            SodaApplication.getContext(),
            Uri.fromFile(File(inputPath))
        )

        // Location and watermark are not passed here and are left to EditInfo.
        val editInfo = EditInfo(
            File(inputPath),
            File(outputPath),
            width,
            height,
            end = duration,
            inputRotation = rotation,
            eglCore = eglCore,
            editContent = editContent,
            mute = muteAudio
        )

        saver.callback = (
            ProgressVideoCallback(
                onFinished,
                outputPath,
                editInfo,
                onCanceled,
                onProgress
            )
        )

        pendingTask = saver.save(editInfo)
    }

    fun saveVideoEditInfo(
        editInfo: EditInfo,
        onFinished: (String?, EditInfo?) -> Unit,
        onCanceled: () -> Unit,
        onProgress: (Float) -> Unit
    ) {
        cancelPending()
        val saver = VideoSaver()

        val output = editInfo.outputFile
        // A missing output file is reported together with the caller's EditInfo. This check is
        // what lets FileVideoCallback.onComplete assert that the output file is non-null.
        if (output == null) {
            onFinished(null, editInfo)
            return
        }

        saver.callback = (
            FileVideoCallback(
                onFinished,
                editInfo,
                onCanceled,
                onProgress
            )
        )

        pendingTask = saver.save(editInfo)
    }

    private class GalleryVideoCallback(
        private val onSaved: (GalleryItem) -> Unit,
        private val outputPath: String,
        private val duration: Long,
        private val sourceUri: Uri,
        private val onCanceled: () -> Unit,
        private val onProgress: (Float) -> Unit
    ) : VideoSaver.SaveCallback {
        override fun onComplete() {
            // Registers the exported file with the gallery before posting, on whatever thread
            // invokes onComplete. The post itself only builds the GalleryItem.
            val result = MediaSaver.addVideoToGallery(
                outputPath,
                0,
                null,
                duration
            )
            DelayedRunner.post {
                val item = GalleryItem()
                // Falls back to the source uri when the gallery insert returns no uri. The file
                // path is taken exactly as the insert returns it.
                item.uri = result.first ?: sourceUri
                item.date = Date()
                item.path = result.second
                item.duration = duration
                onSaved(item)
            }
        }

        override fun onError(e: Throwable) {
            DelayedRunner.post {
                // Errors surface as an empty GalleryItem, and the throwable is not passed on.
                onSaved(GalleryItem())
            }
        }

        override fun onCanceled() {
            DelayedRunner.post {
                onCanceled.invoke()
            }
        }

        override fun onProgress(progress: Float) {
            DelayedRunner.post {
                onProgress.invoke(progress)
            }
        }
    }

    private class ProgressVideoCallback(
        private val onSaved: (String?, EditInfo?) -> Unit,
        private val outputPath: String,
        private val editInfo: EditInfo,
        private val onCanceled: () -> Unit,
        private val onProgress: (Float) -> Unit
    ) : VideoSaver.SaveCallback {
        override fun onComplete() {
            DelayedRunner.post {
                onSaved(outputPath, editInfo)
            }
        }

        override fun onError(e: Throwable) {
            DelayedRunner.post {
                // Errors drop both the path and the EditInfo, whereas FileVideoCallback keeps the
                // EditInfo on error.
                onSaved(null, null)
            }
        }

        override fun onCanceled() {
            DelayedRunner.post {
                onCanceled.invoke()
            }
        }

        override fun onProgress(progress: Float) {
            DelayedRunner.post {
                onProgress.invoke(progress)
            }
        }
    }

    private class FileVideoCallback(
        private val onSaved: (String?, EditInfo?) -> Unit,
        private val editInfo: EditInfo,
        private val onCanceled: () -> Unit,
        private val onProgress: (Float) -> Unit
    ) : VideoSaver.SaveCallback {
        override fun onComplete() {
            DelayedRunner.post {
                onSaved(editInfo.outputFile!!.absolutePath, editInfo)
            }
        }

        override fun onError(e: Throwable) {
            DelayedRunner.post {
                onSaved(null, editInfo)
            }
        }

        override fun onCanceled() {
            DelayedRunner.post {
                onCanceled.invoke()
            }
        }

        override fun onProgress(progress: Float) {
            DelayedRunner.post {
                onProgress.invoke(progress)
            }
        }
    }

    // The names the video retouch controller calls.
    /** Renders the edit into editInfo's output file (saveVideoEditInfo). */
    fun applyEdit(
        editInfo: EditInfo,
        onFinished: (String?, EditInfo?) -> Unit,
        onCanceled: () -> Unit,
        onProgress: (Float) -> Unit
    ) = saveVideoEditInfo(editInfo, onFinished, onCanceled, onProgress)

    /**
     * Saves the retouched video from inputPath to outputPath at the target size, with its sound.
     * The original target size is the size before any crop; the save renders at the target size.
     */
    fun saveVideo(
        inputPath: String,
        outputPath: String,
        editContent: EditContent,
        targetWidth: Int,
        targetHeight: Int,
        originalTargetWidth: Int,
        originalTargetHeight: Int,
        onSuccess: (String?, EditInfo?) -> Unit,
        onCancel: () -> Unit,
        onProgress: (Float) -> Unit
    ) = saveVideoFromPaths(inputPath, outputPath, editContent, targetWidth, targetHeight, null, false, onSuccess, onCancel, onProgress)

    /** The video editor's name for cancelPending. */
    fun cancel(): Boolean = cancelPending()

    /**
     * The video editor's export: the video at uri rendered with editContent and saved to the
     * gallery. Sound is dropped when the editor muted it or the audio setting is off.
     */
    fun export(
        uri: Uri,
        location: Location?,
        editContent: EditContent,
        width: Int,
        height: Int,
        eglCore: EglCore?,
        mute: Boolean,
        audioSettingOn: Boolean,
        onFinished: (GalleryItem) -> Unit,
        onCanceled: () -> Unit,
        onProgress: (Float) -> Unit
    ) = saveVideoFromUri(
        uri, location, editContent, width, height, eglCore,
        mute || !audioSettingOn,
        com.linecorp.sodacam.android.infra.preference.SettingPreference.getInstance().isWaterMark(),
        onFinished,
        onCanceled,
        onProgress
    )
}
