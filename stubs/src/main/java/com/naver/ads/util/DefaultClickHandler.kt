// Stand-in for the NAVER ads core's DefaultClickHandler (the core is not served): the click handler
// the SDK properties start with. It opens the first of the click URLs that some app on the device
// can view, and answers whether one was opened.
package com.naver.ads.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

class DefaultClickHandler : ClickHandler {
    override fun handleClick(context: Context, vararg uris: String): Boolean {
        for (uri in uris) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
                return true
            } catch (e: ActivityNotFoundException) {
                // try the next url
            }
        }
        return false
    }
}
