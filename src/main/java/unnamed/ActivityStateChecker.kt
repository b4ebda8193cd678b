package unnamed

import android.app.Activity

/** Whether an activity can still be worked with. */
object ActivityStateChecker {

    /** True when there is no activity, or it is finishing or already destroyed. */
    @JvmStatic
    fun isFinishing(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed
}
