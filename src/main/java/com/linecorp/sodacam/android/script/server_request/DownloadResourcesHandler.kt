/*
 * Fetches a zip resource named by a script request, unpacks it into a local directory and reports
 * the outcome as a downloadComplete JSON string. The errorCode field is 101 when there is no
 * network and 9 when the target directory already holds files, in which case nothing is
 * downloaded. Otherwise it is 0 when ContentDownloader returns a non-empty extract path, and 103
 * when that path is empty or the download fails. All outcomes are delivered as successful
 * AsyncResult values.
 */
package com.linecorp.sodacam.android.script.server_request

import android.util.Log
import java.io.File
import org.json.JSONObject
import io.reactivex.Single as AsyncResult
import unnamed.ContentDownloader
import unnamed.DownloadContent
import unnamed.NetworkChecker
import unnamed.ScriptToServerRequest as ParsedRequest

class DownloadResourcesHandler {

    fun downloadResource(
        parsedRequest: ParsedRequest,
        localDownloadPath: String
    ): AsyncResult<String> {
        val baseUrl = parsedRequest.urlType.getBaseUrl(false)
        val apiPath = parsedRequest.url
        val fullUrl = "$baseUrl$apiPath"

        // The unit name is the last URL segment with ".zip" removed, so ".../style01.zip" becomes
        // "style01". Every occurrence is removed, not only a trailing one.
        val downloadUnitName = fullUrl.split("/").last().replace(".zip", "")
        val downloadDirPath = File(localDownloadPath)

        // The connectivity check runs before any DownloadContent is made, so offline requests
        // touch no files.
        if (!NetworkChecker.isConnected()) {
            return AsyncResult.just(
                buildResultJson(
                    parsedRequest.requestId,
                    fullUrl,
                    "",
                    101
                )
            )
        }

        val downloadContent = DownloadContent(
            fullUrl,
            downloadUnitName,
            true,
            downloadDirPath
        )

        val targetDir = downloadContent.targetFile
        // Only a directory that exists and has at least one entry counts as already downloaded. An
        // empty directory, or a plain file at that path, falls through to a new download.
        if (targetDir.exists() && targetDir.isDirectory) {
            val files = targetDir.listFiles()
            if (files != null && files.isNotEmpty()) {
                return AsyncResult.just(
                    buildResultJson(
                        parsedRequest.requestId,
                        fullUrl,
                        targetDir.absolutePath,
                        9
                    )
                )
            }
        }

        val unZipTask = ContentDownloader().apply {
            add(downloadContent)
        }

        // Only the first element of the start result is used, as both the reported path and the
        // success test.
        return unZipTask.start()
            .map { extractDir ->
                buildResultJson(
                    parsedRequest.requestId,
                    fullUrl,
                    extractDir[0],
                    if (extractDir[0].isNotEmpty()) 0 else 103
                )
            }
            .onErrorReturn { error ->
                onDownloadError(
                    this,
                    parsedRequest,
                    fullUrl,
                    error
                )
            }
    }

    companion object {
        /**
         * The throwable is ignored, so every download failure reports code 103 with an empty path.
         */
        private fun onDownloadError(
            handler: DownloadResourcesHandler,
            parsedRequest: ParsedRequest,
            fullUrl: String,
            error: Throwable
        ): String {
            return handler.buildResultJson(
                parsedRequest.requestId,
                fullUrl,
                "",
                103
            )
        }
    }

    /**
     * If building the JSON throws, the exception message is logged and an empty string is returned
     * in place of the result.
     */
    private fun buildResultJson(
        requestId: String,
        requestUrl: String,
        downloadedPath: String,
        errorCode: Int
    ): String {
        try {
            val responseObj = JSONObject()
            responseObj.put("methodType", "downloadComplete")
            responseObj.put("requestId", requestId)
            responseObj.put("requestUrl", requestUrl)
            responseObj.put("downloadedPath", downloadedPath)
            responseObj.put("errorCode", errorCode)
            return responseObj.toString()
        } catch (e: Exception) {
            Log.w("", e.message.toString())
        }
        return ""
    }
}
