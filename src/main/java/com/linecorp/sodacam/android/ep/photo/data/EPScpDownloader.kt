/*
 * Fetches an SCP asset zip over OkHttp, reporting percent progress, then starts its extraction and
 * moves and completes the file through AssetFileManager. download runs on the IO dispatcher and
 * clears the install directory first. It then calls downloadToFile to stream the body,
 * scheduleDownload to start extraction, and finally move and complete.
 */
package com.linecorp.sodacam.android.ep.photo.data

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.fendezo.common.scp.exception.InvalidStatusCodeException
import com.fendezo.common.scp.model.ScpAssetModel
import java.io.File
import okhttp3.Request
import okhttp3.Response
import unnamed.AssetFileManager
import okio.BufferedSink as BufferedOutput
import unnamed.CoroutineLauncher
import unnamed.DirectoryUtils
import unnamed.DispatcherProvider
import unnamed.ExtractTagPrefix
import unnamed.ZipExtractor2
import okio.buffer
import okio.sink

class EPScpDownloader(private val fileManager: AssetFileManager) {

    private fun scheduleDownload(scpAssetModel: ScpAssetModel, downloadedZipFile: File) {
        // The tag joins the prefix, version and id; for example, version 3 and id 42 give the
        // prefix followed by "3_42".
        val tag = ExtractTagPrefix.get() + scpAssetModel.version + "_" + scpAssetModel.id
        // The zip is extracted into its own directory, a missing parent throws, and the completion
        // callback does nothing.
        taskRunner.extract(tag, downloadedZipFile.parentFile ?: throw NullPointerException("fileDir is Null!"), downloadedZipFile) {
            // nothing to do when done
        }
    }

    private fun downloadToFile(url: String, toSave: File, onProgress: (Int) -> Unit) {
        val request = Request.Builder().url(url).build()
        var output: BufferedOutput? = null
        var response: Response? = null
        try {
            response = FirebasePerfOkHttpClient.execute(HttpClientFactory.INSTANCE.get().newCall(request))
            // Any status other than 200 throws before the target file is opened.
            if (response.code != 200) {
                throw InvalidStatusCodeException("failed to download:$request", response.code)
            }

            output = toSave.sink().buffer()
            response.body?.let { body ->
                body.run {
                    val total = contentLength()
                    var downloaded = 0L
                    var n = 0L
                    val buffer = output.buffer
                    while (n != -1L) {
                        // Each pass reads up to DEFAULT_BUFFER_SIZE bytes into the sink's buffer,
                        // and the loop ends when read returns -1.
                        n = source().read(buffer, DEFAULT_BUFFER_SIZE.toLong())
                        if (n != -1L) {
                            downloaded += n
                        }
                        // Progress is reported only for a known positive length; 512 of 2048 bytes
                        // gives 25. The final -1 pass repeats the last value.
                        if (total > 0) onProgress((downloaded * 100 / total).toInt())
                        // Writes buffered bytes to the file on each pass, so the buffer does not
                        // grow.
                        output.emit()
                    }
                }

                body.close()
            }
        } finally {
            // Runs even on failure and closes the file sink before the response.
            output?.close()
            response?.close()
        }
    }

    suspend fun download(asset: ScpAssetModel, downloadUrl: String, onProcess: (Int) -> Unit) {
        CoroutineLauncher.runOn(DispatcherProvider.io()) {
            val installRoot = fileManager.getAssetDirectory(asset)
            DirectoryUtils.deleteDirectory(installRoot)
            val zipFile = fileManager.getZipFile(asset)
            val downloadTargetFile = fileManager.getDownloadFile(zipFile)
            // With no parent, this returns without downloading, after the asset directory was
            // already cleared.
            val actualZipFile = downloadTargetFile.parentFile ?: return@runOn

            downloadToFile(
                url = downloadUrl,
                toSave = downloadTargetFile,
                onProgress = onProcess
            )
            scheduleDownload(asset, downloadTargetFile)
            fileManager.move(actualZipFile, zipFile)
            fileManager.complete(zipFile)
        }
    }

    private val taskRunner = ZipExtractor2()

    companion object
}
