package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.linecorp.sodacam.android.camera.CameraActivity
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import java.net.URLDecoder

/**
 * 내부 브라우저
 */
object InAppBrowserScheme : SchemeRouter("inappbrowser") {

    override fun createIntent(context: Context, schemeUri: Uri, fromDeepLink: Boolean): Intent {
        try {
            // 쿼리 스트링
            val queryString = URLDecoder.decode(schemeUri.toString().substringAfter("?"), "UTF-8")
            val params = SchemeRouter2.splitQueryToLowerCase(queryString)

            if (params.containsKey("url")) {
                // The camera screen opens the page through the scheme router (url, title, navibar).
                return CameraActivity.createIntent(context).apply {
                    putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, this@InAppBrowserScheme.scheme)
                    putExtra(CameraTakeFragment.KEY_SCHEME_PARAM, queryString)
                }
            }
        } catch (e: Exception) {
        }

        // 미처리 시 기본 화면을 표시합니다.
        return CameraActivity.createIntent(context)
    }
}
