package unnamed

import com.fendezo.workbag.devicelevel.DeviceLevel
import java.util.Locale

/**
 * Keeps the beauty items whose device-level range ("C" .. "SS", the codes the beauty JSON gives)
 * holds the level of this device. An empty bound is open on that side. DEFAULT reads the level that
 * DeviceTier detected.
 */
class DeviceLevelFilter(private val deviceLevel: () -> DeviceLevel) {

    fun accepts(minDeviceLevel: String, maxDeviceLevel: String): Boolean {
        val level = deviceLevel()
        if (minDeviceLevel.isNotEmpty() && level.ordinal < toLevel(minDeviceLevel).ordinal) {
            return false
        }
        if (maxDeviceLevel.isNotEmpty() && level.ordinal > toLevel(maxDeviceLevel).ordinal) {
            return false
        }
        return true
    }

    private fun toLevel(code: String): DeviceLevel = DeviceLevel.fromCode(code.lowercase(Locale.ROOT))

    companion object {
        @JvmField
        val DEFAULT = DeviceLevelFilter { DeviceTier.getDeviceLevel() }
    }
}
