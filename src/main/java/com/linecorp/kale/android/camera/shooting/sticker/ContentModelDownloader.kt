/*
 * Downloads, unpacks and tracks the on-disk state of the ContentModel files through one shared,
 * lazily created instance. Every public query first passes the requested model through the
 * optional converter, then reads a per-model status cache that is filled from assets or disk on
 * the first query. download answers at once when the model is ready, or hands out a shared
 * PublishSubject when a fetch is already running. Otherwise it returns a cold Observable whose
 * subscription runs a Downloader, which fetches the zip from the CDN, extracts it into the model's
 * folder and reports 1 to 100 percent. The callbacks on that Observable update the cache and relay
 * progress, completion, errors and cancellation to the shared subject.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import android.content.Context

import com.fendezo.common.scp.exception.InvalidResponseException
import com.linecorp.b612.android.definition.exception.InvalidStatusCodeException
import com.linecorp.kale.android.config.KaleConfig
import com.fendezo.renderkit.RenderKitConfig

import io.reactivex.subjects.PublishSubject

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.HashMap

import okhttp3.Request
import okhttp3.Response

import okio.BufferedSink
import unnamed.DirectoryUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import okio.buffer
import okio.sink
import unnamed.SamplePaths
import net.lingala.zip4j.ZipFile as ZipExtractor
import com.linecorp.sodacam.android.utils.FileUtils.closeQuietly

class ContentModelDownloader {
    /**
     * Maps a requested model to the one actually stored and downloaded. getContentModel applies it
     * before every status, path and download lookup.
     */
    interface ContentModelConverter {
        fun getContentModel(requetsContentModel: ContentModel): ContentModel
    }

    /**
     * This status is cached per model in downloadStatusMap. A model with no entry has not been
     * checked yet, and checkReady resolves it on the next isReady.
     */
    enum class Status {
        NONE,
        DOWNLOADING,
        READY
    }

    /**
     * Raised when the subscriber disposes the download. It is also sent to callers waiting on the
     * shared subject when the download is disposed.
     */
    class ContentModelDownloadCancelException : RuntimeException()

    /**
     * This property is lateinit, so reading it before setCdn throws. It is read only when a
     * download Observable is subscribed, because Downloader is built inside Observable.create.
     */
    private lateinit var baseCdn: String

    /**
     * Performs one fetch for a model that has already been converted. A new Downloader is built
     * for each subscription, so each subscribe starts a new network request.
     */
    private inner class Downloader(private val baseCdn: String, private val contentModel: ContentModel) {
        private var downloadedZipFile: File
        internal var modelDir: File

        /**
         * Runs the steps in order and checks between each one that the subscriber is still there:
         * clear the folder, recreate it, fetch the zip, unpack it, then emit 100 and complete.
         * Clearing first is what also removes other models stored under the same dirName.
         */
        fun run(emitter: ObservableEmitter<Int>) {
            try {
                if (emitter.isDisposed) throw ContentModelDownloadCancelException()

                if (modelDir.exists()) {
                    DirectoryUtils.deleteDirectory(modelDir)
                }

                if (emitter.isDisposed) throw ContentModelDownloadCancelException()

                modelDir.mkdirs()

                if (emitter.isDisposed) throw ContentModelDownloadCancelException()

                download(emitter)

                if (emitter.isDisposed) throw ContentModelDownloadCancelException()

                unzip()

                emitter.onNext(100)
                emitter.onComplete()
            } catch (e: Exception) {
                // Any failure or cancel removes the partial folder and zip, and errors during this
                // cleanup are swallowed so that the original exception is the one reported.
                try {
                    if (modelDir.exists()) {
                        DirectoryUtils.deleteDirectory(modelDir)
                    }

                    downloadedZipFile.delete()
                } catch (t: Throwable) {
                    //ignore
                }

                // A disposed emitter must not be signalled, so a cancel only cleans up.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }

                return
            }
        }
        /**
         * Fetches synchronously on the subscribing thread through the RenderKit OkHttp client and
         * streams the body into downloadedZipFile. That file sits inside modelDir, which is why
         * run creates the folder first.
         */
        private fun download(emitter: ObservableEmitter<Int>) {
            val request = Request.Builder()
                .url(downloadUrl)
                .build()

            var response: Response? = null
            var sink: BufferedSink? = null

            try {
                val httpClient = RenderKitConfig.getInstance().httpClient
                response = httpClient.newCall(request).execute()

                val code = response!!.code
                // Any status other than 200, 206 included, fails the download before the zip file
                // is created.
                if (code != HttpURLConnection.HTTP_OK) {
                    throw InvalidStatusCodeException("failed to download", code)
                }

                sink = downloadedZipFile.sink().buffer()

                // contentLength is -1 when the server sends no length. The progress below then
                // comes out zero or negative, and the max clamps it to 1.
                val contentLength: Long = response.body!!.contentLength()
                val sinkBuffer = sink.buffer

                var totalBytesRead: Long = 0
                val bufferSize = (8 * 1024).toLong()
                var bytesRead: Long = 0

                // Each pass reports progress from the bytes read so far, then reads up to 8 KiB
                // into the sink's buffer and writes it to the file. A read of -1 at the end of the
                // stream ends the loop on the next pass.
                while (true) {
                    if (bytesRead == -1L) {
                        break
                    }

                    if (emitter.isDisposed) throw ContentModelDownloadCancelException()

                    val progress = (totalBytesRead.toFloat() / contentLength.toFloat() * 100.0f).toInt()
                    // Progress is held between 1 and 99, so 100 only comes from run after the
                    // unzip succeeds. For example, 4096 of 8192 bytes gives 50 and emits 49.
                    emitter.onNext(Math.max(1, progress - 1))

                    bytesRead = response!!.body!!.source().read(sinkBuffer, bufferSize)
                    totalBytesRead += bytesRead

                    sink.emit()
                }

                response.body!!.close()

                if (emitter.isDisposed) throw ContentModelDownloadCancelException()
            } finally {
                // Closing here also covers the cancel and error paths.
                closeQuietly(sink)
                closeQuietly(response)
            }
        }

        /**
         * The archive must unpack to a file whose path under modelDir equals resourceName.
         * Otherwise the download fails with InvalidResponseException, even when extraction itself
         * worked.
         */
        private fun unzip() {
            try {
                ZipExtractor(downloadedZipFile.path).extractAll(modelDir.absolutePath)
            } catch (e: Throwable) {
                downloadedZipFile.delete()
                // If extraction throws and the expected file is missing, the missing file is
                // reported instead of the extraction error.
                if (!getResourceFile(contentModel).exists()) {
                    throw InvalidResponseException("model file not found")
                }

                throw e
            }

            downloadedZipFile.delete()

            if (!getResourceFile(contentModel).exists()) {
                throw InvalidResponseException("model file not found")
            }
        }

        /**
         * baseCdn is joined with no separator, so it must end with a slash. For SENSE_HAND, the
         * URL ends in app_model/M_SenseME_Hand_p_7.2.0.model.zip.
         */
        val downloadUrl: String
            get() = baseCdn + "app_model/" + contentModel.resourceName + ".zip"

        /**
         * Both paths come from the outer getResourceFile and getResourceDir, which run the
         * converter on the model again.
         */
        init {
            downloadedZipFile = File(getResourceFile(contentModel).path + ".zip")
            modelDir = getResourceDir(contentModel)
        }
    }

    /**
     * Status cache keyed by the converted model. checkReady, the download callbacks and
     * clearOldModel set its entries, and removeContent drops them.
     */
    private val downloadStatusMap = HashMap<ContentModel, Status>()
    /**
     * Holds a subject only while a second caller waits on a running download. The first caller's
     * Observable feeds it.
     */
    private val subjectMap = HashMap<ContentModel, PublishSubject<Int>>()
    var contentConverter: ContentModelConverter? = null
        set(value) {
            field = value
        }

    /**
     * Checks assets and disk once per model and then trusts the cache. A file deleted elsewhere
     * therefore still reads as READY until removeContent or clearOldModel updates the entry.
     */
    fun isReady(contentModel: ContentModel): Boolean {
        val targetContentModel = getContentModel(contentModel)
        if (!downloadStatusMap.containsKey(targetContentModel)) {
            checkReady(targetContentModel)
        }
        return downloadStatusMap[targetContentModel] === Status.READY
    }

    /**
     * Returns true only when every listed model is ready, and also returns true for an empty list.
     * It stops at the first model that is not ready.
     */
    fun isReady(vararg contentModel: ContentModel): Boolean {
        for (model in contentModel) {
            if (!isReady(getContentModel(model))) {
                return false
            }
        }
        return true
    }

    /**
     * A non-downloadable model found in the app assets counts as ready without any disk file. For
     * every other model, the resource file on disk decides.
     */
    private fun checkReady(contentModel: ContentModel) {
        val targetContentModel = getContentModel(contentModel)
        val status = if (isBuiltInModel(contentModel)) Status.READY else {
            if (getResourceFile(targetContentModel).exists()) Status.READY else Status.NONE
        }
        downloadStatusMap[targetContentModel] = status
    }

    private fun getContentModel(requestContent: ContentModel): ContentModel {
        val contentModelConverter: ContentModelConverter? = contentConverter
        if (contentModelConverter != null) {
            val overridedModel = contentModelConverter.getContentModel(requestContent)
            if (overridedModel != null) {
                return overridedModel
            }
        }
        // Falls back to the requested model when no converter is set.
        return requestContent
    }

    private fun getResourceDir(modelInfo: ContentModel): File {
        val targetModelInfo = getContentModel(modelInfo)

        return File(SamplePaths.modelsDir + "/" + targetModelInfo.dirName)
    }

    // Deletes the model directory when it does not contain the current resource file
    fun clearOldModel(modelInfo: ContentModel) {
        val targetModelInfo = getContentModel(modelInfo)
        var isClear = false

        val modelDir = getResourceDir(targetModelInfo)
        val listFiles = modelDir.listFiles()
        val file = File(getResourceFile(targetModelInfo).path)

        // A missing folder gives null, so nothing is cleared. An empty folder is also kept,
        // because isClear is only set while looping over files.
        listFiles?.let {
            for(i in it){
                if(i.name == file.name) return
                if(modelDir.exists()) isClear = true
            }
        }

        if(isClear && modelDir.exists()){
            DirectoryUtils.deleteDirectory(modelDir)
            downloadStatusMap[targetModelInfo] = Status.NONE
        }
    }

    /**
     * A model that is already being fetched gets the shared subject, which only sees events that
     * follow its subscription. Otherwise the status becomes DOWNLOADING before anything
     * subscribes, and the returned Observable starts a fetch on each subscription.
     */
    fun download(contentModel: ContentModel): Observable<Int> {
        val targetContentModel = getContentModel(contentModel)
        if (isReady(targetContentModel)) {
            return Observable.just(100)
        }

        val currentStatus = downloadStatusMap[targetContentModel]
        if (currentStatus ===Status.DOWNLOADING) {
            if (!subjectMap.containsKey(targetContentModel)) {
                subjectMap[targetContentModel] = PublishSubject.create()
            }

            return subjectMap[targetContentModel]!!
        }

        downloadStatusMap[targetContentModel] = Status.DOWNLOADING

        return Observable.create { emitter: ObservableEmitter<Int> -> Downloader(baseCdn, targetContentModel).run(emitter) }
            .doOnNext { integer: Int ->
                val subject: PublishSubject<Int>? = subjectMap[targetContentModel]
                if (subject != null) {
                    subject.onNext(integer)
                }
            }
            .doOnComplete {
                // Success marks the model READY and ends the waiters' subject. The error and
                // dispose callbacks reset it to NONE instead, so a later download call starts
                // over.
                downloadStatusMap[targetContentModel] = Status.READY
                val subject: PublishSubject<Int>? = subjectMap[targetContentModel]
                if (subject != null) {
                    subject.onComplete()
                }
                subjectMap.remove(targetContentModel)
            }
            .doOnError { e: Throwable ->
                downloadStatusMap[targetContentModel] = Status.NONE
                val subject: PublishSubject<Int>? = subjectMap[targetContentModel]
                if (subject != null) {
                    subject.onError(e)
                }
                subjectMap.remove(targetContentModel)
            }
            .doOnDispose {
                // On dispose the subject is ended with a cancel error and then dropped.
                downloadStatusMap[targetContentModel] = Status.NONE
                val subject: PublishSubject<Int>? = subjectMap[targetContentModel]
                if (subject != null) {
                    subject.onError(ContentModelDownloadCancelException())
                }
                subjectMap.remove(targetContentModel)
            }
    }

    fun getResourceFile(modelInfo: ContentModel): File {
        val targetModelInfo: ContentModel = getContentModel(modelInfo)
        val resourceDir = getResourceDir(targetModelInfo)
        // The result is the converted model's resourceName inside its dirName folder under the
        // models directory, whether or not the file exists.
        return File(resourceDir, targetModelInfo.resourceName)
    }

    fun getResourcePath(modelInfo: ContentModel): String {
        val targetModelInfo: ContentModel = getContentModel(modelInfo)
        // Built-in models return the bare asset name, for loading from assets. All other models
        // return the absolute path on disk.
        return if (isBuiltInModel(targetModelInfo)) targetModelInfo.resourceName else getResourceFile(targetModelInfo).absolutePath
    }

    fun isDownloading(contentModel: ContentModel): Boolean {
        val targetContentModel: ContentModel = getContentModel(contentModel)
        return downloadStatusMap[targetContentModel] === Status.DOWNLOADING
    }

    fun isExistContentModel(contentModel: ContentModel): Boolean {
        val targetContentModel: ContentModel = getContentModel(contentModel)
        // Looks only at the disk, ignoring both the assets and the status cache.
        return getResourceFile(targetContentModel).exists()
    }

    fun removeContent(modelInfo: ContentModel): Boolean {
        val targetModelInfo: ContentModel = getContentModel(modelInfo)
        // Deletes only the resource file and keeps its folder. On success the cache entry is
        // dropped, so the next isReady checks again.
        val deleted = getResourceFile(targetModelInfo).delete()
        if (deleted) {
            downloadStatusMap.remove(targetModelInfo)
        }
        return deleted
    }

    fun setCdn(baseCdn: String) {
        this.baseCdn = baseCdn
    }

    companion object {
        @JvmStatic
        val instance: ContentModelDownloader by lazy {
            ContentModelDownloader()
        }

        private const val BUFFER_SIZE = (8 * 1024).toLong()

        private fun isAssetFileExists(context: Context, fileName: String): Boolean {
            try {
                context.assets.open(fileName).close()
                return true
            } catch (ignore: IOException) {
            }
            return false
        }

        @JvmStatic
        fun isBuiltInModel(contentModel: ContentModel): Boolean {
            // Opens the asset on every call. A non-downloadable model with no such asset is
            // treated as a file to look for on disk.
            return !contentModel.isDownloadable && isAssetFileExists(KaleConfig.INSTANCE.context, contentModel.resourceName)
        }
    }
}
