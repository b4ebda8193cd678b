package unnamed

import android.app.ActivityManager
import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/** The device's memory as the SCP download checks read it. */
object TestableDiv {
    /** Available memory as a percentage of the device's total memory. */
    @JvmStatic
    fun availablePercent(): Int {
        val manager = SodaApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        if (info.totalMem <= 0L) return 0
        return (info.availMem * 100 / info.totalMem).toInt()
    }
}
