package unnamed

import com.fendezo.workbag.devicelevel.DeviceLevel

/**
 * The device's performance level under the name the quality mode list reads it by; the level is
 * AppConfig's (the device tier's).
 */
object DeviceLevelManager {
    @JvmStatic
    fun instance(): DeviceLevelManager = this

    val deviceLevel: DeviceLevel
        get() = AppConfig.getDeviceLevel()
}
