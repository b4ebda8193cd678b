/*
 * Builds the intent that opens the preview camera for the "previewcamera" scheme. It forwards the
 * scheme name and a start parameter taken from the URI.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.camera.PreviewCameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment

object PreviewCameraScheme : SchemeRouter("previewcamera") {
    override fun createIntent(context: Context, schemeUri: Uri, isFromSchemeParam: Boolean): Intent {
        // The second '?'-separated part of the URI is passed on as the start parameter.
        var startParam = "ignore"
        // For "previewcamera?abc" the parameter is "abc"; with no '?' the index lookup throws, and
        // the exception is swallowed so "ignore" is kept; in "a?b?c" only "b" is passed.
        try {
            startParam = schemeUri.toString().split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
        } catch (e: java.lang.Exception) {
        }
        return Intent(context, PreviewCameraActivity::class.java).also {
            it.putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, scheme)
            it.putExtra(CameraTakeFragment.KEY_SCHEME_PARAM, startParam)
            // CLEAR_TOP with SINGLE_TOP reuses an existing preview activity in the task and
            // delivers this intent to it, instead of stacking a new instance.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }
}
