package unnamed

import android.content.Intent

/**
 * An intent from another app asking to edit an image (ACTION_EDIT).
 */
object EditIntentChecker {
    @JvmStatic
    fun isEditIntent(intent: Intent?): Boolean = intent?.action == Intent.ACTION_EDIT
}
