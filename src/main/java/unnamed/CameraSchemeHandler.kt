/*
 * Builds the intent that opens the camera screen for a routed scheme, ignoring the URI and the
 * external flag.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.camera.CameraActivity

object CameraSchemeHandler : SchemeRouter("") {
    override fun createIntent(context: Context, schemeUri: Uri, isExternal: Boolean): Intent =
        CameraActivity.createIntent(context)
}
