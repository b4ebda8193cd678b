/*
 * Maps route names to route objects and answers questions about the app's URL schemes. The scheme
 * depends on the build flavor: "tianyan" for China and "soda" otherwise. isSupportedScheme and
 * isSchemeUrl accept both flavors' schemes and their "b" forms. fromName matches names ignoring
 * case, and any unknown or null name goes to the camera route.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment
import com.linecorp.sodacam.android.infra.flavor.Flavors

sealed class SchemeRouter(val scheme: String)
{
    abstract fun createIntent(context: Context, uri: Uri, isCamera: Boolean): Intent

    companion object
    {
        private val flavorScheme =
            when (ServiceType.flavor)
            {
                Flavors.CHINA -> "tianyan"
                else -> "soda"
            }

        fun getSchemePrefix() = getSchemeString() + "://"

        fun getSchemeString() = getFlavorScheme().toString()

        fun getFlavorScheme() = flavorScheme

        @JvmStatic
        fun fromName(scheme: String?): SchemeRouter =
            when (scheme?.lowercase())
            {
                "go" -> ActivityRoute
                "home" -> HomeSchemeHandler
                "studio" -> StudioSchemeHandler
                "purchase" -> PurchaseSchemeHandler
                "inappbrowser" -> InAppBrowserScheme
                "pick" -> PickScheme

                "previewcamera" -> PreviewCameraScheme
                "eventcamera" -> EventCameraSchemeHandler
                "edit" -> EditScheme
                "album" -> AlbumScheme
                "privacyoptions" -> PrivacyOptionsScheme
                "open" -> OpenScheme

                "editscreen" -> EditScreenRoute
                "gallery" -> GallerySchemeHandler
                "gogallery" -> GoGallerySchemeHandler
                "vip" -> VipSchemeHandler

                "flutter" -> HomeSchemeHandler

                else -> CameraSchemeHandler
            }

        // True for either flavor's scheme or its "b" form, whatever the current flavor is, as isSchemeUrl.
        @JvmStatic
        fun isSupportedScheme(scheme: String?): Boolean =
            scheme != null && scheme.lowercase() in listOf("soda", "sodab", "tianyan", "tianyanb")

        @JvmStatic
        fun startsWithScheme(uriStr: String?): Boolean {
            return getFlavorScheme().equals(uriStr, ignoreCase = true)
        }

        fun isSelectionIntent(intent: Intent): Boolean
        {
            // A missing extra reads as null and gives false.
            return when (intent.getStringExtra(CameraTakeFragment.KEY_SCHEME_TYPE))
            {
                "pick", "edit", "album" -> true
                else -> false
            }
        }

        fun isSchemeUrl(url: String?): Boolean
        {
            // The prefix checks are case-sensitive, unlike isSupportedScheme; null and empty input
            // return false.
            return (!TextUtils.isEmpty(url) &&
                    (url?.startsWith("tianyan://") == true
                    || url?.startsWith("tianyanb://") == true
                            || url?.startsWith("soda://") == true
                    || url?.startsWith("sodab://") == true))
        }
    }

    // The name this route is registered under, e.g. "inappbrowser".
    fun getSchemeName(): String = scheme
}
