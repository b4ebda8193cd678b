/*
 * Builds the intent for the inappbrowser scheme from the query string of the scheme URI. The web
 * intent also carries the scheme name and the decoded query as extras.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.webview.WebViewActivity
import java.net.URLDecoder
import unnamed.SchemeRouter2 as ExternalIntentLauncher

// url 파라미터가 있으면 WebViewActivity 로, 없으면 CameraActivity 로 이동한다
object InAppBrowserSchemeHandler :  SchemeRouter("inappbrowser") {
    override fun createIntent(context: Context, schemeUri: Uri, isReportMode: Boolean): Intent {
        return try {
            // Everything after the first '?' is taken as the query. The whole query is decoded
            // before it is split into lowercased parameters.
            val qs = schemeUri.toString().substringAfter("?")
            val decoded = URLDecoder.decode(qs, "UTF-8")
            val params = ExternalIntentLauncher.splitQueryToLowerCase(decoded)
            if (params.containsKey("url")) {
                val url = params["url"]
                val noNavibar = if (params.containsKey("navibar")) {
                    params["navibar"].toBoolean()
                } else null

                WebViewActivity.createWebViewIntent(context, url)
                    .putExtra(CameraTakeFragment.EXTRA_SCHEME_NAME, getSchemeName())
                    .putExtra(CameraTakeFragment.EXTRA_SCHEME_QUERY, decoded)
            } else {
                CameraActivity.createIntent(context)
            }
        } catch (e: Exception) {
            CameraActivity.createIntent(context)
        }
    }

}
