package unnamed

import java.io.File

/**
 * The device's memory: total RAM (kB, from /proc/meminfo) and how many ARGB_8888 pixels the app's heap can hold.
 */
object DeviceMemoryInfo {
    @JvmStatic
    fun getTotalMemory(): Long =
        File("/proc/meminfo").readLines()
            .first { it.startsWith("MemTotal:") }
            .split(Regex("\\s+"))[1].toLong()

    @JvmStatic
    fun getMaxPixelCount(): Long = Runtime.getRuntime().maxMemory() / 4
}
