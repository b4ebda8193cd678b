package com.linecorp.sodacam.android.camera.controller

import android.app.Activity
import unnamed.CameraLifecycleLogger
import java.util.WeakHashMap

/**
 * The camera session of one activity: the capture fragment reports its creation and destruction
 * here, and the session passes them on to its lifecycle listener (a CameraLifecycleLogger that
 * counts live camera fragments). from gives the activity's session, or null once the activity is
 * destroyed.
 */
class CameraSessionController private constructor(
    private val listener: CameraLifecycleListener
) {
    fun onCreate() {
        listener.onCameraFragmentInit()
    }

    fun onDestroy() {
        listener.onCameraFragmentDestroy()
    }

    companion object {
        private val sessions = WeakHashMap<Activity, CameraSessionController>()

        @JvmStatic
        @Synchronized
        fun from(activity: Activity): CameraSessionController? {
            if (activity.isDestroyed) {
                return null
            }
            return sessions.getOrPut(activity) {
                CameraSessionController(CameraLifecycleLogger("CameraSession"))
            }
        }
    }
}
