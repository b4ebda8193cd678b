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

    /**
     * Whether the marketing-notice consent rules apply (the consent is stored with its time and
     * the choice is confirmed with it): users in Korea (guess: the Korean rule on advertising
     * notifications).
     */
    @JvmStatic
    fun isNoticeAvailable(context: Context): Boolean = countryOf(context) == "KR"

    /**
     * Whether the page under Japan's Act on Specified Commercial Transactions is offered: users in
     * Japan.
     */
    @JvmStatic
    fun isSpecifiedCommercialAvailable(context: Context): Boolean = countryOf(context) == "JP"

    private fun countryOf(context: Context): String =
        androidx.core.os.ConfigurationCompat.getLocales(context.resources.configuration)[0]?.country ?: ""

    /** Whether the user lets the app post notifications. */
    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean =
        androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()
}
