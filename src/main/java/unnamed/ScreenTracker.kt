package unnamed

import android.app.Activity

/**
 * Screen-view tracking of the camera: enter/leave report the named screen of the activity to the
 * analytics log and keep the screen that is showing.
 */
object ScreenTracker {
    var currentScreen: String? = null
        private set

    fun enter(activity: Activity, screen: String) {
        currentScreen = screen
        AnalyticsLogger.sendEvent(screen, activity.javaClass.simpleName, "enter")
    }

    fun leave(activity: Activity, screen: String) {
        if (currentScreen == screen) currentScreen = null
        AnalyticsLogger.sendEvent(screen, activity.javaClass.simpleName, "leave")
    }
}
