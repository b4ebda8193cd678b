package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Opens the store: the app's own page (market://details?id=<package>, as the web views open a
 * missing app's page) or a store link the server gives.
 */
object StoreNavigator {

    @JvmStatic
    fun openAppStore(activity: Activity) = openStoreLink(activity, "market://details?id=" + activity.packageName)

    @JvmStatic
    fun openStoreLink(activity: Activity, link: String) = try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    } catch (e: ActivityNotFoundException) {
        StoreLauncher.openStorePage(activity)
    }
}
