/*
 * Builds the launch intent for the "editscreen" scheme with TakeTargetRouter, and opens the
 * gallery screen instead if building throws.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.gallery.GalleryActivity

object EditScreenRoute : SchemeRouter("editscreen") {
    override fun createIntent(context: Context, schemeUri: Uri, isServiceConnected: Boolean): Intent {
        return try {
            val intent = TakeTargetRouter.buildIntent(context, schemeUri)
            // Brings an existing instance to the top and clears the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent
        } catch (ignore: Exception) {
            Intent(context, GalleryActivity::class.java)
        }
    }
}
