/*
 * Keeps local license files in step with a remote license overview, tracking one stored expiry
 * value per license type. The in-memory map of those values is empty until loadLocalState runs, so
 * before then every type counts as 0. loadLocalState fills it from a JSON file, or on first run
 * seeds it from a bundled asset overview. fetchLicenses sends the last saved version string, picks
 * each owned type whose newest remote item beats its stored value, downloads those one at a time
 * into .tmp files, then renames each into its final path. All files live under the no-backup
 * overview directory, with each license named by the MD5 hex of its type name.
 */
package unnamed

import android.content.Context
import com.fendezo.common.scp.api.exception.NotModifiedException
import com.fendezo.common.scp.api.model.ScpResultContainer
import com.fendezo.common.scp.data.remote.LicenseData
import com.fendezo.common.scp.data.remote.LicenseOverView
import com.fendezo.common.scp.data.remote.LicenseType
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.Single
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class LicenseManager(
    private val context: Context,
    private val apiClient: ScpApiClient,
    private val myLicenseTypeList: List<LicenseType>,
    private val downloader: LicenseDownloader?
) {
    /**
     * 라이선스 캐시 파일 경로
     */
    companion object {
        /**
         * All cache files sit under noBackupFilesDir, which Android excludes from auto backup.
         */
        private fun resolveOverviewDir(context: Context): String {
            return File(context.applicationContext.noBackupFilesDir, "overview").absolutePath
        }

        /**
         * Example: with isTmp true, <dir>/<md5 of name> becomes <dir>/<md5 of name>.tmp. Downloads
         * and asset copies land there before installLicenses renames them into place.
         */
        fun getLicensePath(context: Context, licenseType: LicenseType, isTmp: Boolean = false): String {
            val fileName = md5Hex(licenseType.name)
            val path = File(resolveOverviewDir(context), fileName).absolutePath
            return if (isTmp) "$path.tmp" else path
        }

        private fun md5Hex(name: String): String {
            return try {
                val messageDigest = MessageDigest.getInstance("MD5")
                val charset = Charset.defaultCharset()
                val b = messageDigest.digest(name.toByteArray(charset))
                val bi = BigInteger(1, b)
                // BigInteger drops leading zeros, so a digest whose first byte is 0x0f yields 31
                // hex digits. The loop below pads it back to 32 with one '0', so file names always
                // have a fixed length.
                var s = bi.toString(16)
                if (s.length < 32) {
                    val mm = 32 - s.length
                    val sb = StringBuilder(32)
                    var index = 0
                    while (index < mm) {
                        sb.append('0')
                        index++
                    }
                    sb.append(s)
                    s = sb.toString()
                }
                s
            } catch (e: NoSuchAlgorithmException) {
                // MD5 is a required JDK algorithm, so this only turns the checked exception into
                // an unchecked one.
                throw RuntimeException(e)
            }
        }
    }

    /**
     * Holds the JSON map from license type to stored expiry value. loadLocalState uses whether
     * this file exists to choose between reading it and seeding from assets.
     */
    private val overviewFile = File(resolveOverviewDir(context), "weoijfweio.ppp")
    private val overviewUrl = "asset://lic/lic_overview"
    /**
     * Per-type value compared against remote a() values. A missing type reads as 0, so any remote
     * item with a positive a() counts as newer.
     */
    private val expiryTimes = HashMap<LicenseType, Long>()

    private fun readOverviewCache(): String {
        // Returns the version string last written by saveOverview. It is empty when the file is
        // missing or unreadable, and that empty string is what the first fetch sends.
        val file = File(resolveOverviewDir(context), "fioewjfoi.jgi")
        return if (file.exists()) {
            try {
                readTextFile(file.absolutePath)
            } catch (t: Throwable) {
                ""
            }
        } else {
            ""
        }
    }

    /**
     * Single pass returning the item with the largest a(). Ties keep the earlier item because only
     * a strictly greater value replaces it, and an empty list gives null.
     */
    private fun findLatestLicense(items: List<LicenseData>): LicenseData? {
        val iterator = items.iterator()
        if (!iterator.hasNext()) return null
        var maxItem = iterator.next()
        if (!iterator.hasNext()) return maxItem
        var maxEndTime = maxItem.a()
        do {
            val item = iterator.next()
            val endTime = item.a()
            if (maxEndTime < endTime) {
                maxItem = item
                maxEndTime = endTime
            }
        } while (iterator.hasNext())
        return maxItem
    }

    private fun buildLicenseUrl(baseUrl: String, item: LicenseData): String {
        // An empty base yields an empty URL. Example: base "files" becomes
        // "files/license/<c()>/<b()>", and base "files/" gets no second slash.
        if (baseUrl.isEmpty()) return ""
        val sb = StringBuilder(baseUrl)
        if (baseUrl[baseUrl.length - 1] != '/') {
            sb.append("/")
        }
        sb.append("license/")
        sb.append(item.c())
        sb.append("/")
        sb.append(item.b())
        return sb.toString()
    }

    private fun loadOverview(): Single<Pair<String, LicenseOverView>> {
        // Sends the cached version string. The result's c() becomes the version saved later, and a
        // null d() is replaced by LicenseOverView.c.a().
        return apiClient.fetchLicenseOverview(readOverviewCache()).map { result ->
            val licenseOverView = result.d() as LicenseOverView?
            Pair(result.c(), licenseOverView ?: LicenseOverView.c.a())
        }
    }

    private fun findLicensesToDownload(overView: LicenseOverView): List<LicenseData> {
        val myList = myLicenseTypeList.map { type ->
            Pair(type, expiryTimes[type] ?: 0L)
        }

        // Items are grouped by LicenseType.a applied to each item's d(), so several items of one
        // type compete in findLatestLicense.
        val remoteMap = overView.c().groupBy { LicenseType.a(it.d()) }

        val itemsThatRequireUpdate = myList.filter { pair ->
            val typeItems = remoteMap[pair.first] ?: emptyList()
            isNewerThan(pair.second, typeItems)
        }

        // The !! cannot fail, because the filter only kept types for which isNewerThan found a
        // non-empty list.
        return itemsThatRequireUpdate.mapNotNull { pair ->
            findLatestLicense(remoteMap[pair.first]!!)
        }
    }

    /**
     * Example: a stored 100 with remote a() values 90 and 120 returns true. An empty list returns
     * false, so types absent from the overview are never downloaded.
     */
    private fun isNewerThan(oldExpiry: Long, remoteItems: List<LicenseData>): Boolean {
        val latestItem = findLatestLicense(remoteItems) ?: return false
        return oldExpiry < latestItem.a()
    }

    private fun readTextFile(url: String): String {
        var text = ""
        val inputStream = if (url.startsWith("asset://")) {
            context.applicationContext.assets.open(url.removePrefix("asset://"))
        } else {
            FileInputStream(File(url))
        }
        // Lines are joined with no separator, so the returned text has its line breaks removed.
        inputStream.use { ins ->
            BufferedReader(InputStreamReader(ins, charset("utf-8")), 8192).use { br ->
                br.lines().forEach { text += it }
            }
        }
        return text
    }

    private fun refreshLicenses(): Single<Boolean> {
        return loadOverview()
            .flatMap { result ->
                val version = result.first
                val overview = result.second
                // An empty download list falls through to the run branch, which only records the
                // new version.
                findLicensesToDownload(overview).takeIf { it.isNotEmpty() }
                    ?.let { licenses ->
                        Observable.fromIterable(licenses)
                            .concatMapSingle { downloadLicense(overview, it) }
                            .toList()
                            .doOnSuccess {
                                prepareInstall(version, it)
                            }
                            .doOnError {
                                // Any .tmp files written so far are removed before the error
                                // passes on.
                                deleteTempFiles()
                            }
                            .map { true }
                    } ?: run {
                    saveOverview(version)
                    Single.just(true)
                }
            }
            .onErrorResumeNext {
                // NotModifiedException from the overview call resolves to true, the same as a
                // completed refresh.
                if (it is NotModifiedException) {
                    Single.just(true)
                } else {
                    Single.error(it)
                }
            }
    }

    /**
     * Pairs each downloaded item with its .tmp path and its a() value, which installLicenses
     * stores as the type's new expiry value.
     */
    private fun prepareInstall(prevVersion: String, licenses: List<LicenseData>) {
        if (licenses.isEmpty()) return
        installLicenses(prevVersion, licenses.map { item ->
            val type = LicenseType.a(item.d())
            val path = getLicensePath(context, type, true)
            PendingLicense(type, path, item.a())
        })
    }

    private fun installLicenses(prevVersion: String, description: List<PendingLicense>) {
        for (next in description) {
            // Here sourceFile is the final license path and targetFile is the .tmp download. The
            // final file is moved to a .ttmp backup first, so it can be restored if a later step
            // fails.
            val sourceFile = File(getLicensePath(context, next.type, false))
            val targetFile = File(next.sourcePath)
            val backupFile = File("${sourceFile.absolutePath}.ttmp")
            if (backupFile.exists()) {
                backupFile.delete()
            }
            try {
                if (sourceFile.exists()) {
                    // Rename failures are thrown as Error so the catch below restores the backup.
                    // The expiry map and version are written only after the new file is in place.
                    if (!sourceFile.renameTo(backupFile)) throw Error("file rename failed")
                }
                if (!targetFile.renameTo(sourceFile)) throw Error("file rename failed")
                expiryTimes[next.type] = next.size
                // The whole expiry map is rewritten after each license, so earlier installs in the
                // loop stay recorded even if a later one fails.
                val moshi = Moshi.Builder().build()
                val adapter = moshi.adapter<Map<LicenseType, Long>>(
                    Types.newParameterizedType(
                        MutableMap::class.java,
                        LicenseType::class.java,
                        java.lang.Long::class.java
                    )
                )
                writeFile(adapter.toJson(expiryTimes), overviewFile)
                saveOverview(prevVersion)
            } catch (e: Throwable) {
                // Restore the previous license file
                if (backupFile.exists()) {
                    // Puts the previous license back under its final name when any step after the
                    // backup rename threw.
                    backupFile.renameTo(sourceFile)
                }
            } finally {
                // The backup is removed after every item, whether the install succeeded or was
                // rolled back.
                if (backupFile.exists()) {
                    backupFile.delete()
                }
            }
        }
    }

    private fun saveOverview(version: String) {
        writeFile(version, File(resolveOverviewDir(context), "fioewjfoi.jgi"))
    }

    private fun writeFile(text: String, file: File): Boolean {
        val parent = file.parentFile ?: return false
        if (!parent.exists()) {
            parent.mkdirs()
        }
        // An existing file is deleted first so createNewFile can succeed. It returns false when
        // there is no parent or creation fails; write errors propagate as IOException.
        if (file.exists()) file.delete()
        if (!file.createNewFile()) return false
        val bytes = text.toByteArray(charset("utf-8"))
        FileOutputStream(file).use { os ->
            os.write(bytes)
            os.flush()
        }
        return true
    }

    private fun deleteTempFiles() {
        // Only .tmp downloads match; .ttmp backups are left to installLicenses. listFiles returns
        // null when the directory is missing, hence the safe call.
        File(resolveOverviewDir(context)).listFiles { _dir: File, filename: String ->
            filename.endsWith(".tmp")
        }?.forEach {
            it.delete()
        }
    }

    private fun downloadLicense(overview: LicenseOverView, license: LicenseData): Single<LicenseData> {
        // The URL comes from the overview's b() base and the item, and the download target is the
        // type's .tmp path. The item itself is then emitted, so the list keeps LicenseData for
        // prepareInstall.
        return Single.just(buildLicenseUrl(overview.b(), license))
            .flatMap { url ->
                val type = com.fendezo.common.scp.data.remote.LicenseType.a(license.d())
                val tmpPath = getLicensePath(context, type, true)
                val d = downloader
                d?.download(url, File(tmpPath))
            }
            .map { license }
    }

    // Public API
    @Throws(IOException::class)
    fun loadLocalState() {
        // Replaces the in-memory map only when parsing the saved file gives a non-null result.
        val isCacheAvailable = overviewFile.exists()
        if (isCacheAvailable) {
            val overviewText = readTextFile(overviewFile.absolutePath)
            val map = Moshi.Builder().build().adapter<Map<LicenseType, Long>>(
                Types.newParameterizedType(MutableMap::class.java, LicenseType::class.java, java.lang.Long::class.java)
            ).fromJson(overviewText)
            if (map != null) {
                expiryTimes.clear()
                expiryTimes.putAll(map)
            }
        } else {
            // First run: parse the bundled overview, copy each needed license from assets
            // lic/<b()> into its .tmp path, and install with an empty version. The next fetch
            // therefore sends an empty version string.
            val overviewText = readTextFile(overviewUrl)
            val adapter = Moshi.Builder().build().adapter<ScpResultContainer<LicenseOverView>>(
                Types.newParameterizedType(
                    ScpResultContainer::class.java,
                    LicenseOverView::class.java
                )
            )
            val container = adapter.fromJson(overviewText)
            val overview = container?.let { it.d() as LicenseOverView? }
            if (overview != null) {
                val result = findLicensesToDownload(overview)
                if (result.isNotEmpty()) {
                    val licenses = result.map { item ->
                        val type = com.fendezo.common.scp.data.remote.LicenseType.a(
                            item.d()
                        )
                        val tmpPath = getLicensePath(context, type, true)
                        copyAsset("lic/${item.b()}", File(tmpPath))
                        PendingLicense(type, tmpPath, item.a())
                    }
                    installLicenses("", licenses)
                }
            }
        }
    }

    fun fetchLicenses(): Single<Boolean> {
        return refreshLicenses()
    }

    fun hasUnexpiredSplashLicense(): Boolean {
        return myLicenseTypeList
            .any {
                // True when some type flagged checkInSplash has a stored value below the current
                // time in milliseconds. Types with no entry count as 0 and so always match.
                it.checkInSplash && (expiryTimes[it] ?: 0L) < System.currentTimeMillis()
            }
    }

    /**
     * A null path fails at the !! with NullPointerException. Data is copied in 10 KB chunks, and
     * close errors are ignored so any earlier exception is the one that propagates.
     */
    @Throws(IOException::class)
    fun copyAsset(zipFilePath: String?, destFile: File) {
        if (!destFile.exists()) {
            destFile.parentFile?.mkdirs()
        }
        val assets = context.resources.assets
        var ins: InputStream? = null
        var os: FileOutputStream? = null
        try {
            ins = assets.open(zipFilePath!!)
            os = FileOutputStream(destFile)
            val buffer = ByteArray(10 * 1024)
            while (true) {
                val len = ins.read(buffer)
                if (len <= 0) break
                os.write(buffer, 0, len)
            }
        } finally {
            try {
                ins?.close()
            } catch (e: IOException) {
            }
            try {
                os?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * 라이선스 정보 모델
     */
    private inner class PendingLicense(
        val type: LicenseType,
        val sourcePath: String,
        val size: Long
    )
}
