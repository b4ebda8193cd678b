package com.linecorp.sodacam.android.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import unnamed.NotificationPermissionSync

/**
 * The system's notification permission for this app, the setting the app keeps of it, and the
 * request that sends the user to the app's notification settings.
 */
object NotificationPermissionUtils {
    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    @JvmStatic
    fun setNotificationEnabled(enabled: Boolean) {
        SettingPreference.getInstance().setNotificationEnabled(enabled)
    }

    /** Reports the system permission to the server, which stores it locally once accepted. */
    @JvmStatic
    fun syncNotificationSetting(activity: Activity) {
        NotificationPermissionSync().refresh(activity)
    }

    /** True while the system blocks this app's notifications. */
    @JvmStatic
    fun shouldRequestPermission(): Boolean = !isNotificationEnabled(SodaApplication.getContext())

    /**
     * Opens the app's notification settings through the launcher (its result re-reads the
     * permission), then runs runAfter. Without a launcher only runAfter runs.
     */
    @JvmStatic
    fun requestPermission(activity: Activity, launcher: ActivityResultLauncher<Intent>?, runAfter: Runnable) {
        if (launcher != null) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            try {
                launcher.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        runAfter.run()
    }
}
