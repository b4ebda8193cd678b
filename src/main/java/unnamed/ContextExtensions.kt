package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window

/**
 * The window of the Activity this context belongs to, unwrapping ContextWrapper layers as
 * SoftInputHelper does. Application and other non-Activity contexts give null.
 */
fun Context.findWindow(): Window? =
    when (this) {
        is Activity -> window
        is ContextWrapper -> baseContext?.findWindow()
        else -> null
    }
