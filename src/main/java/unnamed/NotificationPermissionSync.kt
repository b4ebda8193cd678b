/*
 * Reports the system notification permission to NotificationRepository so that the server's
 * setting follows it; refresh and enableWithToken both end in refreshNotificationState. The
 * push-sync-required preference marks a report that is still owed, and only a successful response
 * clears it.
 */
package unnamed

import android.app.Activity
import androidx.core.app.NotificationManagerCompat
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.utils.StringUtils2 as StringUtils

class NotificationPermissionSync : BaseSyncTask() {
    override fun refresh(activity: Activity) {
        refreshNotificationState()
    }

    /**
     * The flag is set before the request, so it stays true if a check below returns early or the
     * call fails.
     */
    override fun enableWithToken(deviceToken: String?) {
        SettingPreference.getInstance().setFirebaseToken(deviceToken)
        SettingPreference.getInstance().setPushSyncRequired(true)
        refreshNotificationState()
    }

    override fun refreshNotificationState() {
        if (!AppPreferences.getInstance().getAgreement()) {
            return
        }

        val deviceToken = SettingPreference.getInstance().getFirebaseToken()
        val isPushEnabled = SettingPreference.getInstance().isPushNotificationUse()
        if (StringUtils.isEmpty(deviceToken) || !isPushEnabled) {
            return
        }

        // Read once and stored locally only after the server accepts it, so the saved state
        // matches what was sent.
        val notificationsEnabled = NotificationManagerCompat.from(SodaApplication.getContext()).areNotificationsEnabled()
        NotificationRepository.instance
            .requestNotificationSetting(notificationsEnabled)
            .subscribe(
                { response ->
                    if (response.isSuccessful) {
                        SettingPreference.getInstance().setNotificationEnabled(notificationsEnabled)
                        SettingPreference.getInstance().setPushSyncRequired(false)
                    } else {
                        SettingPreference.getInstance().setPushSyncRequired(true)
                    }
                },
                { throwable ->
                    SettingPreference.getInstance().setPushSyncRequired(true)
                    throwable.printStackTrace()
                }
            )
    }
}
