/*
 * Turns an "eventcamera" scheme URI into an Intent that opens FeedCameraActivity. The raw query
 * string and selected query parameters are copied into extras. Any exception while building the
 * intent falls back to the intent from CameraActivity.creator, for example a URI with no '?' or a
 * numeric parameter that doesn't parse.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.eventcamera.FeedCameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.scheme.SchemeActivity
import unnamed.SchemeRouter as IntentUrlHelper

object EventCameraSchemeHandler : IntentUrlHelper(
    "eventcamera"
) {
    override fun createIntent(context: Context, schemeUri: Uri, fromExternal: Boolean): Intent {
        return try {
            // Everything after the first '?' is handed over as the raw scheme parameter
            val schemeUriString = schemeUri.toString().split("?")[1]
            val camera = Intent(context, FeedCameraActivity::class.java).apply {
                putExtra("keyRequestContentsApi", false)
                putExtra(CameraTakeFragment.KEY_SCHEME_PARAM, schemeUriString)
                putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, this@EventCameraSchemeHandler.scheme)
                // The toLong calls here and for categoryId and collectionId throw on non-numeric
                // text such as templateId=abc, which discards the whole intent in favour of the
                // fallback; a missing parameter just leaves its extra out.
                schemeUri.getQueryParameter("templateId")?.let {
                    putExtra("templateId", it.toLong())
                }
                schemeUri.getQueryParameter("templateTitle")?.let {
                    putExtra("templateTitle", it)
                }
                schemeUri.getQueryParameter("categoryId")?.let {
                    putExtra("categoryId", it.toLong())
                }
                schemeUri.getQueryParameter("eventType")?.let {
                    putExtra("eventType", it)
                }
                schemeUri.getQueryParameter("collectionId")?.let {
                    putExtra("collectionId", it.toLong())
                }
                schemeUri.getQueryParameter("type")?.let {
                    putExtra("type", it)
                }
                putExtra(CameraTakeFragment.KEY_FROM_SCHEME_DISPATCHER, fromExternal)
                // SINGLE_TOP with CLEAR_TOP reuses an existing FeedCameraActivity in the task and
                // finishes the activities above it, instead of stacking a new instance.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            camera
        } catch (e: Exception) {
            CameraActivity.createIntent(context)
        }
    }
}
