package unnamed

import android.app.Activity
import android.content.Intent

/**
 * Opens links of the app's own scheme (soda://...) that content such as banners carries.
 */
object SchemeLauncher {
    /**
     * Opens the scheme link inside the app (the deep-link screen answers it); false when it does not
     * parse or nothing in the app handles it.
     */
    @JvmStatic
    fun openExternalUrl(activity: Activity, link: String): Boolean {
        val intent = try {
            Intent.parseUri(link, Intent.URI_INTENT_SCHEME)
        } catch (e: Exception) {
            return false
        }
        intent.action = Intent.ACTION_VIEW
        intent.setPackage(activity.packageName)
        intent.component = null
        intent.selector = null
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivity(intent)
        return true
    }
}
