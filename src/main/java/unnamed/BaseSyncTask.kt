package unnamed

import android.app.Activity
import com.linecorp.sodacam.android.infra.preference.SettingPreference

/**
 * Sends the user's settings to the server. Subclasses (NotificationPermissionSync) report one
 * setting through refresh, enableWithToken and refreshNotificationState; here they all end in
 * requestSync.
 */
open class BaseSyncTask protected constructor() {
    /**
     * Asks for a sync of the changed settings: the push service's settings sync (PushManager) sends
     * them to the app server.
     */
    fun requestSync() {
        PushManager.helper.sync()
    }

    /** Called when a screen comes back: the state is read again and reported. */
    open fun refresh(activity: Activity) {
        refreshNotificationState()
    }

    /** A new push token: it is stored, and the settings are reported with it. */
    open fun enableWithToken(deviceToken: String?) {
        SettingPreference.getInstance().setFirebaseToken(deviceToken)
        refreshNotificationState()
    }

    open fun refreshNotificationState() {
        requestSync()
    }

    companion object {
        private val instance = BaseSyncTask()

        @JvmStatic
        fun getInstance(): BaseSyncTask = instance
    }
}
