package unnamed

import android.content.Context

object DisplayHelper {
    /** A tablet-class screen: the smallest width is at least 600 dp. */
    @JvmStatic
    fun isLargeScreen(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}
