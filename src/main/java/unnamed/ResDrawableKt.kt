package unnamed

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes

/**
 * The app drawable that this resource id names.
 */
fun @receiver:DrawableRes Int.asDrawable(): Drawable? = ResourceUtils.fromDrawableRes(this)
