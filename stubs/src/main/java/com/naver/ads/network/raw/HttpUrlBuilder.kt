// Stand-in for the NAVER ads SDK's URL builder (the SDK is not served): a URL with query parameters added.
package com.naver.ads.network.raw

import android.net.Uri

class HttpUrlBuilder private constructor(private val builder: Uri.Builder?) {
    fun addQueryParam(key: String, value: String?): HttpUrlBuilder = apply {
        if (value != null) builder?.appendQueryParameter(key, value)
    }

    /** The built URL, or null when the base URL was not given. */
    fun toUri(): Uri? = builder?.build()

    companion object {
        @JvmStatic
        fun from(url: String?): HttpUrlBuilder =
            HttpUrlBuilder(url?.takeIf { it.isNotBlank() }?.let { Uri.parse(it).buildUpon() })
    }
}
