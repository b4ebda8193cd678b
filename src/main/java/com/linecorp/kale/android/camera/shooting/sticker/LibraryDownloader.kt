/*
 * Downloads named library archives from a CDN base address, unpacks them into the library
 * directory and reports progress as 0 to 100 percentages through RxJava observables. The list
 * overload runs the single-library overload once per name, in order, inside a coroutine, and maps
 * each library's progress into its own equal share of the remaining range. Per-library status
 * lives in a shared map that isReady fills lazily from disk, which lets ready libraries skip the
 * network. setCdn has to be called before any library that is not ready is requested, because
 * baseCdn is lateinit. The inner Downloader streams the zip to a file, extracts it into a temp
 * directory and then moves the files into place.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import com.linecorp.b612.android.definition.exception.InvalidStatusCodeException
import com.fendezo.renderkit.RenderKitConfig
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.HashMap
import kotlin.math.max
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.awaitLast
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink
import unnamed.DispatcherProvider
import unnamed.SamplePaths
import unnamed.FileDeleter
import unnamed.ZipExtractor

class LibraryDownloader {

    enum class Status {
        NONE, DOWNLOADING, READY
    }

    private val libraryTempDir: File by lazy {
        File("${SamplePaths.tempDir}/library")
    }

    private val downloadStatusMap = HashMap<String, Status>()
    private val subjectMap = HashMap<String, PublishSubject<Int>>()
    private lateinit var baseCdn: String

    fun download(libraryList: List<String>, startProgress: Int = 0): Observable<Int> {
        var p = startProgress
        // Integer division, so with startProgress 10 and three libraries each one gets 30 points
        // and the remainder is dropped; an empty list divides by zero.
        val progressRange = (100 - startProgress) / libraryList.size
        return Observable.create { emitter ->
            val job = DispatcherProvider.scope.launch {
                try {
                    for (lib in libraryList) {
                        // Maps the inner 0 to 100 into this library's slice: with p 40 and range
                        // 30, an inner 50 emits 40 + 15 = 55. awaitLast suspends until the inner
                        // observable completes and rethrows its error, which skips the remaining
                        // libraries.
                        download(lib)
                            .distinctUntilChanged()
                            .doOnNext { p2 -> emitter.onNext(p + p2 * progressRange / 100) }
                            .awaitLast()
                        p += progressRange
                    }
                    emitter.onComplete()
                } catch (e: Exception) {
                    // Skips onError once the subscriber has disposed, so the error is not
                    // delivered to a subscriber that is gone.
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            }
            // Disposing the outer observable cancels the coroutine, which interrupts awaitLast and
            // so disposes the inner download.
            emitter.setCancellable { job.cancel() }
        }
    }

    /**
     * Only the readiness check and the building of the observable run on the background
     * dispatcher; the returned observable is cold, so the transfer runs on whichever thread
     * subscribes.
     */
    suspend fun download(libName: String): Observable<Int> {
        return withContext(DispatcherProvider.background()) {
            if (isReady(libName)) {
                Observable.just(100)
            } else {
                // The status is set when the observable is built, before anyone subscribes.
                downloadStatusMap[libName] = Status.DOWNLOADING
                Observable.create<Int> { emitter -> Downloader(baseCdn, libName, libraryTempDir).run(emitter) }
                    .doOnNext { p -> subjectMap[libName]?.onNext(p) }
                    .doOnComplete {
                        // Once this is set, later calls return Observable.just(100) without
                        // downloading again.
                        downloadStatusMap[libName] = Status.READY
                        subjectMap[libName]?.onComplete()
                        subjectMap.remove(libName)
                    }
                    .doOnError { t ->
                        downloadStatusMap[libName] = Status.NONE
                        subjectMap[libName]?.onError(t)
                        subjectMap.remove(libName)
                    }
                    .doOnDispose {
                        // Resets the status on cancel so a later call starts the download again.
                        downloadStatusMap[libName] = Status.NONE
                        subjectMap.remove(libName)
                    }
            }
        }
    }

    private fun checkReady(libName: String) {
        // Readiness only means a file or directory named libName exists in the library directory.
        val status = if (getResourceFile(libName).exists()) Status.READY else Status.NONE
        downloadStatusMap[libName] = status
    }

    private fun getResourceDir(): File {
        return File(SamplePaths.libraryDir.toString())
    }

    fun deleteTempFile() {
        try {
            // File.delete only removes an empty directory, and its false result is ignored.
            libraryTempDir.delete()
        } catch (e: Exception) {
        }
    }

    fun getResourceFile(libName: String): File {
        return File(getResourceDir(), libName)
    }

    fun getResourcePath(libName: String): String {
        return getResourceFile(libName).absolutePath
    }

    fun isDownloading(libName: String): Boolean {
        return downloadStatusMap[libName] == Status.DOWNLOADING
    }

    /**
     * Uses the cached status and falls back to a disk check only the first time a name is seen.
     */
    fun isReady(libName: String): Boolean {
        if (!downloadStatusMap.containsKey(libName)) {
            checkReady(libName)
        }
        return downloadStatusMap[libName] == Status.READY
    }

    /**
     * The status is reset even when the delete fails; the return value reports only whether the
     * delete succeeded.
     */
    fun removeLibrary(libName: String): Boolean {
        val deleted = getResourceFile(libName).delete()
        downloadStatusMap[libName] = Status.NONE
        return deleted
    }

    fun setCdn(baseCdn: String) {
        this.baseCdn = baseCdn
    }

    private inner class Downloader(private val baseCdn: String, private val libName: String, private val libraryTempDir: File) {

        /**
         * The archive is written beside its target as libName.zip.
         */
        private val downloadedZipFile = File(getResourceFile(libName).path + ".zip")
        private val libraryDir = getResourceDir()

        private fun download(emitter: ObservableEmitter<Int>) {
            val req = Request.Builder()
                .url(downloadUrl)
                .build()

            val client = RenderKitConfig.getInstance().httpClient
            var resp: Response? = null
            var sink: BufferedSink? = null
            try {
                resp = client.newCall(req).execute()
                if (resp.code != 200) {
                    throw InvalidStatusCodeException("failed to $libName download : code ${resp.code}", resp.code)
                }

                sink = downloadedZipFile.sink().buffer()
                // OkHttp reports -1 when the length is unknown; the progress then goes negative
                // and the max in the loop clamps it to 1.
                val total = resp.body!!.contentLength()
                val sinkBuffer = sink.buffer
                var read: Long = 0
                var current: Long = 0
                // Report progress before each chunk until the source is exhausted or the emitter is disposed
                while (read != -1L && !emitter.isDisposed) {
                    current += read
                    // With 4096 of 8192 bytes this emits 50 - 1 = 49; on the first pass it emits
                    // max(1, -1) = 1. It stays below 100 until run emits 100 after the unzip.
                    emitter.onNext(max(1, (current.toFloat() / total * 100).toInt() - 1))
                    // Reads up to BUFFER_SIZE bytes straight into the sink's buffer, and flush
                    // writes them to the file; -1 ends the loop without being added to current.
                    read = resp.body!!.source().read(sinkBuffer, BUFFER_SIZE)
                    sink.flush()
                }
                resp.body!!.close()

                // A cancel part way through becomes an exception here, so run never unzips a
                // partial file.
                if (emitter.isDisposed) {
                    throw LibraryDownloadCancelException()
                }
            } finally {
                FileDeleter.closeQuietly(sink)
                FileDeleter.closeQuietly(resp)
            }
        }

        val downloadUrl: String
            get() = "${baseCdn}app_resources/etc/${libName}.zip"

        /**
         * Moves each entry into destDir and replaces any existing entry of the same name; any
         * failure, including a null listing, is swallowed.
         */
        private fun rename(srcDir: File, destDir: File) {
            try {
                srcDir.listFiles()!!.forEach { file ->
                    val destFile = File(destDir.path, file.name)
                    if (destFile.exists()) {
                        destFile.delete()
                    }
                    file.renameTo(destFile)
                }
            } catch (e: Exception) {
            }
        }

        private fun unzip() {
            try {
                ZipExtractor().extract(libraryTempDir, downloadedZipFile, Runnable {})
            } catch (t: Throwable) {
                // After a failed extraction, any partial output is still moved and the zip is
                // removed; the method throws LibraryDownloadUnzipException if the target is
                // missing and rethrows the original error otherwise.
                rename(libraryTempDir, libraryDir)
                downloadedZipFile.delete()
                if (!getResourceFile(libName).exists()) {
                    throw LibraryDownloadUnzipException()
                }
                throw t
            }
            rename(libraryTempDir, libraryDir)
            downloadedZipFile.delete()
            if (!getResourceFile(libName).exists()) {
                throw LibraryDownloadUnzipException()
            }
        }

        /**
         * Checks for disposal between steps so a cancel stops further work. Any Exception removes
         * the zip and is reported through onError unless the subscriber has already disposed.
         */
        fun run(emitter: ObservableEmitter<Int>) {
            try {
                if (emitter.isDisposed) {
                    throw LibraryDownloadCancelException()
                }

                if (emitter.isDisposed) {
                    throw LibraryDownloadCancelException()
                }

                libraryDir.mkdirs()
                libraryTempDir.mkdirs()

                if (emitter.isDisposed) {
                    throw LibraryDownloadCancelException()
                }

                download(emitter)

                if (emitter.isDisposed) {
                    throw LibraryDownloadCancelException()
                }

                unzip()

                // 100 is emitted only here, after the files are in place.
                emitter.onNext(100)
                emitter.onComplete()
            } catch (e: Exception) {
                try {
                    downloadedZipFile.delete()
                } catch (ignored: Throwable) {
                }
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    class LibraryDownloadCancelException : RuntimeException()
    class LibraryDownloadUnzipException : RuntimeException()

    companion object {

        /**
         * Chunk size in bytes for each read from the response body.
         */
        private const val BUFFER_SIZE = 8192L

        @JvmStatic
        val instance: LibraryDownloader by lazy {
            LibraryDownloader()
        }
    }
}
