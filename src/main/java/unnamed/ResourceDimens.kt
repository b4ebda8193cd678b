package unnamed

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.linecorp.sodacam.android.SodaApplication

/**
 * Reads dimensions, colors, strings and drawables through the application context.
 */
object ResourceDimens {

    /**
     * The dimension in whole pixels, as a view's size takes it.
     */
    @JvmStatic
    fun getPixelSize(@DimenRes resId: Int): Int = ResourceUtils.getDimen(resId)

    @JvmStatic
    fun getDimenPx(@DimenRes resId: Int): Int = getPixelSize(resId)

    @JvmStatic
    fun getDimen(@DimenRes resId: Int): Int = getPixelSize(resId)

    /**
     * The dimension in pixels, not rounded.
     */
    @JvmStatic
    fun getDimension(@DimenRes resId: Int): Float = ResourceUtils.getDimension(resId)

    @JvmStatic
    fun getColor(@ColorRes resId: Int): Int = ResourceStrings.getColor(resId)

    @JvmStatic
    fun getString(@StringRes resId: Int): String = ResourceStrings.getString(resId)

    @JvmStatic
    fun getDrawable(@DrawableRes resId: Int): Drawable =
        ContextCompat.getDrawable(SodaApplication.getContext(), resId)!!
}
