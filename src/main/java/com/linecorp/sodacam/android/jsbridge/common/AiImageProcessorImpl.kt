/*
 * Runs the picked-image flow for a web bridge. It opens the gallery or a camera launcher through
 * an activity result launcher and stores the picker option in optionHolder. When processImages
 * receives the picked items, it processes the first one on a coroutine. Processing passes the
 * image through a fixed chain of steps on the IO dispatcher: clearing local files, optional
 * sticker rendering, compression, Base64 encoding, face landmarks, resizing and an image
 * verification. It then reports a list of SuccessResult or an error through the callback. The
 * option must be stored by openGallery or startProcessing before processImages runs, or processing
 * fails with CannotFindOption.
 */
package com.linecorp.sodacam.android.jsbridge.common

import android.content.Intent
import android.util.Base64
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.gallery.GalleryActivity
import com.linecorp.sodacam.android.gallery.shared.MediaType
import com.linecorp.sodacam.android.infra.serverapi.model.VerifyImageJson
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import com.linecorp.sodacam.android.jsbridge.RenderResourceFrom
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.GalleryCameraLauncherActivity
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.ImagePickerOption
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.Type
import com.linecorp.sodacam.android.utils.ImageFileType
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import com.linecorp.sodacam.android.utils.permission.PermissionPeekResult
import com.fendezo.workbag.util.ImageUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.math.min
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import com.linecorp.sodacam.android.jsbridge.AndroidBridge
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Response
import unnamed.AiImageFiles
import unnamed.BitmapUtils2
import unnamed.MainScpManager as ContentDownloadManager
import unnamed.ImagePickerOptionMapper as CameraParamHelper
import unnamed.DirectoryUtils
import unnamed.DispatcherProvider
import unnamed.ImageSticker
import unnamed.ImageVerifier
import unnamed.OptionHolder
import unnamed.PermissionManager
import unnamed.ScriptResourceLoader
import unnamed.ServiceType
import unnamed.SuccessResult
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.Single as m8a
import com.linecorp.sodacam.android.utils.subscribeOnIoThread as subscribeOnIo
import unnamed.toMap

/**
 * Each instance is tied to one activity and one result launcher. selectMode decides whether picked
 * files are processed (SINGLE and CAMERA) or ignored (MULTI). Results and errors go only to the
 * optional callback, so with a null callback every outcome is dropped.
 */
class AiImageProcessorImpl(
    private val activity: FragmentActivity,
    private val scope: CoroutineScope,
    internal val dirName: String,
    private val selectMode: AiImageProcessor.SelectMode,
    private val launcher: ActivityResultLauncher<Intent>,
    private val callback: AiImageProcessor.ProcessCallback? = null,
    private val sourceTag: String? = null
) : AiImageProcessor {

    internal val tag = "AiImageProcessorImpl"

    /**
     * The coroutine of the current processing run; checkSinglePhoto cancels it before starting a
     * new one, and encodeImageToBase64 polls its cancelled flag while reading.
     */
    internal var job: Job? = null
    /**
     * Only cleared here, by the DELETE and UPSTAGE file actions.
     */
    private val pendingFiles: MutableList<AiImageProcessor.ImageProcessItem> = mutableListOf()

    /**
     * Holds the picker option stored by openGallery or startProcessing; processImages and retry
     * read it back after the round trip to the launched activity.
     */
    private val optionHolder = OptionHolder()

    /**
     * Built on first use; it and resourceSource each create their own ScriptResourceLoader rather
     * than sharing one.
     */
    internal val loader: ImageSticker by lazy {
        val resource = ScriptResourceLoader(activity, RenderResourceFrom.WEB_VIEW, ContentDownloadManager)
        ImageSticker(activity, resource)
    }

    internal val resourceSource: ScriptResourceLoader by lazy {
        ScriptResourceLoader(activity, RenderResourceFrom.WEB_VIEW, ContentDownloadManager)
    }

    private val permissionHelper = RxPermissions(activity)

    /**
     * The CompositeDisposable handed to each permission request in saveOption.
     */
    private val fileCache = c82()

    /**
     * Per-image state that the processing steps rewrite in turn: path starts as the picked file
     * and may be replaced by the compressed file and then the prepared file, while base64 and
     * landMarks stay empty when their steps are skipped.
     */
    data class ResultHolder(
        var path: String,
        var base64: String = "",
        var landMarks: String = ""
    )

    private fun checkSinglePhoto(item: AiImageProcessor.ImageProcessItem, option: ImagePickerOption) {
        item.toString()
        // Only the latest pick is processed: a run still in progress is cancelled first.
        job?.cancel()
        job = scope.launch {
            // Any exception but a cancellation from any processing step, including a failed
            // verification, ends up in onFailure, and onSuccess then does not fire.
            val processedImages = runCatching { extractImageProcessResult(listOf(item), option) }
                .onFailure {
                    if (it !is CancellationException) callback?.onFailure(it)
                }
            processedImages.onSuccess {
                callback?.onSuccess(selectMode, it, dirName)
            }
        }
    }


    /**
     * Runs on the caller's coroutine and switches to the IO dispatcher for each step; the steps
     * run in a fixed order, and each one rewrites fields of every item's ResultHolder.
     */
    private suspend fun extractImageProcessResult(
        files: List<AiImageProcessor.ImageProcessItem>,
        option: ImagePickerOption,
        retryCount: Int = 0
    ): List<SuccessResult> {

        if (files.isEmpty()) {
            return emptyList()
        }

        val results = mutableListOf<SuccessResult>()
        val quality = option.commonConfig.quality

        // A LinkedHashMap keeps the input order, so results come back in the order of files; items
        // equal to each other collapse into one entry.
        val cache: LinkedHashMap<AiImageProcessor.ImageProcessItem, ResultHolder> = files.associateWith { ResultHolder(it.filePath) }.toMap(LinkedHashMap())

        checkpoint()
        runCatching {
            withContext(DispatcherProvider.io()) {
                // Clearing the local files is best effort: a failure is only logged and processing
                // goes on.
                AiImageFiles.deleteTarget(dirName, AiFileTarget.LOCAL)
            }
        }.onFailure {
            Log.e(tag, "> Fail : ${it.localizedMessage}")
        }

        // Stickers are downloaded only when the result script is valid; with an empty list
        // renderScriptAll receives false as its first argument.
        val stickers = withContext(DispatcherProvider.io()) {
            if (option.commonConfig.isResultScriptValid) downloadStickers(this@AiImageProcessorImpl, option) else emptyList()
        }
        coroutineScope { renderScriptAll(stickers!!.isNotEmpty(), this@AiImageProcessorImpl, cache, stickers, option.commonConfig.resultImageMaxSize) }

        // Compression runs only when resultImageMaxSize is positive; in that case every later step
        // reads the compressed file.
        val resourceMap = option.commonConfig.resultImageMaxSize > 0
        withContext(DispatcherProvider.io()) {
            if (resourceMap) {
                cache.values.forEach { holder ->
                    holder.path = compressImage(holder.path, quality)
                }
            }
        }

        checkpoint()
        // Encoding reads the file as it stands after rendering and compression but before the
        // prepare step, so the returned path can point to a different file than the one encoded.
        withContext(DispatcherProvider.io()) {
            cache.values.forEach { holder ->
                holder.base64 = encodeImageToBase64(holder.path)
            }
        }

        checkpoint()
        // Landmarks are detected for every multi-select image, and for single-select only when
        // detectLandmark is set; camera picks get none.
        val multiCheck = option.type == Type.MULTI_SELECT || (option.type == Type.SINGLE_SELECT && option.landmarkConfig.detectLandmark)
        withContext(DispatcherProvider.io()) {
            if (multiCheck) {
                cache.values.forEach { holder ->
                    holder.landMarks = detectLandmarks(holder.path, option.landmarkConfig.landmarkMaxImageSize)
                }
            }
        }

        checkpoint()
        val singleCheck = option.type == Type.SINGLE_SELECT || option.type == Type.CAMERA
        withContext(DispatcherProvider.io()) {
            if (singleCheck) {
                cache.values.forEach { holder ->
                    holder.path = prepareImage(holder.path, option.commonConfig.resultImageMaxSize)
                }
            }
        }

        checkpoint()
        // checkNetEase throws when an image fails, which ends the run before any result is
        // returned.
        val netEaseCheck = ServiceType.needsImageCheck
        withContext(DispatcherProvider.io()) {
            if (netEaseCheck) {
                cache.values.forEach { holder ->
                    checkNetEase(holder.path)
                }
            }
        }

        checkpoint()

        // maps cache to the result list
        return cache.map { SuccessResult(it.value.path!!, it.key.id, it.value.base64, it.value.landMarks) }
    }

    // intentionally empty
    private fun checkpoint() {}

    /**
     * The face landmarks of the image as JSON (AndroidBridge's face infos), decoded with its longer
     * side at most maxSize; empty when the decode fails.
     */
    private fun detectLandmarks(path: String, maxSize: Int): String {
        val bitmap = ImageUtils.decodeSquareFile(File(path), maxSize) ?: return ""
        try {
            return AndroidBridge.detectFaceInfo(bitmap)
        } finally {
            bitmap.recycle()
        }
    }

    /**
     * Brings the picked image into the script loader's cache as a file decoded to the result's
     * maximum size (the loader's file path form), and gives that file's path; the original path
     * when it can't.
     */
    private suspend fun prepareImage(path: String, maxSize: Int): String =
        resourceSource.loadImages(listOf(path), ImageFileType.fromFilePath(path), maxSize).await()
            .firstOrNull()?.takeIf { it.isNotEmpty() } ?: path


    /**
     * Reads the whole file into memory and returns it as a data URI with the file type's MIME
     * type; for example, a 3-byte file gives the prefix plus 4 Base64 characters, and NO_WRAP
     * keeps the data on one line. Any exception is printed and yields an empty string, because
     * baseResult is set only after the full read; a cancelled job also yields an empty string.
     */
    internal fun encodeImageToBase64(path: String): String {
        var baseResult = ""
        var fileInputStream: FileInputStream? = null
        var outputStream: ByteArrayOutputStream? = null

        try {
            val type = ImageFileType.fromFilePath(path)
            fileInputStream = FileInputStream(path)
            outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(8192)
            var read: Int
            while (fileInputStream.read(buffer).also { read = it } != -1) {
                if (job?.isCancelled == true) {
                    return ""
                }
                outputStream.write(buffer, 0, read)
            }
            baseResult = "data:${type.mimeType};base64," + Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            try {
                fileInputStream?.close()
            } catch (ex: IOException) {
                // ignore close failure
            }
            try {
                outputStream?.close()
            } catch (ex: IOException) {
                // ignore close failure
            }
        }

        return baseResult
    }

    /**
     * compressImage, for the compress step (ExtractCompressImage).
     */
    internal fun compressImageOf(path: String, quality: Int): String = compressImage(path, quality)

    /**
     * Decodes the file with quality passed as decodeSquareFile's size argument. A bitmap whose
     * shorter side is at most 360 goes to resizeShortSide with 360: 300x500 is resized, while
     * 800x600 is kept as decoded. The result is saved as a JPG in dirName under the file name
     * prefixed with an underscore. A failed decode throws through the not-null assertion, and a
     * failed save throws a Throwable.
     */
    private fun compressImage(_path: String, quality: Int): String {
        val type = ImageFileType.JPG
        val file = File(_path)
        val bitmap = ImageUtils.decodeSquareFile(file, quality)!!
        val resBitmap = if (min(bitmap.width, bitmap.height) <= 360) {
            BitmapUtils2.resizeShortSide(bitmap, 360)
        } else {
            bitmap
        }

        val fileName = DirectoryUtils.fileName(file)

        val resFile = AiImageFiles.saveBitmap(resBitmap!!, dirName, type, "_$fileName")
        // Both isRecycled checks are needed because resBitmap can be the same object as bitmap,
        // which would already be recycled by then.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        if (!resBitmap.isRecycled) {
            resBitmap.recycle()
        }
        return resFile?.canonicalPath ?: throw Throwable("")
    }

    /**
     * Sends the file to ImageVerifier and takes the result JSON from the response body. Every
     * value in that JSON must be true; otherwise NetEaseCheckFailException is thrown, so the
     * method either returns true or throws.
     */
    internal suspend fun checkNetEase(string: String): Boolean {
        val extractJsonBody: (Response<ResultContainer<VerifyImageJson>>) -> JSONObject? = { response: Response<ResultContainer<VerifyImageJson>> ->
            val resultContainer = response.body()
            val json = resultContainer?.run {
                result?.toJsonObject()
            }
            json
        }

        val json = ImageVerifier.verify(File(string))
            .subscribeOnIo()
            .map(extractJsonBody)
            .retryWhen { it.take(1L) }
            .await()!!

        json.toMap().apply {
            // For {"a":true,"b":false} the reduce gives false and the check throws; a non-boolean
            // value makes getBoolean throw a JSONException, and an empty object makes reduce
            // throw.
            check(keys.map { json.getBoolean(it) }.reduce { acc, b -> acc && b }) {
                throw AiImageProcessor.NetEaseCheckFailException()
            }
        }
        return true
    }


    /**
     * A null target or action gives an error Single at once. Otherwise the action runs on the IO
     * scheduler, and any error becomes an empty list, so a failure looks the same as having no
     * files.
     */
    override fun runFileAction(target: AiFileTarget?, action: AiFileAction?): m8a<List<String>> {
        if (target == null) {
            return m8a.error(Throwable("target is null"))
        }

        if (action == null) {
            return m8a.error(Throwable("action is null"))
        }

        return m8a.fromCallable {
            val files: List<String> = when (action) {
                AiFileAction.GET -> AiImageFiles.getTargetFiles(dirName, target).map { it.absolutePath }
                AiFileAction.DELETE -> {
                    pendingFiles.clear()
                    AiImageFiles.deleteTarget(dirName, target)
                    listOf()
                }
                AiFileAction.UPSTAGE -> {
                    pendingFiles.clear()
                    AiImageFiles.stageAll(dirName).map { it.absolutePath }
                }
            }
            files
        }.subscribeOnIo()
            .onErrorReturn { listOf() }
    }

    /**
     * The option is stored before launching so that processImages, later called with the picked
     * files, can find it.
     */
    fun openGallery(imagePickerOption: ImagePickerOption) {
        val intent = GalleryActivity.createPickIntent(activity, MediaType.IMAGE)
            .putExtra("internal_oip_gallery_config", imagePickerOption.galleryConfig)
            .putExtra("internal_oip_common_config", imagePickerOption.commonConfig)
            .putExtra("internal_oip_gallery_camera_param", imagePickerOption.run(CameraParamHelper::toGalleryCameraParam))
        optionHolder.set(imagePickerOption)
        launcher.launch(intent)
    }

    /**
     * An empty or null list fails with EmptySelectImage, and a missing option fails with
     * CannotFindOption. SINGLE and CAMERA process only the first file, while MULTI does nothing
     * with the list.
     */
    override fun processImages(files: List<AiImageProcessor.ImageProcessItem>) {
        if (!files.isNullOrEmpty()) {
            val option = optionHolder.get()
            if (option == null) {
                callback?.onFailure(AiImageProcessor.ImageProcessException.CannotFindOption())
                return
            }
            when (selectMode) {
                AiImageProcessor.SelectMode.SINGLE, AiImageProcessor.SelectMode.CAMERA -> {
                    checkSinglePhoto(files.first(), option)
                }
                AiImageProcessor.SelectMode.MULTI -> {
                }
            }
        } else {
            callback?.onFailure(AiImageProcessor.ImageProcessException.EmptySelectImage())
            return
        }
    }

    override fun saveOption(imagePickerOption: ImagePickerOption) {
        // The lambda receives the outcome of the permission request. The returned peek result is
        // also handled at once: granted opens the gallery now, IGNORED reports
        // NeedStoragePermission, and any other result is left to the lambda.
        PermissionManager.requestMissingPermissions(activity, permissionHelper, fileCache) {
            if (it) {
                openGallery(imagePickerOption)
            } else {
                callback?.onFailure(AiImageProcessor.ImageProcessException.NeedStoragePermission())
            }
        }.also {
            when {
                it.isGranted -> openGallery(imagePickerOption)
                it == PermissionPeekResult.IGNORED -> {
                    callback?.onFailure(AiImageProcessor.ImageProcessException.NeedStoragePermission())
                }
            }
        }

    }

    /**
     * Same order as openGallery: store the option first, then launch the gallery and camera
     * launcher activity built from the full option.
     */
    override fun startProcessing(imagePickerOption: ImagePickerOption) {
        val intent = GalleryCameraLauncherActivity.createIntent(activity, imagePickerOption)
        optionHolder.set(imagePickerOption)
        launcher.launch(intent)
    }

    /**
     * Repeats the last flow with the stored option: SINGLE requests permissions and reopens the
     * gallery, and CAMERA relaunches the camera launcher. It returns false only when no option was
     * stored; MULTI returns true without doing anything.
     */
    override fun retry(): Boolean {
        val option = optionHolder.get() ?: return false
        when (selectMode) {
            AiImageProcessor.SelectMode.SINGLE -> {
                saveOption(option)
            }
            AiImageProcessor.SelectMode.MULTI -> {
            }
            AiImageProcessor.SelectMode.CAMERA -> {
                startProcessing(option)
            }
        }
        return true
    }
}
