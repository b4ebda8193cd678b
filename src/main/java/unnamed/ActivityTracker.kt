package unnamed

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The camera activity the app currently runs in, held weakly so a destroyed activity is not kept.
 */
class ActivityTracker private constructor() {
    private var current = WeakReference<Activity>(null)

    fun attach(activity: Activity) {
        current = WeakReference(activity)
    }

    companion object {
        private val instance = ActivityTracker()

        @JvmStatic
        fun getInstance(): ActivityTracker = instance
    }
}
