package unnamed

import android.net.Uri

/** Adds the flags the app's own links carry to a scheme uri. */
object SchemeUriBuilder {

    /** The uri with flag=true added (e.g. "showtooltip"). */
    @JvmStatic
    fun build(uri: Uri, flag: String): Uri = uri.buildUpon().appendQueryParameter(flag, "true").build()

    /** The uri marked as opened from inside the app (internal=true) or from outside. */
    @JvmStatic
    fun addInternalParam(uri: Uri, internal: Boolean = true): Uri =
        uri.buildUpon().appendQueryParameter("internal", if (internal) "true" else "false").build()
}
