/*
 * Runs the notification-consent flow. It shows an intro popup, records the user's choice and can
 * send them to the system notification settings for this app. Every path through the intro popup
 * or saveNotificationSetting ends by emitting on PermissionManager.deniedPublisher, which lets
 * waiting code continue. Agreement is stored in SettingPreference, and a BaseSyncTask is run after
 * each save. Follow-up dialogs share showNotificationDialog, which runs the dismiss action 500 ms
 * after the dialog closes.
 */
package com.linecorp.sodacam.android.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.fendezo.soda.android.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import unnamed.AnalyticsLogger
import unnamed.AppFlavor
import unnamed.AppPreferences
import unnamed.BaseSyncTask
import unnamed.DelayedRunner
import unnamed.NotificationUtils
import unnamed.PermissionManager
import unnamed.ResourceStrings
import unnamed.ToastUtils

object NotificationPermissionHelper {

    var isEnabled: Boolean = false

    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    @JvmStatic
    fun showIntroNotificationPopup(
        owner: Activity,
        launcher: ActivityResultLauncher<*>? = null,
        permissionCallback: Runnable? = null
    ) {
        // When this flavor has no consent flow, or consent need not be asked, no dialog is shown
        // and only the continue signal is emitted.
        if (!AppFlavor.consentEnabled ||
            !NotificationUtils.shouldAskNotificationConsent(SodaApplication.getContext())
        ) {
            PermissionManager.deniedPublisher.onNext(VoidType.I)
            return
        }

        AnalyticsLogger.send(
            "camera",
            "intro",
            "notification"
        )

        CustomAlertDialog.Builder(owner)
            .setTitleRes(R.string.intro_notification_popup_title)
            .setContentRes(R.string.intro_notification_popup_desc)
            .setPositiveButton(R.string.intro_notification_popup_agree) { dialog, _ ->
                AnalyticsLogger.send(
                    "camera",
                    "intro",
                    "agreeNotification"
                )
                // If system notifications are already allowed, agreement is saved at once.
                // Otherwise the alert is shown, and both its OK and Cancel save agreement as true
                // without opening settings.
                if (isNotificationEnabled(owner)) {
                    saveNotificationSetting(true)
                } else {
                    showNotificationDialog(
                        owner,
                        { saveNotificationSetting(true) },
                        { saveNotificationSetting(true) },
                        null
                    )
                }
            }
            .setNegativeButton(R.string.intro_notification_popup_refuse) { dialog, _ ->
                AnalyticsLogger.send(
                    "camera",
                    "intro",
                    "refuseNotification"
                )
                saveNotificationSetting(false)
            }
            .setOnDismissListener {
                // Runs however the popup closes, after either button or back. The 500 ms delay
                // lets the dialog finish closing before the caller's follow-up runs.
                permissionCallback?.let { DelayedRunner.postDelayed({ it.run() }, 500L) }
            }
            .show()
    }

    @JvmStatic
    fun saveNotificationSetting(isAgreed: Boolean) {
        SettingPreference.getInstance().setPushNotificationUse(isAgreed)
        // Repeats the consent check from the intro popup, because this method is public and can be
        // called on its own. In that case the popup is marked shown and a sync runs, but no
        // timestamp is stored and no toast appears.
        if (!AppFlavor.consentEnabled ||
            !NotificationUtils.shouldAskNotificationConsent(SodaApplication.getContext())
        ) {
            PermissionManager.deniedPublisher.onNext(VoidType.I)
            SettingPreference.getInstance().setNotificationPopupShown(true)
            BaseSyncTask.getInstance().requestSync()
            return
        }

        // The current time is stored whether the user agreed or refused.
        AppPreferences.getInstance().setMarketingPushAgreedAt(System.currentTimeMillis())
        SettingPreference.getInstance().setNotificationPopupShown(true)
        BaseSyncTask.getInstance().requestSync()

        // Minute-precision timestamp in the device locale, shown back to the user as a record of
        // when the choice was made.
        val timeStr =
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())

        // The toast is the agree or refuse message, a blank line, then the time in parentheses.
        ToastUtils.show(
            (if (isAgreed)
                ResourceStrings.getString(R.string.alert_notification_agree)
            else
                ResourceStrings.getString(R.string.alert_notification_refuse))
                    + "\n\n (" + timeStr + ")"
        )

        PermissionManager.deniedPublisher.onNext(VoidType.I)
    }

    /** Whether the app may post notifications. */
    @JvmStatic
    fun isNotificationPermissionGranted(context: Context): Boolean = isNotificationEnabled(context)

    /**
     * Asks the user to allow notifications in the system settings; onAsked runs once the dialog
     * closes (the caller checks the permission again when it comes back).
     */
    @JvmStatic
    fun requestNotificationPermission(owner: Activity, onAsked: () -> Unit) {
        openNotificationSettings(owner, Runnable { onAsked() })
    }

    /**
     * Turns push notices on or off: stores the setting, marks it for the next sync and records the
     * consent (with its time) as saveNotificationSetting does.
     */
    @JvmStatic
    fun setPushEnabled(enabled: Boolean) {
        SettingPreference.getInstance().setNotificationEnabled(enabled)
        SettingPreference.getInstance().setSettingChanged(true)
        saveNotificationSetting(enabled)
    }

    @JvmStatic
    fun openNotificationSettings(
        owner: Activity,
        permissionCallback: Runnable?
    ) {
        // OK opens the system settings screen, Cancel does nothing, and any way of closing runs
        // permissionCallback after the 500 ms delay.
        showNotificationDialog(
            owner,
            { startNotificationSettings(owner) },
            null,
            { permissionCallback?.run() }
        )
    }

    private fun showNotificationDialog(
        activity: Activity,
        onPositive: Runnable?,
        onNegative: Runnable?,
        onDismiss: Runnable?
    ) {
        CustomAlertDialog.Builder(activity)
            .setContentRes(R.string.setting_push_notification_alert)
            .setPositiveButton(R.string.common_ok) { _, _ -> onPositive?.run() }
            .setNegativeButton(R.string.common_cancel) { _, _ -> onNegative?.run() }
            .setOnDismissListener {
                // With a null onDismiss nothing is scheduled, so closing the dialog has no extra
                // effect.
                if (onDismiss == null) return@setOnDismissListener
                DelayedRunner.postDelayed({ onDismiss.run() }, 500L)
            }
            .show()
    }

    private fun startNotificationSettings(activity: Activity) {
        activity.startActivity(createSettingsIntent(activity))
    }

    private fun createSettingsIntent(activity: Activity): Intent {
        val intent = Intent().apply {
            // These strings match Settings.ACTION_APP_NOTIFICATION_SETTINGS and
            // Settings.EXTRA_APP_PACKAGE, which open the notification page for this package.
            action = "android.settings.APP_NOTIFICATION_SETTINGS"
            putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
        }
        return intent
    }
}
