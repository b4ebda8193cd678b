/*
 * Maps a memory size to a DeviceMemoryLevel bucket and delivers the result to a listener on a
 * background thread. Some device models are pinned to a fixed level whatever their size.
 * requestDeviceLevel passes null, so the size is read from DeviceMemoryInfo on the worker thread.
 * Each call to either entry point starts a new thread.
 */
package unnamed

import com.fendezo.workbag.device.ModelIdentifier
import com.fendezo.workbag.devicelevel.DeviceMemoryLevel

object DeviceLevelProvider {

    /**
     * The model checks run first, so a matching model never reaches the size thresholds. Each
     * threshold is a strict upper bound, so a value equal to a boundary falls into the next
     * bucket.
     */
    private fun getMemoryLevel(memorySize: Long): DeviceMemoryLevel {
        when {
            ModelIdentifier.Nexus6.match() ||
                    ModelIdentifier.Pixel2XL.match() -> return DeviceMemoryLevel.LEVEL_B
            // Note10+ is fixed to LEVEL_S
            ModelIdentifier.GalaxyNote10Plus.match() -> return DeviceMemoryLevel.LEVEL_S
        }

        // Example: 2000000 fails this check and the next one, and then passes 4000000 > 2000000,
        // so it returns LEVEL_A. Any value of 8000000 or more returns LEVEL_SS.
        if (1400000 > memorySize) return DeviceMemoryLevel.LEVEL_C
        if (2000000 > memorySize) return DeviceMemoryLevel.LEVEL_B
        if (4000000 > memorySize) return DeviceMemoryLevel.LEVEL_A
        if (8000000 > memorySize) return DeviceMemoryLevel.LEVEL_S
        return DeviceMemoryLevel.LEVEL_SS
    }

    @JvmStatic
    fun requestDeviceLevel(memoryLevelListener: MemoryLevelListener) {
        requestDeviceLevelFor(null, memoryLevelListener)
    }

    @JvmStatic
    fun requestDeviceLevelFor(memorySize: Long?, memoryLevelListener: MemoryLevelListener) {
        // The listener runs on this new thread, not the caller's. If onMemoryLevelDetected throws,
        // onMemoryLevelFailed is also called.
        Thread(
            {
                try {
                    // fall back to the device's memory size when none is given
                    val effectiveMemorySize = memorySize ?: DeviceMemoryInfo.getTotalMemory()

                    val level: DeviceMemoryLevel = getMemoryLevel(effectiveMemorySize)
                    memoryLevelListener.onMemoryLevelDetected(level, effectiveMemorySize)
                } catch (e: Exception) {
                    // This also catches a failure inside DeviceMemoryInfo.getTotalMemory, so the
                    // listener gets exactly one failure callback and no detected callback.
                    memoryLevelListener.onMemoryLevelFailed(e)
                }
            },
            "DeviceLevelForEdit"
        )
            .start()
    }
}
