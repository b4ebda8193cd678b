// Stand-in for the NAVER ads SDK's file helper (the SDK is not served): small text files of the SDK (such as
// its cached initialization answer) in the application's files folder, under "nas". Before the SDK has the
// application context (NasInitializer), nothing is read or written.
package com.naver.ads.persistence.files

import com.naver.ads.NasLogger
import com.naver.ads.internal.v
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException

object FileHelper {
    private const val TAG = "FileHelper"
    private const val DIRECTORY = "nas"

    private fun file(name: String): File? =
        v.applicationContext()?.let { File(File(it.filesDir, DIRECTORY), name) }

    /** Writes [content] to the file [name]; false when it could not be written. */
    @JvmStatic
    fun writeFile(name: String, content: String): Boolean {
        val file = file(name) ?: return false
        return try {
            file.parentFile?.mkdirs()
            file.writeText(content)
            true
        } catch (e: IOException) {
            NasLogger.w(TAG, "Failed to write %s: %s", name, e)
            false
        }
    }

    /** The text of the file [name], or null when there is none. */
    @JvmStatic
    fun readFile(name: String): String? {
        val file = file(name)?.takeIf { it.isFile } ?: return null
        return try {
            file.readText()
        } catch (e: IOException) {
            NasLogger.w(TAG, "Failed to read %s: %s", name, e)
            null
        }
    }

    /** The file [name] read as a JSON object, or null when there is none or it is no JSON object. */
    @JvmStatic
    fun readFileAsJSONObject(name: String): JSONObject? =
        readFile(name)?.let {
            try {
                JSONObject(it)
            } catch (e: JSONException) {
                null
            }
        }

    @JvmStatic
    fun deleteFile(name: String): Boolean = file(name)?.delete() ?: false
}
