package unnamed

import android.graphics.Color
import android.webkit.URLUtil
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import java.io.File

/**
 * Resolves resources through the application context, and tells apart the forms an image source
 * string comes in (network URL, file path, base64 data URL).
 */
class ColorResolver {

    companion object {

        @JvmStatic
        fun getColor(@ColorRes resId: Int): Int = ResourceStrings.getColor(resId)

        @JvmStatic
        fun getString(@StringRes resId: Int): String = ResourceStrings.getString(resId)

        @JvmStatic
        fun getStringById(@StringRes resId: Int): String = getString(resId)

        /**
         * The string of the resource, as a two-depth title takes it.
         */
        @JvmStatic
        fun resolve(@StringRes resId: Int): String = getString(resId)

        @JvmStatic
        fun getDimension(@DimenRes resId: Int): Float = ResourceDimens.getDimension(resId)

        @JvmStatic
        fun isUrl(source: String): Boolean = URLUtil.isNetworkUrl(source)

        @JvmStatic
        fun isFilePath(source: String): Boolean = File(source).exists()

        /**
         * A data URL ("data:<mime>;base64,<data>").
         */
        @JvmStatic
        fun isBase64(source: String): Boolean = URLUtil.isDataUrl(source)

        /**
         * The color of a "#RRGGBB" or "#AARRGGBB" string; a null or unparsable one gives the default.
         */
        @JvmStatic
        fun parseOrDefault(color: String?, default: Int): Int =
            runCatching { Color.parseColor(color) }.getOrDefault(default)
    }
}
