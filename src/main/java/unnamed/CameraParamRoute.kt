package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment

/**
 * A route that opens the camera with its scheme type and hands the query part on as the scheme parameter.
 */
sealed class CameraParamRoute(scheme: String) : SchemeRouter(scheme) {
    override fun createIntent(context: Context, schemeUri: Uri, isCamera: Boolean): Intent =
        try {
            Intent(context, CameraActivity::class.java).apply {
                // The route's name (inside apply a bare "scheme" is the Intent's data scheme, null here).
                putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, this@CameraParamRoute.scheme)
                // The part after the first '?'; a URI without one passes "ignore", as the other routes do.
                putExtra(CameraTakeFragment.KEY_SCHEME_PARAM, schemeUri.toString().substringAfter("?", "ignore"))
                // Reuses a running CameraActivity and hands it this intent through onNewIntent.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        } catch (e: Exception) {
            CameraActivity.createIntent(context)
        }
}
