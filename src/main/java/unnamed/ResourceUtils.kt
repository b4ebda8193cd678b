package unnamed

import androidx.annotation.DimenRes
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
}
