/*
 * Exposes device-specific camera setting modes read from DeviceInfoStore and refreshes them from a
 * server endpoint at most once per 12 hours. refreshSettingsIfStale triggers fetchDeviceSettings,
 * which records the fetch time and then stores the parsed modes in pending fields.
 * commitPendingSettings later copies those pending values into DeviceInfoStore. The mode
 * properties are lazy, so a committed value does not change what they return once they have been
 * read in this process. A debug pboMode of 1 forces several results off.
 */
package unnamed

import android.text.TextUtils

import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.linecorp.sodacam.android.splash.model.DeviceInfoData
import com.fendezo.common.camerakit.hardware.model.SettingMode
import com.fendezo.workbag.devicelevel.DeviceInfoByGPU

import java.util.Locale
import io.reactivex.Single as m8a
import io.reactivex.functions.Consumer as qa2
import io.reactivex.schedulers.Schedulers as wf9

object DeviceSettingManager {

    // Constants
    private const val CACHE_INTERVAL_MS = 12 * 60 * 60 * 1000 // 12 hours

    // Stored modes, read lazily on first access
    private val cachedModeL by lazy { computeModeL() }
    private val cachedModeH by lazy { computeModeH() }
    private val cachedModeA by lazy { computeModeA() }
    private val cachedModeM by lazy { computeModeM() }

    // Pending mode values fetched from the server, applied by commitPendingSettings()
    private var pendingMode1: SettingMode = SettingMode.NoSet
    private var pendingMode2: SettingMode = SettingMode.NoSet
    private var pendingMode3: SettingMode = SettingMode.NoSet
    private var pendingMode4: SettingMode = SettingMode.NoSet
    private var pendingBlockedStyles: String? = null

    // Whether the last remote fetch is older than the cache interval
    private val isCacheExpired: Boolean
        get() {
            val remoteSettingTime = DeviceInfoStore.getRemoteSettingTime()
            val elapsedSinceLastUpdate = System.currentTimeMillis() - remoteSettingTime
            // Example: a fetch 13 hours ago gives 46,800,000, which exceeds 43,200,000, so the
            // cache is expired. A fetch exactly 12 hours ago is not yet expired.
            return elapsedSinceLastUpdate > CACHE_INTERVAL_MS
        }

    /**
     * The value comes from the samsungSdk mode (modeM), not the pbo mode. The China flavor always
     * gets Off.
     */
    val displayMode: SettingMode
        // debug override 1: force off
        get() = if (DebugSettings2.getInstance().pboMode == 1) SettingMode.Off
        else if (ServiceType.flavor == Flavors.CHINA) SettingMode.Off
        else modeM

    // Compute functions
    private fun computeModeL(): SettingMode {
        return DeviceInfoStore.getInstance().pboMode
    }

    private fun computeModeH(): SettingMode {
        return DeviceInfoStore.getInstance().highResolutionMode
    }

    private fun computeModeA(): SettingMode {
        return DeviceInfoStore.getInstance().camera2Mode
    }

    private fun computeModeM(): SettingMode {
        return DeviceInfoStore.getInstance().samsungSdkMode
    }

    fun refreshSettingsIfStale() {
        // fetch deviceInfo
        if (isCacheExpired) {
            fetchDeviceSettings()
            return
        }
    }

    private fun fetchDeviceSettings() {
        // save the fetch time for the DeviceInfo
        DeviceInfoStore.setRemoteSettingTime(System.currentTimeMillis())

        ApiHolder.getApiService()
            .deviceSetting(DeviceTier.getDeviceLevel().code.uppercase(Locale.US))
            .subscribeOn(wf9.io())
            .flatMap { jsonDeviceSettings ->
                jsonDeviceSettings.result?.deviceInfo?.let {
                    return@flatMap m8a.just(it)
                }
                return@flatMap m8a.error<DeviceInfoData>(RuntimeException("Data not invalid"))
            }
            .subscribe(
                qa2 { data ->
                    // store 4 settings
                    val findModeById = SettingMode.Companion

                    // A missing field is passed to findModeById as an empty string.
                    pendingMode1 = findModeById.findModeById(data.pbo ?: "")
                    pendingMode2 = findModeById.findModeById(data.highResolution ?: "")
                    pendingMode3 = findModeById.findModeById(data.camera2 ?: "")
                    pendingMode4 = findModeById.findModeById(data.samsungSdk ?: "")
                    // A null blockedStyles leaves this null, and commitPendingSettings then skips
                    // writing styles.
                    pendingBlockedStyles = data.blockedStyles
                },
                qa2 { throwable ->
                    // errors are ignored
                },
            )
    }

    // Stored modes
    private val modeL: SettingMode
        get() = cachedModeL

    private val modeH: SettingMode
        get() = cachedModeH

    private val modeA: SettingMode
        get() = cachedModeA

    private val modeM: SettingMode
        get() = cachedModeM

    val isModeHEnabled: Boolean
        get() = modeH == SettingMode.On

    /**
     * Debug pboMode 1 gives false and 2 gives true. Otherwise a stored pbo mode other than None
     * decides: only On gives true. With None, the GPU renderer name decides, and a null or empty
     * name gives true.
     */
    val isGpuSupported: Boolean
        get() {
            val debugMode: Int = DebugSettings2.getInstance().pboMode
            if (debugMode == 1) {
                return false
            } else if (debugMode == 2) {
                return true
            } else if (modeL != SettingMode.None) {
                return modeL === SettingMode.On
            } else {
                val glRenderName = DeviceInfoStore.getInstance().glRenderName
                return if (!TextUtils.isEmpty(glRenderName)
                ) DeviceInfoByGPU.Companion.isSupportedGpu(glRenderName!!)
                else true
            }
        }

    /**
     * Each mode is written only if it was received and differs from the stored value. Pending
     * fields are not reset, so a second call writes nothing new for those modes. Blocked styles
     * are written whenever they are non-null, even if unchanged.
     */
    fun commitPendingSettings() {
        if (pendingMode1 != SettingMode.NoSet &&
            DeviceInfoStore.getInstance().pboMode !== pendingMode1
        ) DeviceInfoStore.getInstance().setUsePbo(pendingMode1)

        if (pendingMode2 != SettingMode.NoSet &&
            DeviceInfoStore.getInstance().highResolutionMode !== pendingMode2
        ) DeviceInfoStore.getInstance().setHighResolutionMode(pendingMode2)

        if (pendingMode3 != SettingMode.NoSet &&
            DeviceInfoStore.getInstance().camera2Mode !== pendingMode3
        ) DeviceInfoStore.getInstance().setCamera2Mode(pendingMode3)

        if (pendingMode4 != SettingMode.NoSet &&
            DeviceInfoStore.getInstance().samsungSdkMode !== pendingMode4
        ) DeviceInfoStore.getInstance().setUseSamsungSdk(pendingMode4)

        pendingBlockedStyles?.let { DeviceInfoStore.getInstance().setBlockedStyles(it) }
    }

    /**
     * The debug pboMode override also forces this camera2-based mode off.
     */
    val effectiveModeA: SettingMode
        get() {
            if (DebugSettings2.getInstance().pboMode == 1) {
                return SettingMode.Off
            }
            return modeA
        }
}
