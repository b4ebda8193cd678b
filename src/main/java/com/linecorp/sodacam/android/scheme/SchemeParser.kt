package com.linecorp.sodacam.android.scheme

import android.net.Uri
import unnamed.SchemeRouter

/**
 * Turns a banner's or popup's scheme link into the URI a route builds its intent from: any of the
 * app's schemes ("soda", "sodab", "tianyan", "tianyanb") is replaced by the current flavor's scheme;
 * host, path and query stay as given.
 */
object SchemeParser {
    @JvmStatic
    fun parse(uri: Uri): Uri {
        if (!SchemeRouter.isSchemeUrl(uri.toString())) return uri
        return uri.buildUpon().scheme(SchemeRouter.getSchemeString()).build()
    }

    /**
     * The store screen's scheme for its detail page, opened from the named place
     * (StoreModeViewModel.handleSchemeUri sends "page=detail" to the detail stream; the key of the
     * place is a guess).
     */
    @JvmStatic
    fun toScheme(from: String): String = "page=detail&from=$from"
}
