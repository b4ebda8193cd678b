package unnamed

import android.app.Activity
import android.net.Uri
import com.linecorp.sodacam.android.webview.WebViewActivity

/**
 * Opens the app's screens for the web pages: the camera (a picture for the page) and a web page.
 */
object Navigator {
    /** Request code under which the camera's picture comes back to the opening screen. */
    const val REQUEST_CAMERA = 1002

    /** Opens the app's camera to take one picture for the caller. */
    @JvmStatic
    fun openCamera(activity: Activity, tag: String) {
        activity.startActivityForResult(CameraIntentFactory.create(activity, null), REQUEST_CAMERA)
    }

    /**
     * Opens the web page at uri (the page's own address when uri is null) in the app's web view
     * screen.
     */
    @JvmStatic
    fun openWebPage(
        activity: Activity,
        page: WebPage,
        uri: Uri?,
        showTitleBar: Boolean,
        fullScreen: Boolean,
        closeCurrent: Boolean,
        allowBack: Boolean,
    ) {
        activity.startActivity(WebViewActivity.createIntent(activity, (uri ?: Uri.parse(page.url)).toString()))
        if (closeCurrent) activity.finish()
    }
}
