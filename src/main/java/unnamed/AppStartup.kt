package unnamed

/**
 * Start-up work that needs a screen; BaseActivity calls initialize from every onCreate.
 */
object AppStartup {
    /** The device settings (PBO, high resolution, camera2, Samsung SDK) are fetched again once their cache has expired. */
    @JvmStatic
    fun initialize() {
        com.linecorp.sodacam.android.utils.RemoteSettingHelper.refreshIfExpired()
    }

    /**
     * The app's version name, or fallback when it cannot be read.
     */
    @JvmStatic
    fun getVersionName(context: android.content.Context, fallback: String?): String? =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: fallback
        } catch (e: Exception) {
            fallback
        }

    /**
     * Free space, in megabytes, on the storage that holds the app's files (where saves and shares
     * are written first).
     */
    @JvmStatic
    fun getFreeSpace(): Float {
        val dir = com.linecorp.sodacam.android.SodaApplication.getContext().filesDir
        return dir.usableSpace / (1024f * 1024f)
    }

    /** Free bytes on the app's storage (the temp videos go to its cache). */
    @JvmStatic
    fun getAvailableStorage(): Long = com.linecorp.sodacam.android.SodaApplication.getContext().filesDir.usableSpace
}
