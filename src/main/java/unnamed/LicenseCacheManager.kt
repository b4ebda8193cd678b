/*
 * Keeps local license files in step with a server license overview, tracking each license type's
 * expiry time in memory and in a JSON file under the no-backup overview directory.
 * loadLocalLicenses fills that state, either from the saved JSON or, when it is absent, by copying
 * bundled asset licenses. getLicensesFromServer compares against that map, so until it is loaded
 * every type counts as expiry 0. A server fetch sends the stored etag and picks, for each owned
 * type, the newest license that expires later than the stored one. It downloads those one after
 * another to .tmp paths, then swaps each into place with a backup for rollback and records its
 * expiry and the etag.
 */
package unnamed

import android.content.Context
import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.data.remote.LicenseData
import com.fendezo.common.scp.data.remote.LicenseOverView
import com.fendezo.common.scp.data.remote.LicenseType
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.BufferedReader
import kotlin.Pair
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a

class LicenseCacheManager(
    private val context: Context,
    private val apiClient: ScpApiClient,
    private val myLicenseTypeList: List<LicenseType>,
    private val downloader: FileLoader?
) {

    /**
     * Holds the JSON map of license type to expiry time, not the overview itself; whether it
     * exists decides in loadLocalLicenses if bundled assets are copied.
     */
    private val overviewFile = File(getOverviewDir(context), "weoijfweio.ppp")

    private val assetOverviewUrl = "asset://lic/lic_overview"

    /**
     * Expiry per license type, compared against System.currentTimeMillis in
     * hasUnexpiredSplashLicense; a missing type is treated as 0 everywhere.
     */
    private val expiryTimes = hashMapOf<LicenseType, Long>()

    // Reads the etag stored after the last overview was applied
    private fun readCachedOverviewText(): String {
        val file = File(getOverviewDir(context), "fioewjfoi.jgi")
        if (!file.exists()) return ""
        // Any read failure yields an empty etag, just as a missing file does.
        return runCatching { context.readTextFile(file.absolutePath) }.getOrDefault("")
    }

    /**
     * Pairs the returned etag with the overview, substituting the empty overview when the response
     * has no result.
     */
    private fun fetchCachedOverview(): m8a<Pair<String, LicenseOverView>> =
            apiClient.fetchLicenseOverview(readCachedOverviewText())
                    .map { it.etag to (it.result ?: LicenseOverView.empty) }

    /**
     * Example: stored expiry 100 and server licenses of that type expiring 90 and 150 select the
     * 150 one. A type with no server licenses, or whose newest expires at or before 100, is
     * dropped, and server types outside myLicenseTypeList are ignored.
     */
    private fun filterStaleLicenses(overview: LicenseOverView): List<LicenseData> {
        val expiryByType = myLicenseTypeList
                .map { type -> type to (expiryTimes[type] ?: 0L) }
        val licensesByType = overview.licenseList
                .groupBy { LicenseType.fromName(it.type) }
        return expiryByType
                .filter { (type, expireDate) -> (licensesByType[type] ?: emptyList()).isNewerThan(expireDate) }
                .mapNotNull { (type, _) -> licensesByType[type]!!.findLatestLicense() }
    }

    private fun buildLicenseUrl(cdnPrefix: String, data: LicenseData): String {
        if (cdnPrefix.isEmpty()) return ""
        if (cdnPrefix.last() == '/') {
            return cdnPrefix + "license/" + data.directory + "/" + data.file
        }
        return cdnPrefix + "/license/" + data.directory + "/" + data.file
    }

    @Throws(IOException::class)
    private fun Context.readTextFile(path: String): String {
        val input = if (path.startsWith("asset://")) {
            applicationContext.assets.open(path.substringAfter("asset://"))
        } else {
            File(path).inputStream()
        }
        return input.use {
            var result = ""
            // Lines are joined with no separator, so line breaks in the file are dropped from the
            // result.
            BufferedReader(InputStreamReader(it, Charset.forName("utf-8")), 8 * 1024).use { reader ->
                reader.lines().forEach { line -> result += line }
            }
            result
        }
    }

    private fun List<LicenseData>.findLatestLicense(): LicenseData? =
            maxByOrNull(LicenseData::expireDate)

    private fun List<LicenseData>.isNewerThan(expireDate: Long): Boolean {
        // An empty list has no latest license and so is never newer.
        val latestExpireDate = findLatestLicense()?.expireDate ?: return false
        return expireDate < latestExpireDate
    }

    private fun getLicenses(): m8a<Boolean> = fetchCachedOverview().flatMap { (etag, licenseOverview) ->
        val staleLicenses = filterStaleLicenses(licenseOverview)

        if (staleLicenses.isNotEmpty()) {
            // concatMapSingle downloads one license at a time in list order; the batch is saved
            // only if every download succeeds, and leftover .tmp files are removed either way.
            l08.fromIterable<LicenseData>(staleLicenses)
                    .concatMapSingle { downloadLicense(licenseOverview.cdnPrefix, it) }
                    .toList()
                    .doOnSuccess { saveDownloadedLicenses(etag, it) }
                    .doFinally { deleteTempFiles() }
                    .map { true }
        } else {
            // With nothing to download, the new etag is still recorded so the next request sends
            // it.
            File(getOverviewDir(context), "fioewjfoi.jgi").writeTextFile(etag)
            m8a.just(true)
        }
    }

    private fun saveDownloadedLicenses(etag: String, licenses: List<LicenseData>) {
        if (licenses.isEmpty()) return
        val files = licenses
                .map { data ->
                    LicenseType.fromName(data.type).let {
                        // The source is the .tmp path downloadLicense wrote to, and the expiry is
                        // carried along for recording after the swap.
                        PendingLicense(it, getLicenseFilePath(context, it, true), data.expireDate)
                    }
                }
        replaceLicenseFiles(etag, files)
    }

    /**
     * Each license is committed separately: the expiry map and etag are written after every
     * successful swap, so a failure part-way leaves earlier licenses applied. Errors are caught
     * per license, so the loop goes on and getLicenses still emits true.
     */
    private fun replaceLicenseFiles(etag: String, licenses: List<PendingLicense>) = licenses
            .forEach { license ->
                val target = File(getLicenseFilePath(context, license.type))
                val source = File(license.sourcePath)
                // Backup of the current file so a failed swap can restore it.
                val tmp = File(target.absolutePath + ".ttmp")
                if (tmp.exists()) tmp.delete()
                try {
                    // The thrown Error reaches the catch block, which restores the backup if the
                    // old file was already moved.
                    if (target.exists() && !target.renameTo(tmp)) throw Error("file rename failed")
                    if (!source.renameTo(target)) throw Error("file rename failed")

                    // The whole map is serialized again, so the JSON holds every type recorded so
                    // far.
                    expiryTimes[license.type] = license.size
                    val json = Moshi.Builder()
                        .build()
                        .adapter<Map<LicenseType, Long>>(Types.newParameterizedType(Map::class.java, LicenseType::class.java, java.lang.Long::class.java))
                        .toJson(expiryTimes)
                    overviewFile.writeTextFile(json)

                    File(getOverviewDir(context), "fioewjfoi.jgi").writeTextFile(etag)

                } catch (error: Throwable) {
                    if (tmp.exists()) {
                        // rollback
                        tmp.renameTo(target)
                    }
                } finally {
                    // Whatever backup remains, which is the replaced old license after success, is
                    // deleted.
                    if (tmp.exists()) {
                        tmp.delete()
                    }
                }
            }

    private fun File.writeTextFile(text: String): Boolean {
        val parent = parentFile ?: return false
        if (!parent.exists()) parent.mkdirs()
        // The file is deleted and recreated rather than truncated; false means there is no parent
        // or creation failed, and callers here ignore the result.
        if (exists()) delete()
        if (!createNewFile()) return false
        val bytes = text.toByteArray(Charset.forName("utf-8"))
        FileOutputStream(this).use {
            it.write(bytes)
            it.flush()
        }
        return true
    }

    private fun downloadLicense(cdnPrefix: String, data: LicenseData) =
            m8a.just(buildLicenseUrl(cdnPrefix, data))
                    .flatMap {
                        // The download goes to the type's .tmp path, which saveDownloadedLicenses
                        // later renames into place.
                        val target = File(getLicenseFilePath(context, LicenseType.fromName(data.type), true))
                        downloader?.load(it, target)
                    }
                    .map { data }

    /**
     * After the swaps only unrenamed .tmp files remain here; listFiles gives null when the
     * directory is missing, hence the ?. operator.
     */
    private fun deleteTempFiles() = File(getOverviewDir(context))
            .listFiles { _, name -> name.endsWith(".tmp") }
            ?.forEach(File::delete)

    /**
     * size holds the license's expiry date, not a byte count.
     */
    private class PendingLicense(
        val type: LicenseType,
        val sourcePath: String,
        val size: Long
    )

    /**
     * Replaces the expiry map from the saved JSON when it exists. Otherwise it reads the bundled
     * overview, selects licenses newer than the current map, copies their asset files to .tmp
     * paths and swaps them in with an empty etag.
     */
    @Throws(IOException::class)
    fun loadLocalLicenses() {
        if(overviewFile.exists()){
            val text = context.readTextFile(overviewFile.absolutePath)
            val localCachedMap = Moshi.Builder().build()
                .adapter<Map<LicenseType, Long>>(Types.newParameterizedType(Map::class.java, LicenseType::class.java, java.lang.Long::class.java))
                .fromJson(text)
            // A null parse leaves the current map untouched.
            if(localCachedMap != null){
                expiryTimes.clear()
                expiryTimes.putAll(localCachedMap)
            }
        } else {
            val text = context.readTextFile(assetOverviewUrl)
            val adapter = Moshi.Builder().build()
                .adapter<ScpResultContainer<LicenseOverView>>(Types.newParameterizedType(ScpResultContainer::class.java, LicenseOverView::class.java))
            val overView = adapter.fromJson(text)
            val licsenses = overView?.result?.let { filterStaleLicenses(it) }

            if(!licsenses.isNullOrEmpty()){
                val lics = licsenses
                    .map { data ->
                        LicenseType.fromName(data.type).let {
                            val path = getLicenseFilePath(context, it, true)
                            copyAssetToFile("lic/" + data.file, File(path))
                            PendingLicense(it, path, data.expireDate)
                        }
                    }
                replaceLicenseFiles("", lics)
            }
        }
    }

    fun getLicensesFromServer(): m8a<Boolean> = getLicenses()

    /**
     * True when at least one type flagged for the splash check has a stored expiry earlier than
     * now; a type with no entry counts as 0 and therefore matches.
     */
    fun hasUnexpiredSplashLicense(): Boolean = myLicenseTypeList
            .firstOrNull { it.checkInSplash && (expiryTimes[it] ?: 0L) < System.currentTimeMillis() }
            .let { it != null }

    @Throws(IOException::class)
    fun copyAssetToFile(assetPath: String?, destFile: File) {
        if (!destFile.exists()) {
            destFile.parentFile?.mkdirs()
        }

        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null

        val assetManager = context.resources.assets

        try {
            // A null assetPath throws NullPointerException here, before any stream is opened.
            inputStream = assetManager.open(assetPath!!)
            outputStream = destFile.outputStream()

            val buffer = ByteArray(10 * 1024)
            var length: Int
            length = inputStream.read(buffer)
            // read returns -1 at end of stream, which ends the loop.
            while (length > 0) {
                outputStream.write(buffer, 0, length)

                length = inputStream.read(buffer)
            }
        } finally {
            // Close failures are ignored so that both streams get a close attempt.
            try {
                inputStream?.close()
            } catch (e: IOException) {
            }

            try {
                outputStream?.close()
            } catch (e: IOException) {
            }
        }
    }
    companion object CacheDirHelper {

        private fun getOverviewDir(context: Context): String {
            return File(context.applicationContext.noBackupFilesDir, "overview").absolutePath
        }

        fun getLicenseFilePath(context: Context, licenseType: LicenseType, tmp: Boolean = false): String {
            // The file name is the MD5 hex of the type name, with .tmp appended for the download
            // copy, so each type has one fixed path in the overview directory.
            return File(getOverviewDir(context), md5Hex(licenseType.name)).absolutePath + (if (tmp) ".tmp" else "")
        }

        private fun md5Hex(message: String): String {
            try {
                // The platform default charset decides which bytes are hashed.
                val charset = Charset.defaultCharset()
                val bigInt = BigInteger(1, MessageDigest.getInstance("MD5").digest(message.toByteArray(charset)))
                // BigInteger drops leading zero digits: a digest whose first byte is 0x0a prints
                // 31 chars and gets one zero prepended.
                var digest = bigInt.toString(16)
                // Now we need to zero pad it if you actually want the full 32 chars.
                while (digest.length < 32) {
                    digest = "0$digest"
                }
                return digest
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
        }
    }

}
