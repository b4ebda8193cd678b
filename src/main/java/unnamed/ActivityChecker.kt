package unnamed

import android.app.Activity

/**
 * Whether an activity can no longer show anything: missing, finishing or destroyed.
 */
object ActivityChecker {
    @JvmStatic
    fun isDestroyed(activity: Activity?): Boolean = activity == null || activity.isFinishing || activity.isDestroyed
}
