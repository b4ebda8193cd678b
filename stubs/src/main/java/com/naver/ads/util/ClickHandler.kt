// Stand-in for the NAVER ads SDK's ClickHandler (the SDK is not served): opens an ad's click urls; answers
// whether it took the click.
package com.naver.ads.util

import android.content.Context

interface ClickHandler {
    fun handleClick(context: Context, vararg uris: String): Boolean
}
