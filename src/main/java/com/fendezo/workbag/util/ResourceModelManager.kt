/*
 * Downloads zipped resources from a CDN into a local directory and tracks, per resource path,
 * whether each is absent, downloading or ready. A download writes the zip into a ".temp"
 * directory, extracts it there, deletes the zip and renames the extracted directory to its final
 * place, so a half-finished download never sits at the final path. Status lives in one
 * BehaviorSubject per path in loadingStatus, which isReady creates on the first query for that
 * path. init must run before any download, and callers that join a running download get its
 * progress through subjectMap.
 */
package com.fendezo.workbag.util

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.Locale
import kotlin.math.max
import okhttp3.Request
import okio.Buffer as Buffer2
import okio.buffer
import okio.sink
import unnamed.DirectoryUtils as FileUtils2
import okhttp3.OkHttpClient as HttpClient
import net.lingala.zip4j.ZipFile as ZipExtractor
import okio.source

/**
 * The single INSTANCE makes this a process-wide singleton, so both maps and the lateinit fields
 * are shared by every caller.
 */
enum class ResourceModelManager {
    INSTANCE;

    companion object {
        /**
         * Bytes requested per read in downloadWithProgress: 8 × 1024 = 8192.
         */
        private const val BUFFER_SIZE = 1024L * 8
    }

    private lateinit var baseDir: String
    private lateinit var baseCdn: String
    private lateinit var httpClient: HttpClient

    /**
     * Progress relays for callers that ask for a path while its download is already running. They
     * are created on demand and removed when the owning download completes, fails or is disposed.
     */
    private val subjectMap = HashMap<String, PublishSubject<Int>>()
    /**
     * A BehaviorSubject replays its latest status to new subscribers, so observeReady still sees a
     * download that ended before it subscribed.
     */
    private val loadingStatus = HashMap<String, BehaviorSubject<Status>>()

    fun init(baseDir: String, baseCdn: String, httpClient: HttpClient) {
        this.baseDir = baseDir
        this.baseCdn = baseCdn
        this.httpClient = httpClient
    }

    val isInitialized: Boolean
        get() = this::baseDir.isInitialized && this::baseCdn.isInitialized && this::httpClient.isInitialized

    /**
     * For example, path "fx/a.zip" and name "m.bin" give baseDir + "/fx/a/m.bin".
     */
    fun getResourcePath(path: String, name: String): String {
        return getResourceDir(path).path + "/" + name
    }

    private fun getResourceDir(resourceName: String): File {
        val path = baseDir + "/" + getUnzipFilePath(resourceName)
        return File(path)
    }

    private fun getResourceTempDir(resourceName: String): File {
        val path = baseDir + "/" + ".temp/" + getUnzipFilePath(resourceName)
        return File(path)
    }

    /**
     * For "fx/a.zip" this is baseDir/.temp/fx/a/a.zip, so the zip sits inside the directory it is
     * extracted into.
     */
    private fun getResourceTempFile(resourceName: String): File {
        val fileName = getUnzipFilePath(resourceName)
        val path = baseDir + "/" + ".temp/" + fileName + "/" + resourceName.substringAfterLast("/")
        return File(path)
    }

    /**
     * Every ".zip" occurrence is removed, not only a trailing one: "fx/a.zip" becomes "fx/a".
     */
    private fun getUnzipFilePath(resourceName: String): String {
        return resourceName.replace(".zip", "")
    }

    /**
     * Runs on the calling thread and blocks until the whole download, extraction and commit finish
     * or throw.
     */
    private fun download(resourceName: String, isAppModelPath: Boolean = false, emitter: ObservableEmitter<Int>? = null) {
        ResourceDownloader(resourceName, isAppModelPath, emitter).run()
    }

    inner class ResourceDownloader(
            private val resourceName: String,
            private val isAppModelPath: Boolean,
            private val emitter: ObservableEmitter<Int>?
    ) : Runnable {
        private val tempFile = getResourceTempFile(resourceName)
        private val tempDir = getResourceTempDir(resourceName)
        private val resourceDir = getResourceDir(resourceName)

        override fun run() {
            try {
                // With an emitter, disposal is checked between steps so an unsubscribed caller
                // stops before any network work. The return keeps execution out of the
                // emitter-less path below.
                emitter?.apply {
                    if (isDisposed) {
                        throw ResourceModelDownloadCancelException()
                    }

                    if (tempDir.exists()) {
                        FileUtils2.deleteDirectory(tempDir)
                    }

                    if (isDisposed) {
                        throw ResourceModelDownloadCancelException()
                    }

                    tempDir.mkdirs()

                    if (isDisposed) {
                        throw ResourceModelDownloadCancelException()
                    }

                    downloadWithProgress(this)
                    unzipResource()
                    commitDownload()
                    // 100 is sent only after the commit, because progress during the transfer is
                    // capped at 99.
                    onNext(100)
                    onComplete()
                    return
                }

                if (tempDir.exists()) {
                    FileUtils2.deleteDirectory(tempDir)
                }
                tempDir.mkdirs()
                downloadFile()
                unzipResource()
                commitDownload()
            } catch (e: Exception) {
                if (tempDir.exists()) {
                    FileUtils2.deleteDirectory(tempDir)
                }

                emitter?.apply {
                    if (!isDisposed) {
                        onError(e)
                    }
                }
                if (emitter == null) throw e
            }
        }

        private fun downloadFile() {
            val request = Request.Builder()
                    .url(buildUrl())
                    .build()

            FirebasePerfOkHttpClient.execute(httpClient.newCall(request)).use { response ->
                if (response.code != 200) {
                    throw Exception("failed to download : " + response.code)
                }

                // The sink opens with append set to false, so a leftover file is overwritten
                // rather than extended.
                val sink = tempFile.sink(false).buffer()
                try {
                    response.body?.apply {
                        sink.writeAll(source())
                        response.body!!.close()
                    }
                } finally {
                    sink?.close()
                }
            }
        }

        private fun downloadWithProgress(emitter: ObservableEmitter<Int>) {
            val request = Request.Builder()
                    .url(buildUrl())
                    .build()

            FirebasePerfOkHttpClient.execute(httpClient.newCall(request)).use { response ->
                if (response.code != 200) {
                    throw Exception("failed to download : " + response.code)
                }

                val sink = tempFile.sink(false).buffer()
                try {
                    val body = response.body!!
                    // OkHttp reports -1 when the length is unknown. The division is then negative
                    // and max keeps progress at 1.
                    val totalSize = (body.contentLength()).toFloat()
                    var currentSize = 0L

                    val buffer: Buffer2 = sink.buffer
                    var readBytes = 0L
                    // readBytes starts at 0, so the first report is 1. Each pass adds the previous
                    // read and reports, then reads up to BUFFER_SIZE into the sink's buffer and
                    // emits it to the file, until read returns -1. With 50,000 of 200,000 bytes
                    // read, progress is 25 - 1 = 24.
                    while (readBytes != -1L) {
                        if (emitter.isDisposed) {
                            break
                        }
                        currentSize += readBytes
                        // progress stays between 1 and 99 until the download is committed
                        emitter.onNext(max(1, (currentSize / totalSize * 100).toInt() - 1))
                        readBytes = response.body!!.source().read(buffer, BUFFER_SIZE)
                        sink.emit()
                    }
                    response.body!!.close()
                    // A break on disposal lands here, and the exception stops the caller before
                    // unzipping or committing a partial file.
                    if (emitter.isDisposed) {
                        throw ResourceModelDownloadCancelException()
                    }
                } finally {
                    sink?.close()
                }
            }
        }

        /**
         * The zip is deleted whether or not extraction succeeds. If the temp directory ends up
         * empty, any error becomes "resource file not found"; otherwise the original error is
         * rethrown.
         */
        private fun unzipResource() {
            try {
                val unzip = ZipExtractor(tempFile.path)
                unzip.extractAll(tempDir.absolutePath)
                tempFile.delete()

                if (!isExistTempResourceFile(resourceName)) {
                    throw Exception("resource file not found")
                }
            } catch (e: Throwable) {
                tempFile.delete()
                if (!isExistTempResourceFile(resourceName)) {
                    throw Exception("resource file not found")
                }

                throw e
            }
        }

        /**
         * File.renameTo reports failure only through its return value, so it is turned into an
         * exception that makes run clean up the temp directory.
         */
        private fun commitDownload() {
            if (!resourceDir.exists()) {
                resourceDir.mkdirs()
            }

            if (!tempDir.renameTo(resourceDir)) {
                throw Exception("commit failed")
            }
        }

        /**
         * baseCdn is joined without a separator, so it must end with one. With base B: app models
         * give B + name, "_scp_fonts/x.zip" gives B + "font/x.zip", and anything else gives B +
         * "app_resources/" + name.
         */
        fun buildUrl(): String {
            if (isAppModelPath) {
                return String.format(Locale.US, "%s%s", baseCdn, resourceName)
            } else if (resourceName.contains("_scp_fonts")) {
                var filtered = resourceName.replace("_scp_fonts/", "")
                return String.format(Locale.US, "%sfont/%s", baseCdn, filtered)
            } else {
                return String.format(Locale.US, "%sapp_resources/%s", baseCdn, resourceName)
            }
        }
    }

    enum class Status {
        NONE,
        DOWNLOADING,
        READY
    }

    /**
     * Files already on disk promote the cached status to READY, even if an earlier query cached
     * NONE.
     */
    fun isReadyOrExists(path: String): Boolean {
        if (isReady(path)) {
            return true
        }

        if (isExistResourceFile(path)) {
            commitReady(path, true)
            return true
        }

        return false
    }

    @Synchronized
    fun observeReady(path: String): Single<Boolean> {

        // This is read before isReady creates the subject, so a first query sees NONE here.
        val status = loadingStatus[path]?.value ?: Status.NONE
        if (isReady(path)) {
            return Single.just(true)
        }

        // Only the first caller for a NONE path starts the background download. Later callers
        // share the same status subject.
        if (status == Status.NONE) {
            loadingStatus[path]!!.onNext(Status.DOWNLOADING)
            Single.fromCallable {
                download(path)
                finishDownload(path)
            }.subscribeOn(Schedulers.computation())
                    .subscribe({ }, { finishDownload(path) })
        }

        // The Single waits for the first status other than DOWNLOADING and yields true only for
        // READY.
        return loadingStatus[path]!!
                .filter { status ->
                    status != Status.DOWNLOADING
                }
                .take(1)
                .map { status ->
                    status == Status.READY
                }
                .single(false)
    }


    /**
     * The monitor is held for the whole blocking download, so other synchronized calls on INSTANCE
     * wait until it ends.
     */
    @Synchronized
    fun checkContentModelReady(path: String) {
        if (isReady(path)) {
            return
        }

        if (isExistResourceFile(path)) {
            commitReady(path, true)
            return
        }

        loadingStatus[path]!!.onNext(Status.DOWNLOADING)
        try {
            download(path)
        } finally {
            commitReady(path, isExistResourceFile(path))
        }
    }

    /**
     * Resources are checked one after another on the calling thread.
     */
    @Synchronized
    fun checkReady(paths: List<String>) {
        for (resourceName in paths) {
            checkContentModelReady(resourceName)
        }
    }

    /**
     * Only the first query for a path looks at the disk. After that the cached subject value alone
     * decides, so later changes on disk go unnoticed here.
     */
    @Synchronized
    private fun isReady(resourceName: String): Boolean {
        if (loadingStatus.containsKey(resourceName)) {
            return loadingStatus[resourceName]!!.value == Status.READY
        }

        if (isExistResourceFile(resourceName)) {
            loadingStatus[resourceName] = BehaviorSubject.create()
            loadingStatus[resourceName]!!.onNext(Status.READY)
            return true
        } else {
            loadingStatus[resourceName] = BehaviorSubject.create()
            loadingStatus[resourceName]!!.onNext(Status.NONE)
            return false
        }
    }

    /**
     * Expects isReady to have already created the subject for path.
     */
    @Synchronized
    internal fun commitReady(path: String, exist: Boolean) {
        loadingStatus[path]!!.onNext(if (exist) Status.READY else Status.NONE)
    }

    @Synchronized
    private fun finishDownload(path: String) {
        val exist = isExistResourceFile(path)
        commitReady(path, exist)
        subjectMap.remove(path)?.apply {
            if (exist) {
                onNext(100)
                onComplete()
            } else {
                onError(Exception("resource file not found"))
            }
        }
    }

    private fun isExistResourceFile(resourceName: String): Boolean {
        // An empty directory counts as absent. This covers the directory commitDownload creates
        // before a rename that then fails.
        return getResourceDir(resourceName).exists() && (getResourceDir(resourceName).listFiles().isNotEmpty())
    }

    private fun isExistTempResourceFile(resourceName: String): Boolean {
        return getResourceTempDir(resourceName).exists() && (getResourceTempDir(resourceName).listFiles().isNotEmpty())
    }

    /**
     * Ready or present resources yield 100 at once. A running download is shared through a
     * PublishSubject, which does not replay, so a joining caller sees only progress sent after it
     * subscribes.
     */
    @Synchronized
    fun downloadWithPercentage(path: String, isAppModelPath: Boolean): Observable<Int> {
        val currentStatus = loadingStatus[path]?.value ?: Status.NONE

        if (isReady(path)) {
            return Observable.just(100)
        }

        if (isExistResourceFile(path)) {
            commitReady(path, true)
            return Observable.just(100)
        }

        if (currentStatus == Status.DOWNLOADING) {
            return if (!subjectMap.containsKey(path)) {
                subjectMap[path] = PublishSubject.create()
                subjectMap[path]!!
            } else subjectMap[path]!!
        }

        // The returned Observable is cold: the download runs on the subscriber's thread only once
        // it is subscribed.
        loadingStatus[path]!!.onNext(Status.DOWNLOADING)

        return Observable.create<Int> { emitter -> download(path, isAppModelPath, emitter) }
                .doOnNext { progress ->
                    synchronized(this@ResourceModelManager) {
                        subjectMap[path]?.onNext(progress)
                    }
                }
                .doOnComplete {
                    // Completion marks the path READY and ends the relay for any callers that
                    // joined.
                    synchronized(this@ResourceModelManager) {
                        loadingStatus[path]!!.onNext(Status.READY)
                        subjectMap[path]?.onComplete()
                        subjectMap.remove(path)
                    }
                }.doOnError { t ->
                    synchronized(this@ResourceModelManager) {
                        loadingStatus[path]!!.onNext(Status.NONE)
                        subjectMap[path]?.onError(t)
                        subjectMap.remove(path)
                    }
                }.doOnDispose {
                    // Disposal resets the status so a later request can start again, and the relay
                    // is dropped without a terminal signal.
                    synchronized(this@ResourceModelManager) {
                        loadingStatus[path]!!.onNext(Status.NONE)
                        subjectMap.remove(path)
                    }
                }
    }

    /**
     * Thrown when the emitter is disposed mid-download; run's catch cleans up the temp directory.
     */
    class ResourceModelDownloadCancelException : RuntimeException()
}
