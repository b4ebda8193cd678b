package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment

/**
 * soda://edit: opens the camera, which picks a photo to edit; the query part is its parameter.
 */
object EditScheme : SchemeRouter("edit") {
    override fun createIntent(context: Context, schemeUri: Uri, isCamera: Boolean): Intent =
        try {
            Intent(context, CameraActivity::class.java).apply {
                putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, scheme)
                // The part after the first '?'; a URI without one passes "ignore", as the other routes do.
                putExtra(CameraTakeFragment.KEY_SCHEME_PARAM, schemeUri.toString().substringAfter("?", "ignore"))
                // Reuses a running CameraActivity and hands it this intent through onNewIntent.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        } catch (e: Exception) {
            CameraActivity.createIntent(context)
        }
}
