package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.linecorp.sodacam.android.camera.viewmodel.GNBViewModel
import com.linecorp.sodacam.android.scheme.SchemeHandler2
import com.linecorp.sodacam.android.scheme.SchemeRouter2

/**
 * Opens a store or banner link by its link type (SchemeRouter2.openScheme's codes: 1 web page,
 * 2 scheme link, 3 outside app). A scheme link of the app's own scheme goes through the scheme
 * router; another scheme goes to the app that handles it. The answer says whether the link was
 * opened; a web page (or a link nothing opens) answers false, and the caller shows it in a web view.
 */
object SchemeLauncher {

    @JvmStatic
    fun open(linkType: Int, link: String, activity: Activity): Boolean {
        if (link.isEmpty()) return false
        return when (linkType) {
            2 -> {
                val scheme = Uri.parse(link).scheme
                if (SchemeHandler2.SchemeHandlerLookup.matchesScheme(scheme) && activity is FragmentActivity) {
                    SchemeRouter2.openScheme(activity, 2, link, null, GNBViewModel.lastMenuType, true)
                    true
                } else {
                    openExternalUrl(activity, link)
                }
            }
            3 -> openExternalUrl(activity, link)
            else -> false
        }
    }

    /** The store end page's form of open. */
    @JvmStatic
    fun tryLaunch(linkType: Int, link: String, activity: Activity): Boolean = open(linkType, link, activity)

    /** Hands the link to the app that views it; false when no app takes it. */
    @JvmStatic
    fun openExternalUrl(activity: Activity, link: String): Boolean {
        return try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
