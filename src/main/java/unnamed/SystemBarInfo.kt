package unnamed

import com.linecorp.sodacam.android.SodaApplication

/**
 * Sizes of the system bars, read from the platform's own dimension resources.
 */
object SystemBarInfo {

    /**
     * The navigation bar height in pixels, or 0 when the platform declares none.
     */
    @JvmStatic
    fun navigationBarHeight(): Int {
        val resources = SodaApplication.getContext().resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
