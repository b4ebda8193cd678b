package unnamed

import android.content.pm.PackageInfo
import com.linecorp.sodacam.android.SodaApplication

/**
 * How this app came onto the device, from the package manager: a new install has never been
 * updated since it was installed.
 */
class InstallInfo private constructor() {

    private val packageInfo: PackageInfo? by lazy {
        val context = SodaApplication.getContext()
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0) }.getOrNull()
    }

    /** When the app was first installed, in epoch milliseconds; 0 when unknown. */
    val installTime: Long
        get() = packageInfo?.firstInstallTime ?: 0L

    val isNewInstall: Boolean
        get() = packageInfo?.let { it.firstInstallTime == it.lastUpdateTime } ?: true

    companion object {
        private val current by lazy { InstallInfo() }

        @JvmStatic
        fun getInstance(): InstallInfo = current
    }
}
