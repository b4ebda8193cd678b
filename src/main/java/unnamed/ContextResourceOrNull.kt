package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * The drawable for resId, or null when resId is 0 or names no drawable.
 */
fun Context.getDrawableOrNull(@DrawableRes resId: Int): Drawable? {
    if (resId == 0) return null
    return try {
        ContextCompat.getDrawable(this, resId)
    } catch (e: Resources.NotFoundException) {
        null
    }
}

/**
 * The string for resId, or null when resId is 0 or names no string.
 */
fun Context.getStringOrNull(@StringRes resId: Int): String? {
    if (resId == 0) return null
    return try {
        getString(resId)
    } catch (e: Resources.NotFoundException) {
        null
    }
}
