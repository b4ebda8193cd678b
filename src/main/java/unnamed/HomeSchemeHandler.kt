/*
 * Routes the "home" scheme to the camera screen. The intent carries the scheme name and the URI
 * text before any query, and its flags reuse a running camera activity. If building it throws, a
 * plain camera intent is returned.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment

object HomeSchemeHandler : SchemeRouter("home") {
    override fun createIntent(context: Context, schemeUri: Uri, crossAccount: Boolean) =
            try {
                val path = schemeUri.toString().substringBefore("?")
                val intent = CameraActivity.createIntent(context)
                intent.putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, scheme)
                intent.putExtra(CameraTakeFragment.KEY_SCHEME_PARAM, path)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            } catch (ignore: Exception) {
                CameraActivity.createIntent(context)
            }
}
