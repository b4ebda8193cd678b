package unnamed

import android.content.Intent

/**
 * An intent from another app sharing an image to this one (ACTION_SEND).
 */
object ShareIntentChecker {
    @JvmStatic
    fun isShareIntent(intent: Intent?): Boolean = intent?.action == Intent.ACTION_SEND
}
