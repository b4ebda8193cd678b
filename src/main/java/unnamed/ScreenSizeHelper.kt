package unnamed

import android.content.Context
import com.fendezo.soda.android.R

/**
 * Screen sizes in pixels, read from the context's display metrics.
 */
class ScreenSizeHelper(private val context: Context) {

    fun getScreenWidth(): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = context.resources.displayMetrics.heightPixels

    fun screenWidth(): Int = getScreenWidth()

    /**
     * The height left for the edit preview above the bottom edit menu.
     */
    fun previewMaxHeight(): Int =
        getScreenHeight() - MathUtils.roundToInt(context.resources.getDimension(R.dimen.edit_bottom_menu_height))
}
