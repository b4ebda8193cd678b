package unnamed

import android.content.Context
import android.view.Window

/**
 * The window of the Activity this context belongs to (SoftInputHelper unwraps the ContextWrapper
 * layers). Application and other non-Activity contexts give null.
 */
fun Context.findWindow(): Window? = SoftInputHelper.findWindow(this)
