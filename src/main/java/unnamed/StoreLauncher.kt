package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Opens the app's page in the app store (to rate or update it), or on the store's web site when no
 * store app is there.
 */
object StoreLauncher {
    /** Opens the given store link; an empty link opens this app's store page. */
    @JvmStatic
    fun openStore(activity: Activity, link: String) {
        if (link.isEmpty()) {
            openStorePage(activity)
            return
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: ActivityNotFoundException) {
            openStorePage(activity)
        }
    }

    @JvmStatic
    fun openStorePage(activity: Activity) {
        val pkg = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }
}
