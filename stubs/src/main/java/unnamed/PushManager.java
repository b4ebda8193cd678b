/*
 * Stand-in for the push service's settings sync (the push server can't be reached here). The
 * settings screen calls PushManager.helper.sync() when the notification switch changed: the real
 * service would send the setting with the push token. Here the setting is kept as the one the
 * service holds, and SettingPreference's "setting changed" flag is cleared, as a finished sync does.
 */
package unnamed;

import android.content.Context;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;

public final class PushManager {
    public static final PushManager helper = new PushManager();

    private PushManager() {
    }

    public void sync() {
        boolean enabled = SettingPreference.getInstance().isNotificationEnabled();
        SodaApplication.getContext().getSharedPreferences("preference_push", Context.MODE_PRIVATE)
                .edit().putBoolean("syncedNotificationEnabled", enabled).apply();
        SettingPreference.getInstance().setSettingChanged(false);
    }
}
