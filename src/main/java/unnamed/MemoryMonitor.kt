/*
 * Keeps a process-wide memory level and the largest memory figure seen so far, read from
 * ActivityManager through the render kit's app context. Loading the object reads memory once, so
 * that context must be set by then. setLevel refreshes the figure from current memory before
 * storing the level and notifying observers.
 */
package unnamed

import android.app.ActivityManager
import android.content.Context
import com.fendezo.renderkit.RenderKitConfig
import kotlin.math.max

object MemoryMonitor {

    private var level = 0
    private var lastThreshold = 0L

    init {
        refresh()
    }

    private fun getMemoryInfo(): ActivityManager.MemoryInfo {
        val manager = RenderKitConfig.getInstance().appContext.getSystemService(
            Context.ACTIVITY_SERVICE
        ) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(memInfo)
        return memInfo
    }

    private fun refresh() {
        val info = getMemoryInfo()
        setThreshold(info.threshold)
    }

    fun getLevel(): Int {
        return level
    }

    // Keeps the larger value, unless reset with zero.
    fun setThreshold(avail: Long) {
        // Example: stored 200, then 150 keeps 200; 0 resets it to 0.
        lastThreshold = if (avail != 0L) max(avail, lastThreshold) else avail
    }

    fun setLevel(newLevel: Int) {
        val info = getMemoryInfo()
        setThreshold(max(info.availMem, info.threshold))
        level = newLevel
        MemoryLevelObserver.notifyLevelChanged()
    }

}
