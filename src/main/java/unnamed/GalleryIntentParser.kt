package unnamed

import android.content.Intent
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.scheme.AlbumSchemeHandler

/** Reads what a launching intent asks of the gallery. */
object GalleryIntentParser {

    /**
     * True when the intent opens the camera for the album scheme (soda://album): the gallery then
     * opens its own folder, so the camera does not preload "All Photos".
     */
    @JvmStatic
    fun hasTargetFolder(intent: Intent?): Boolean =
        intent?.getStringExtra(CameraTakeFragment.KEY_SCHEME_TYPE) == AlbumSchemeHandler.INSTANCE.host
}
