/*
 * Every lookup goes through the SodaApplication context. getStringById, getFormattedString and the
 * get operator forward to the two getString forms. getDimensionPixelSize passes through
 * ResourceDimens to ResourceUtils.getDimen.
 */
package unnamed

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.linecorp.sodacam.android.SodaApplication

/**
 * Reads the app's strings, colors and dimensions through the application context.
 */
object ResourceStrings {

    @JvmStatic
    fun getString(@StringRes resId: Int): String =
        SodaApplication.getContext().resources.getString(resId)

    /**
     * The string with its format arguments filled in.
     */
    @JvmStatic
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        SodaApplication.getContext().resources.getString(resId, *formatArgs)

    @JvmStatic
    fun getStringById(@StringRes resId: Int): String = getString(resId)

    @JvmStatic
    fun getFormattedString(@StringRes resId: Int, vararg formatArgs: Any?): String = getString(resId, *formatArgs)

    operator fun get(@StringRes resId: Int): String = getString(resId)

    /**
     * ContextCompat returns the colour as an ARGB int.
     */
    @JvmStatic
    fun getColor(@ColorRes resId: Int): Int = ContextCompat.getColor(SodaApplication.getContext(), resId)

    @JvmStatic
    fun getDimensionPixelSize(@DimenRes resId: Int): Int = ResourceDimens.getPixelSize(resId)
}
