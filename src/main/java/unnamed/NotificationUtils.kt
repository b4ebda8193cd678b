package unnamed

import android.content.Context
import com.linecorp.sodacam.android.infra.preference.SettingPreference

/**
 * Notification checks of the settings and intro flows.
 */
object NotificationUtils {

    /**
     * Consent is asked once: until the intro popup's answer is stored.
     */
    @JvmStatic
    fun shouldAskNotificationConsent(context: Context): Boolean =
        !SettingPreference.getInstance().isNotificationPopupShown()

    /** Whether the user lets the app post notifications. */
    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean =
        androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()
}
