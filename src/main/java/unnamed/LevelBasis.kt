package unnamed

import com.fendezo.workbag.devicelevel.DeviceLevel

/**
 * Groups four device levels with the CPU speed flag; equality compares all five fields.
 */
data class LevelBasis(
    val textureLevel: DeviceLevel,  // device capability level for texture
    val memoryLevel: DeviceLevel,   // device capability level for memory
    val coreLevel: DeviceLevel,     // device capability level for the core count
    val osLevel: DeviceLevel,       // device capability level for os version
    val fastCpu: Boolean  // whether the CPU counts as fast
) {
}
