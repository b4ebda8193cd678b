package unnamed

import android.app.Activity

/**
 * Decides whether a banner may send the user to a page.
 */
object IntentResolver {
    /**
     * True when pageName names the screen that is already shown (its activity), so following the
     * link would only open it again (guess: the banner's "schema" names the target screen).
     */
    @JvmStatic
    fun isBlocked(activity: Activity, pageName: String?): Boolean =
        !pageName.isNullOrEmpty() && activity.javaClass.simpleName.equals(pageName, ignoreCase = true)
}
