package unnamed;

import com.linecorp.sodacam.android.infra.preference.SettingPreference;

/**
 * The push service's settings sync, called when the notification setting changed (the settings screens,
 * BaseSyncTask): it sends the setting with the push token to the app server (NotificationRepository, POST
 * /v1/device); once the server takes it, SettingPreference's "setting changed" flag is cleared. A failed sync
 * leaves the flag set for the next one.
 */
public final class PushManager {
    public static final PushManager helper = new PushManager();

    private PushManager() {
    }

    public void sync() {
        boolean enabled = SettingPreference.getInstance().isNotificationEnabled();
        NotificationRepository.getInstance().requestNotificationSetting(enabled).subscribe(response -> {
            if (response.isSuccessful()) {
                SettingPreference.getInstance().setSettingChanged(false);
            }
        }, Throwable::printStackTrace);
    }
}
