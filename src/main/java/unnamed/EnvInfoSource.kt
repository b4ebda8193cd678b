package unnamed

import android.os.Build
import java.io.File

/**
 * Reads the device specs that the level detection uses: OS level, total RAM (kB, from /proc/meminfo), core count
 * and the highest CPU clock (kHz, from cpufreq).
 */
object EnvInfoSource {
    @JvmStatic
    fun read(maxTextureSize: Int): EnvInfo {
        val totalRam = File("/proc/meminfo").readLines()
            .first { it.startsWith("MemTotal:") }
            .split(Regex("\\s+"))[1].toLong()
        val cores = Runtime.getRuntime().availableProcessors()
        val cpuClock = (0 until cores).maxOf { cpu ->
            File("/sys/devices/system/cpu/cpu$cpu/cpufreq/cpuinfo_max_freq").readText().trim().toLong()
        }
        return EnvInfo(Build.VERSION.SDK_INT, maxTextureSize, totalRam, cores, cpuClock)
    }
}
