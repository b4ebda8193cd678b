/*
 * Chooses where a take-target scheme URI opens, based on shared state in this singleton. A caller
 * selects the target with useGalleryTarget or useEpTarget before calling buildIntent. The choice
 * persists across calls. If neither has been called, the gallery is used. Both intents carry
 * EditScreenRoute.scheme as the scheme type.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.ep.EPActivity
import com.linecorp.sodacam.android.gallery.GalleryActivity

object TakeTargetRouter {
    private var targetClass: Class<*>? = null

    fun useGalleryTarget() {
        targetClass = GalleryActivity::class.java
    }

    fun useEpTarget() {
        targetClass = EPActivity::class.java
    }

    /**
     * The EP path passes the URI as a string into the image edit request, while the gallery path
     * attaches the Uri itself under "keySchemeUri".
     */
    fun buildIntent(context: Context, schemeUri: Uri): Intent {
        if (targetClass == EPActivity::class.java) {
            return MediaEditRequests.createImageRequest(scheme = schemeUri.toString())
                .createIntent(context)
                .putExtra(
                    CameraTakeFragment.KEY_SCHEME_TYPE,
                    EditScreenRoute.scheme
                )
        } else {
            return Intent(context, GalleryActivity::class.java)
                .putExtra(
                    CameraTakeFragment.KEY_SCHEME_TYPE,
                    EditScreenRoute.scheme
                )
                .putExtra("keySchemeUri", schemeUri)
        }
    }
}
