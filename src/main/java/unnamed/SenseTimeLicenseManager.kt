/*
 * Tracks whether the SenseTime SDK is initialized and licensed, and points STLicenseUtils at the
 * license file to use. initSdk must run first: until it succeeds, activateLicense emits false
 * without calling the SDK, and the path stays on the bundled asset. After initialization, and
 * after every activation result, the path is set to the cached SENSETIME license file. The
 * licensed flag starts from preferences and can only move from false to true.
 */
package unnamed

import com.linecorp.sodacam.android.SodaApplication
import com.sensetime.stmobileapi.STLicenseUtils
import com.fendezo.common.scp.data.remote.LicenseType
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import io.reactivex.Single

object SenseTimeLicenseManager {
    private var initialized = false
    /**
     * Read once when the object is first used, so later preference changes do not refresh it.
     */
    private var licensed = AppPreferences.getInstance().sensetimeLicenseValid

    private val overviewPath: String
        get() = File(SodaApplication.getContext().applicationContext.noBackupFilesDir, "overview").absolutePath

    /**
     * Throws when the license file is missing or unreadable, and getExpirationTime turns that into
     * 0.
     */
    val licenseExpiry: Long
        get() {
            val licenseFile = File(overviewPath, "weoijfweio.ppp")
            val jsonStr = readTextFile(licenseFile.absolutePath)
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(Map::class.java, LicenseType::class.java, Long::class.javaObjectType)
            // The file holds a JSON object keyed by LicenseType names with Long values, and a
            // missing SENSETIME entry gives 0.
            val map = moshi.adapter<Map<LicenseType, Long>>(type).fromJson(jsonStr)
            return map?.get(LicenseType.SENSETIME) ?: 0L
        }

    /** When the SenseTime license runs out (0 when no license file is there). */
    fun getExpirationTime(): Long = runCatching { licenseExpiry }.getOrDefault(0L)

    fun needsLicense(): Boolean = !licensed && AppContainer.container.senseTimeSdk.isLicenseRequired()

    fun getLicensed(): Boolean? = licensed

    fun setLicensed(isLicensed: Boolean) {
        // Only the first false-to-true change persists the flag and emits the update event;
        // repeated or false calls do nothing.
        if (!licensed && isLicensed) {
            licensed = true
            AppPreferences.getInstance().markSensetimeLicenseValid()
            LicenseEvents.updates.onNext(true)
        }
    }

    /**
     * If initialize throws, initialized stays false, the asset path is applied, and a later call
     * tries again.
     */
    fun initSdk() {
        if (!initialized) {
            try {
                AppContainer.container.senseTimeSdk.initialize()
                initialized = true
                applyLicensePath()
            } catch (t: Throwable) {
                applyLicensePath()
            }
        }
    }

    fun activateLicense(): Single<Boolean> {
        if (!initialized) {
            return Single.just(false)
        }
        return AppContainer.container.senseTimeSdk.activate()
            .doOnSuccess { success -> onActivated(success) }
            .doOnError { throwable -> onActivationError(throwable) }
    }

    private fun onActivated(success: Boolean) {
        applyLicensePath()
    }

    private fun onActivationError(throwable: Throwable) {
        applyLicensePath()
    }

    private fun readTextFile(path: String): String {
        val inputStream: InputStream = if (path.startsWith("asset://")) {
            SodaApplication.getContext().applicationContext.assets.open(path.removePrefix("asset://"))
        } else {
            FileInputStream(File(path))
        }
        var result = ""
        inputStream.use {
            BufferedReader(InputStreamReader(it, charset("utf-8")), 8 * 1024).use { reader ->
                reader.lines().forEach { line ->
                    result += line
                }
            }
        }
        return result
    }

    private fun applyLicensePath() {
        val path = if (initialized) {
            LicenseCacheManager.getLicenseFilePath(SodaApplication.getContext(), LicenseType.SENSETIME)
        } else {
            "asset://lic/sensetime"
        }
        STLicenseUtils.licensePath = path
    }
}
