// Stand-in for the NAVER ads core's BackgroundDetector (the core is not served): whether the app is in the
// background (no activity started), counted from the activity callbacks of the application that the core's
// initializer hands over (com.naver.ads.internal.v); until then, and until the first activity start or stop
// it sees, the app counts as in the foreground. Callbacks
// are told each change.
package com.naver.ads.visibility

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

object BackgroundDetector {
    fun interface BackgroundStateChangeCallback {
        fun onBackgroundStateChanged(isInBackground: Boolean)
    }

    private val callbacks = CopyOnWriteArrayList<BackgroundStateChangeCallback>()

    @Volatile
    private var startedActivities = 0

    @Volatile
    private var tracking = false

    @Volatile
    private var counted = false

    /** Starts counting the application's started activities (once). */
    @JvmStatic
    @Synchronized
    fun init(application: Application) {
        if (tracking) return
        tracking = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                val wasInBackground = isInBackground()
                counted = true
                startedActivities++
                if (wasInBackground) notifyChanged(false)
            }

            override fun onActivityStopped(activity: Activity) {
                counted = true
                startedActivities = (startedActivities - 1).coerceAtLeast(0)
                if (startedActivities == 0) notifyChanged(true)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    @JvmStatic
    fun isInBackground(): Boolean = tracking && counted && startedActivities == 0

    @JvmStatic
    fun addCallback(callback: BackgroundStateChangeCallback) {
        callbacks.addIfAbsent(callback)
    }

    @JvmStatic
    fun removeCallback(callback: BackgroundStateChangeCallback) {
        callbacks.remove(callback)
    }

    private fun notifyChanged(isInBackground: Boolean) {
        callbacks.forEach { it.onBackgroundStateChanged(isInBackground) }
    }
}
