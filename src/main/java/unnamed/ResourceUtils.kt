package unnamed

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.linecorp.sodacam.android.SodaApplication

/**
 * Reads the app's resources through the application context.
 */
object ResourceUtils {

    /**
     * The dimension in whole pixels, as a view's size or padding takes it.
     */
    @JvmStatic
    fun getDimen(@DimenRes resId: Int): Int =
        SodaApplication.getContext().resources.getDimensionPixelSize(resId)

    /**
     * The dimension in pixels, not rounded.
     */
    @JvmStatic
    fun getDimension(@DimenRes resId: Int): Float =
        SodaApplication.getContext().resources.getDimension(resId)

    /**
     * The same whole-pixel size as getDimen.
     */
    @JvmStatic
    fun getDimensionPixelSize(@DimenRes resId: Int): Int = getDimen(resId)

    @JvmStatic
    fun getString(@StringRes resId: Int): String = ResourceStrings.getString(resId)

    /**
     * The string with its format arguments filled in.
     */
    @JvmStatic
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        ResourceStrings.getString(resId, *formatArgs)

    /**
     * The colour as an ARGB int.
     */
    @JvmStatic
    fun getColor(@ColorRes resId: Int): Int = SodaApplication.getContext().getColor(resId)

    /**
     * The drawable of a drawable resource, as an image view or Glide takes it.
     */
    @JvmStatic
    fun fromDrawableRes(@DrawableRes resId: Int): Drawable? = SodaApplication.getContext().getDrawable(resId)

    /** The same string as getString, under the name some callers use. */
    @JvmStatic
    fun getStringById(@StringRes resId: Int): String = getString(resId)

    /**
     * Closes the resource after a use block: a close failure is added to the block's own error
     * when there was one, and thrown otherwise.
     */
    @JvmStatic
    fun closeFinally(closeable: java.io.Closeable?, cause: Throwable?) {
        if (closeable == null) return
        if (cause == null) {
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }
}
