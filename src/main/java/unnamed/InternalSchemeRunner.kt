package unnamed

import android.content.Intent

/**
 * Runs the intent that a popup banner's internal scheme resolved to, in the screen that shows the
 * popup.
 */
fun interface InternalSchemeRunner {
    fun run(intent: Intent)
}
