/*
 * Turns a studio scheme URI into an Intent for CameraActivity. The Intent carries the scheme name,
 * the forceLoadListDb flag and the URI's query text. If building that Intent throws, the plain
 * CameraActivity.createIntent result is returned instead.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.scheme.SchemeActivity

object StudioSchemeHandler : SchemeRouter("studio") {

    override fun createIntent(context: Context, schemeUri: Uri, forceLoadListDb: Boolean): Intent =
        try {
            Intent(context, CameraActivity::class.java).run {
                putExtra(
                    CameraTakeFragment.KEY_SCHEME_TYPE,
                    this@StudioSchemeHandler.scheme
                )
                putExtra(
                    SchemeActivity.forceLoadListDbKey,
                    forceLoadListDb
                )
                putExtra(
                    CameraTakeFragment.KEY_SCHEME_PARAM, try {
                        schemeUri.toString().split("\\?".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()[1]
                    } catch (e: Exception) {
                        "ignore"
                    }
                )
                // With both flags, an existing CameraActivity is reused: activities above it are
                // cleared, and the Intent is delivered to it rather than starting a new instance.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        } catch (e: Exception) {
            CameraActivity.createIntent(context)
        }
}
