/*
 * Turns a download request into a Single that gives a JSON "downloadComplete" string with the
 * request id, full URL, local path and an error code. The full URL is the request type's base URL
 * plus its relative path. Its last segment, without ".zip", names the local target. With no
 * network the code is 101. A target directory that already holds files gives code 9 with its path.
 * Otherwise a DownloadTask runs, and its first returned path gives code 0, or 103 if that path is
 * empty or the task fails.
 */
package unnamed

import android.util.Log
import java.io.File
import org.json.JSONObject
import io.reactivex.Single as m8a

class ZipDownloader {
    private fun buildDownloadResult(
        requestId: String,
        requestUrl: String,
        downloadedPath: String,
        errorCode: Int
    ): String {
        // JSONObject.put can throw JSONException, so any failure is logged and gives an empty
        // string instead of JSON.
        try {
            val result = JSONObject()
            result.put("methodType", "downloadComplete")
            result.put("requestId", requestId)
            result.put("requestUrl", requestUrl)
            result.put("downloadedPath", downloadedPath)
            result.put("errorCode", errorCode)
            return result.toString()
        } catch (e: Exception) {
            Log.w("", e.message.toString())
            return ""
        }
    }

    private fun handleFileList(
        parsedRequest: ScriptToServerRequest,
        url: String,
        list: List<String>
    ): String {
        // Expects at least one entry, because list[0] throws on an empty list. Only the first path
        // is reported.
        return if (list[0].isNotEmpty()) {
            buildDownloadResult(parsedRequest.requestId, url, list[0], 0)
        } else buildDownloadResult(parsedRequest.requestId, url, list[0], 103)
    }

    private fun buildErrorResult(
        parsedRequest: ScriptToServerRequest,
        url: String,
        it: Throwable
    ): String {
        // The throwable is not inspected, so every failed download gives code 103 with an empty
        // path.
        return buildDownloadResult(parsedRequest.requestId, url, "", 103)
    }

    fun downloadZip(parsedRequest: ScriptToServerRequest, localDownloadPath: String): m8a<String> {
        val url = parsedRequest.urlType.getBaseUrl(false) + parsedRequest.url
        // Takes the last "/" segment and removes every ".zip" in it, so ".../packs/intro.zip"
        // gives "intro".
        val filename = url.split("/").last().replace(".zip", "")

        val targetDirectory = File(localDownloadPath)

        if (!NetworkUtil.isNetworkAvailable()) {
            return m8a.A(buildDownloadResult(parsedRequest.requestId, url, "", 101))
        }

        val downloadTarget = DownloadTarget(url, filename, true, targetDirectory)

        val targetFile = downloadTarget.targetFile

        // A non-empty target directory means the archive was already downloaded
        if (targetFile.exists() && targetFile.isDirectory) {
            val list = targetFile.listFiles()
            if (list?.isNotEmpty() == true) {
                return m8a.A(
                    buildDownloadResult(
                        parsedRequest.requestId,
                        url,
                        targetFile.absolutePath,
                        9
                    )
                )
            }
        }

        val downloadTask = DownloadTask()
        downloadTask.addTarget(downloadTarget)

        val task = downloadTask.download()

        return task
            .B { list -> handleFileList(parsedRequest, url, list) }
            .G { given0 -> buildErrorResult(parsedRequest, url, given0) }
    }
}
