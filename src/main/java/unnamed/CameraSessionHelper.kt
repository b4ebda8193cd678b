package unnamed

import android.app.Activity
import com.linecorp.sodacam.android.SodaApplication
import java.util.WeakHashMap

/**
 * Follows the life of an activity's camera take controller (created, camera initialised,
 * destroyed) and leaves each step as a crash-report breadcrumb.
 */
class CameraSessionHelper private constructor(activity: Activity) {

    enum class State { NONE, CREATED, INITIALIZED, DESTROYED }

    private val activityName: String = activity.javaClass.simpleName

    var state: State = State.NONE
        private set

    fun onControllerCreated() = moveTo(State.CREATED)

    fun onCameraControllerInit() = moveTo(State.INITIALIZED)

    fun onControllerDestroyed() = moveTo(State.DESTROYED)

    /** Forgets this activity's helper; the next get starts a new one. */
    fun clear() {
        synchronized(helpers) {
            helpers.entries.removeAll { it.value === this }
        }
    }

    private fun moveTo(next: State) {
        state = next
        SodaApplication.logBreadcrumb("CameraSession[$activityName]: $next")
    }

    companion object {
        private val helpers = WeakHashMap<Activity, CameraSessionHelper>()

        /** The helper of the activity; null once the activity is finishing or destroyed. */
        @JvmStatic
        fun get(activity: Activity?): CameraSessionHelper? {
            if (activity == null || activity.isFinishing || activity.isDestroyed) return null
            synchronized(helpers) {
                return helpers.getOrPut(activity) { CameraSessionHelper(activity) }
            }
        }
    }
}
