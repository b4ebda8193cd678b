/*
 * Registers app defaults with SanRegistry when init is called with the Application: a shared HTTP
 * client, a version name, and lambdas for device level, notifications, subscription, currency and
 * purchases. Each lambda reads its source when it is called, not at init.
 */
package unnamed

import unnamed.DeviceTier as EditConfig
import android.app.Application
import androidx.core.app.NotificationManagerCompat
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.fendezo.workbag.devicelevel.DeviceLevel

object CameraSdkInitializer {
    @JvmStatic
    fun init(application: Application) {
        val context = application.applicationContext
        // A device level is supported when its parsed ordinal is at most the current tier's; for
        // example, ordinal 1 against tier ordinal 2 passes.
        SanRegistry.initDefaults(
            context = context,
            baseClient = HttpClientFactory.get(),
            appVersionName = "9.3.5",
            deviceLevelSupportedInvoke = { deviceLevel ->
                DeviceLevel.fromString(deviceLevel).ordinal <= EditConfig.deviceLevel.ordinal
            },
            notificationEnableInvoke = {
                NotificationManagerCompat.from(application).areNotificationsEnabled()
            },
            isPurchasedInvoke = {
                SubscriptionManager.isSubscribed()
            },
            currencyCodeInvoke = { "" },
            purchaseItemsInvoke = {
                SubscriptionManager.billingManager.purchaseItems()
            },
        )
    }
}
