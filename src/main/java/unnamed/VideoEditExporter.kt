/*
 * Runs video exports through VideoSaver and relays its callbacks through HandlerUtils.post. Each
 * export entry point first cancels the job held in disposable, so only the newest export is
 * tracked. It then builds or takes an EditInfo, installs callbacks and stores the handle returned
 * by save. exportFromUri also registers the result with the media scanner and reports a
 * GalleryItem, while the two path-based entry points report the output path with the EditInfo.
 * Failures arrive through onFinished with empty or null values, not through a separate error
 * callback.
 */
package unnamed

import android.net.Uri
import android.os.Build
import androidx.core.net.toFile
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.edit.view.video.VideoSaver
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import java.io.File
import java.util.Date
import io.reactivex.disposables.Disposable

class VideoEditExporter {

    // Keeps reference to in-flight processing
    private var disposable: Disposable? = null

    /**
     * Returns true only when a job was still running and got disposed, and the reference is
     * cleared in every case.
     */
    fun cancelPending(): Boolean {
        var cancelled = false
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                cancelled = true
            }
        }
        disposable = null
        return cancelled
    }

    /**
     * Process video from a Uri containing the video file.
     */
    fun exportFromUri(
        uri: Uri,
        editContent: EditContent,
        outputWidth: Int,
        outputHeight: Int,
        eglCore: EglCore?,
        mute: Boolean,
        isWaterMarkOn: Boolean,
        onFinished: (GalleryItem) -> Unit,
        onCanceled: () -> Unit,
        onProgress: (Float) -> Unit
    ) {
        // Cancel previous if any
        cancelPending()

        val videoSaver = VideoSaver()

        // File Uris give their path directly, while other Uris are resolved through
        // UriPermissionChecker, which may yield null.
        val inputPath: String? =
            if (UriPermissionChecker.isFileUri(uri)) {
                uri.toFile().absolutePath
            } else {
                UriPermissionChecker.getPath(SodaApplication.getContext(), uri)
            }

        // A missing path is reported as an empty GalleryItem, the same result an export error
        // produces.
        if (inputPath.isNullOrEmpty()) {
            onFinished(GalleryItem())
            return
        }

        // On API 29 and later the output file comes from createFileWithExtension; otherwise it
        // comes from newVideoFilePath.
        val outputPath =
            if (Build.VERSION.SDK_INT >= 29) {
                FileNameHelper.createFileWithExtension(".mp4").absolutePath
            } else {
                FileNameHelper.newVideoFilePath()
            }

        // Duration and rotation are read from the resolved file path even when the input arrived
        // as a content Uri.
        val durationMs =
            VideoMetadata.getDurationMs(SodaApplication.getContext(), Uri.fromFile(File(inputPath)))

        val inputRotation =
            VideoMetadata.getRotation(SodaApplication.getContext(), Uri.fromFile(File(inputPath)))

        // end is the full duration, so the whole clip is exported, and the same duration is stored
        // on the resulting gallery item.
        val editInfo = EditInfo(
            inputFile = File(inputPath),
            outputFile = File(outputPath),
            outputWidth = outputWidth,
            outputHeight = outputHeight,
            end = durationMs,
            inputRotation = inputRotation,
            eglCore = eglCore,
            editContent = editContent,
            mute = mute,
            isWaterMarkOn = isWaterMarkOn
        )

        videoSaver.callback = object : VideoSaver.SaveCallback {
            override fun onCanceled() {
                HandlerUtils.post {
                    onCanceled()
                }
            }

            // The media scan runs before posting, on whatever thread VideoSaver calls back on.
            // Without an inserted Uri, the item falls back to the source Uri.
            override fun onComplete() {
                val (insertedUri, path) =
                    MediaScannerHelper.scanFile(
                        outputPath!!,
                        0,
                        null,
                        durationMs
                    )
                HandlerUtils.post {
                    val item = GalleryItem()
                    item.uri = insertedUri ?: uri
                    item.date = Date()
                    item.path = path
                    item.duration = durationMs
                    onFinished(item)
                }
            }

            override fun onError(e: Throwable) {
                HandlerUtils.post {
                    onFinished(GalleryItem())
                }
            }

            override fun onProgress(progress: Float) {
                HandlerUtils.post {
                    onProgress(progress)
                }
            }
        }

        // Keeping the handle lets the next export or cancelPending stop this one.
        disposable = videoSaver.save(editInfo)
    }

    /**
     * Process video from input path, writing to output path.
     */
    fun exportFromPaths(
        inputPath: String,
        outputPath: String,
        editContent: EditContent,
        outputWidth: Int,
        outputHeight: Int,
        eglCore: EglCore?,
        mute: Boolean,
        onFinished: (String?, EditInfo?) -> Unit,
        onCanceled: () -> Unit,
        onProgress: (Float) -> Unit
    ) {
        cancelPending()

        val videoSaver = VideoSaver()

        // Only emptiness is checked here, not whether the files exist.
        if (inputPath.isEmpty() || outputPath.isEmpty()) {
            onFinished(null, null)
            return
        }

        val durationMs =
            VideoMetadata.getDurationMs(SodaApplication.getContext(), Uri.fromFile(File(inputPath)))

        val inputRotation =
            VideoMetadata.getRotation(SodaApplication.getContext(), Uri.fromFile(File(inputPath)))

        val editInfo = EditInfo(
            inputFile = File(inputPath),
            outputFile = File(outputPath),
            outputWidth = outputWidth,
            outputHeight = outputHeight,
            end = durationMs,
            inputRotation = inputRotation,
            eglCore = eglCore,
            editContent = editContent,
            mute = mute
        )

        videoSaver.callback = object : VideoSaver.SaveCallback {
            override fun onCanceled() {
                HandlerUtils.post {
                    onCanceled()
                }
            }

            // Success passes back the output path and the EditInfo, while errors pass null for
            // both.
            override fun onComplete() {
                HandlerUtils.post {
                    onFinished(outputPath, editInfo)
                }
            }

            override fun onError(e: Throwable) {
                HandlerUtils.post {
                    onFinished(null, null)
                }
            }

            override fun onProgress(progress: Float) {
                HandlerUtils.post {
                    onProgress(progress)
                }
            }
        }

        disposable = videoSaver.save(editInfo)
    }

    /**
     * Process video using a pre-built EditInfo.
     */
    fun exportFromEditInfo(
        editInfo: EditInfo,
        onFinished: (String?, EditInfo?) -> Unit,
        onCanceled: () -> Unit,
        onProgress: (Float) -> Unit
    ) {
        cancelPending()

        val videoSaver = VideoSaver()

        // Unlike exportFromPaths, failures here return the caller's EditInfo together with a null
        // path.
        if (editInfo.outputFile == null) {
            onFinished(null, editInfo)
            return
        }

        videoSaver.callback = object : VideoSaver.SaveCallback {
            override fun onCanceled() {
                HandlerUtils.post {
                    onCanceled()
                }
            }

            override fun onComplete() {
                HandlerUtils.post {
                    // outputFile was checked to be non-null before save started.
                    val out = editInfo.outputFile!!.absolutePath
                    onFinished(out, editInfo)
                }
            }

            override fun onError(e: Throwable) {
                HandlerUtils.post {
                    onFinished(null, editInfo)
                }
            }

            override fun onProgress(progress: Float) {
                HandlerUtils.post {
                    onProgress(progress)
                }
            }
        }

        disposable = videoSaver.save(editInfo)
    }
}
