/*
 * Reports the window width and height in pixels and keeps a process-wide top inset published from
 * window insets. dispatchInsets writes that inset into a companion field and a BehaviorSubject,
 * and every instance reads the same cached value when it adds the inset to the height. Many
 * members are aliases of getWidth and getAdjustedHeight.
 */
package unnamed

import android.content.Context
import android.graphics.Insets
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager
import com.fendezo.soda.android.R
import com.fendezo.workbag.device.ModelIdentifier
import io.reactivex.Observable as EventStream
import io.reactivex.subjects.BehaviorSubject as LatestValueSubject
import unnamed.DisplayUtils.dpToPixelsInt

class ScreenInsets(private val context: Context) {

    val safeInsetTop: Int
        get() = cachedSafeInsetTop


    fun getInsetTop(): Int = safeInsetTop

    /**
     * Adds the top inset back onto a height from which the tappable insets were removed; before
     * any dispatchInsets call the cached value is 0.
     */
    fun getAdjustedHeight(): Int = getHeightFromWindow(context) + safeInsetTop

    fun getWidth(): Int = getWidthFromWindow(context)

    /** The window width (getWidth). */
    @get:JvmName("widthValue")
    val width: Int
        get() = getWidth()

    /**
     * On API 30 and above the height is the window bounds less the tappable-element insets, with
     * only the bottom subtracted when ignoreTop is true; older releases return the display metrics
     * height unchanged.
     */
    private fun getHeightFromWindow(context: Context, ignoreTop: Boolean = false): Int {
        if (Build.VERSION.SDK_INT >= 30) {
            val wm = context.getSystemService("window") as WindowManager
            val insets: Insets = wm.getCurrentWindowMetrics().getWindowInsets()
                .getInsets(WindowInsets.Type.tappableElement())

            WindowInsets.Type.displayCutout()

            return if (ignoreTop)
                wm.currentWindowMetrics.bounds.height() - insets.bottom
            else wm.currentWindowMetrics.bounds.height() - (insets.bottom + insets.top)
        }

        return context.resources.displayMetrics.heightPixels
    }

    private fun getWidthFromWindow(context: Context): Int {
        if (Build.VERSION.SDK_INT >= 30) {
            val wm = context.getSystemService("window") as WindowManager
            val insets: Insets = wm
                .getCurrentWindowMetrics()
                .getWindowInsets()
                .getInsets(WindowInsets.Type.tappableElement())
            return wm.getCurrentWindowMetrics().getBounds().width() - (insets.left + insets.right)
        }

        return context.resources.displayMetrics.widthPixels
    }
    
    companion object {
        /**
         * Starts at 0, so a new subscriber gets 0 until the first publish and the latest value
         * after that.
         */
        private val insetSubject: LatestValueSubject<Int> = LatestValueSubject.createDefault<Int>(0)

        var cachedSafeInsetTop = 0
            private set

        fun observeInsetTop(): EventStream<Int> = insetSubject

        fun observeTopInset(): EventStream<Int> = observeInsetTop()

        /**
         * The cache is written before the value is emitted, so a subscriber that calls getTopInset
         * sees the new value.
         */
        private fun publishInset(top: Int) {
            this.cachedSafeInsetTop = top
            insetSubject.onNext(this.cachedSafeInsetTop)
        }

        @JvmStatic
        fun dispatchInsets(insets: WindowInsets) {
            // A present cutout always wins, even when its safe inset is 0; with no cutout, only
            // the listed fold models publish 30 dp, and on any other device the previous value
            // stays.
            val displayCutout = insets.getDisplayCutout()
            if (displayCutout != null) {
                publishInset(displayCutout.getSafeInsetTop())
                return
            }
            
            if (ModelIdentifier.GalaxyZFold6.match() ||
                ModelIdentifier.GalaxyZFold7.match()
            ) {
                publishInset(dpToPixelsInt(30))
            }
        }

        fun observe(): EventStream<Int> = observeInsetTop()

        /** The top inset last published (the cutout's safe inset), 0 before any. */
        @JvmStatic
        fun getTopInset(): Int = cachedSafeInsetTop
    }

    fun getScreenWidth(): Int = getWidth()

    fun getScreenHeight(): Int = getAdjustedHeight()

    fun screenWidth(): Int = getWidth()

    fun screenHeight(): Int = getScreenHeight()

    /**
     * The height left for the edit preview above the bottom edit menu.
     */
    fun previewMaxHeight(): Int =
        getScreenHeight() - MathUtils.roundToInt(context.resources.getDimension(R.dimen.edit_bottom_menu_height))
}
