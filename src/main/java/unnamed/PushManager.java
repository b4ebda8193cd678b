package unnamed;

import androidx.core.app.NotificationManagerCompat;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;

/**
 * The push service's settings sync, called when the notification setting changed (the settings screens,
 * BaseSyncTask): it sends the system's notification state with the push token to the app server
 * (NotificationRepository, POST /v1/device), as NotificationPermissionSync does; once the server takes it, the
 * state is stored (so BaseActivity sees no change) and SettingPreference's "setting changed" flag is cleared. A
 * failed sync leaves the flag set for the next one.
 */
public final class PushManager {
    public static final PushManager helper = new PushManager();

    private PushManager() {
    }

    public void sync() {
        boolean enabled = NotificationManagerCompat.from(SodaApplication.getContext()).areNotificationsEnabled();
        NotificationRepository.getInstance().requestNotificationSetting(enabled).subscribe(response -> {
            if (response.isSuccessful()) {
                SettingPreference.getInstance().setNotificationEnabled(enabled);
                SettingPreference.getInstance().setSettingChanged(false);
            }
        }, Throwable::printStackTrace);
    }
}
