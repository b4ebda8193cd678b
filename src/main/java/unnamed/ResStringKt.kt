package unnamed

import androidx.annotation.StringRes

/**
 * The app string that this resource id names.
 */
fun @receiver:StringRes Int.toResString(): String = ResourceStrings.getString(this)
