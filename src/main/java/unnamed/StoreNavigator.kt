package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Opens the store: the app's own page (StoreLauncher: market://details?id=<package>, then the web
 * page) or a store link the server gives, which falls back to the app's own page.
 */
object StoreNavigator {

    @JvmStatic
    fun openAppStore(activity: Activity) = StoreLauncher.openStorePage(activity)

    @JvmStatic
    fun openStoreLink(activity: Activity, link: String) = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    } catch (e: ActivityNotFoundException) {
        StoreLauncher.openStorePage(activity)
    }
}
