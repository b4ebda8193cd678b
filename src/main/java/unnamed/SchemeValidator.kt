package unnamed

import android.net.Uri

/** Whether a scheme argument is an app link: a uri whose scheme is one of the app's (soda, sodab ...). */
object SchemeValidator {

    @JvmStatic
    fun isValid(scheme: String?): Boolean {
        if (scheme.isNullOrEmpty()) return false
        return SchemeRouter.isSupportedScheme(Uri.parse(scheme).scheme)
    }
}
