package com.naver.ads.visibility

import android.graphics.Rect
import android.view.View
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import com.naver.ads.internal.AdConfig
import com.naver.ads.internal.ByteUtils
import com.naver.ads.internal.ContextualViewObserver
import com.naver.ads.internal.InterestObserverContext
import com.naver.ads.internal.StringLogger
import com.naver.ads.util.DeviceUtils

/**
 * A class that observes the visibility state of a [View].
 *
 * The observer can track multiple aspects of a view's state:
 * - Attachment to the window hierarchy
 * - Exposure changes
 * - Visibility/impression metrics
 * - Interest tracking
 *
 * The `add...Observer` methods return [ViewObserver], enabling method chaining.
 */
public abstract class ViewObserver {
    /**
     * Registers an observer context that tracks whether the [View] is attached to the view hierarchy.
     *
     * @param callback The callback to be invoked with the [DefaultViewObserverEntry].
     * @return The [ViewObserver] instance, allowing for method chaining.
     */
    public fun addAttachObserver(
        callback: ViewObserverCallback<DefaultViewObserverEntry>
    ): ViewObserver = attachContext(ByteUtils(callback))

    /**
     * Registers an observer context that monitors changes to the exposure state of the view.
     *
     * @param callback The callback to be invoked with the [DefaultViewObserverEntry].
     * @return The [ViewObserver] instance, allowing for method chaining.
     */
    public fun addExposureChangeObserver(
        callback: ViewObserverCallback<DefaultViewObserverEntry>
    ): ViewObserver = attachContext(AdConfig(callback))

    /**
     * Registers an observer context that monitors the visibility state of a [View].
     *
     * For ad impression tracking, use the `addImpressionObserver` overloads.
     *
     * @param visibilityRatio The minimum visibility ratio (from 0.0 to 1.0) the view must meet to trigger the callback. For example, 0.5 means at least 50% visible.
     * @param visibilityTimeMillis The duration in milliseconds that the view must meet the `visibilityRatio` to trigger the callback.
     * @param callback The callback to be invoked with the [DefaultViewObserverEntry].
     * @return The [ViewObserver] instance, allowing for method chaining.
     */
    public fun addInterestObserver(
        @FloatRange(from = 0.0, to = 1.0) visibilityRatio: Double,
        @IntRange(from = 0) visibilityTimeMillis: Long,
        callback: ViewObserverCallback<DefaultViewObserverEntry>
    ): ViewObserver = attachContext(InterestObserverContext(visibilityRatio, visibilityTimeMillis, callback))

    /**
     * Registers an impression observer that uses a percentage threshold to determine view visibility.
     *
     * @param visibilityRatio A value between `0.0` and `1.0` indicating the minimum percentage of the [View] that must be visible to be considered an impression.
     * @param visibilityTimeMillis The duration in milliseconds your [View] must be visible to be counted as an impression.
     * @param callback The callback for receiving [DefaultViewObserverEntry] details.
     */
    public fun addImpressionObserver(
        @FloatRange(from = 0.0, to = 1.0) visibilityRatio: Double,
        @IntRange(from = 0) visibilityTimeMillis: Long,
        callback: ViewObserverCallback<DefaultViewObserverEntry>
    ): ViewObserver = attachContext(StringLogger(visibilityRatio, setOf(visibilityTimeMillis), callback))

    /**
     * Registers an impression observer that uses a pixel count threshold to determine view visibility.
     *
     * @param visibilityPx The minimum number of visible pixels required for the [View] to be considered an impression.
     * @param visibilityTimeMillis The duration in milliseconds your [View] must be visible to be counted as an impression.
     * @param callback The callback for receiving [DefaultViewObserverEntry] details.
     */
    public fun addImpressionObserver(
        @IntRange(from = 1) visibilityPx: Int,
        @IntRange(from = 0) visibilityTimeMillis: Long,
        callback: ViewObserverCallback<DefaultViewObserverEntry>
    ): ViewObserver = attachContext(StringLogger(visibilityPx, setOf(visibilityTimeMillis), callback))

    /**
     * Registers an impression observer using a percentage-based visibility threshold and
     * reports entries via [ImpressionObserverCallback].
     *
     * Use this overload to track multiple visibility durations in a single observer context.
     *
     * @param visibilityRatio A value between `0.0` and `1.0`. Minimum visible ratio of the target [View] to be counted as an impression.
     * @param visibilityTimeMillisSet A set of durations (in milliseconds). The thresholds to be evaluated.
     * @param callback The [ImpressionObserverCallback] to receive the [DefaultViewObserverEntry].
     */
    public fun addImpressionObserver(
        @FloatRange(from = 0.0, to = 1.0) visibilityRatio: Double,
        visibilityTimeMillisSet: Set<Long>,
        callback: ImpressionObserverCallback<DefaultViewObserverEntry>
    ): ViewObserver = attachContext(StringLogger(visibilityRatio, visibilityTimeMillisSet, callback))

    /**
     * Registers an impression observer using a pixel-count threshold.
     *
     * Use this overload to track multiple visibility durations in a single observer context.
     *
     * @param visibilityPx The minimum number of visible pixels required for the [View] to be considered an impression.
     * @param visibilityTimeMillisSet A set of durations (in milliseconds). The thresholds to be evaluated.
     * @param callback The callback to receive the [DefaultViewObserverEntry].
     */
    public fun addImpressionObserver(
        @IntRange(from = 1) visibilityPx: Int,
        visibilityTimeMillisSet: Set<Long>,
        callback: ViewObserverCallback<DefaultViewObserverEntry>
    ): ViewObserver = attachContext(StringLogger(visibilityPx, visibilityTimeMillisSet, callback))

    /**
     * Starts observing the target [View].
     *
     * @see unobserve
     *
     * @param ignoreBackgroundState `true`: the background state of the app is ignored. `false` (default): the app being in the background is reflected in the observed entries.
     */
    public abstract fun observe(ignoreBackgroundState: Boolean = false)

    /**
     * Starts observing [changedTargetView] as the new target [View].
     *
     * @param changedTargetView The new [View] instance that is now the target for observation.
     * @param ignoreBackgroundState `true`: the background state of the app is ignored. `false` (default): the app being in the background is reflected in the observed entries.
     */
    public abstract fun observe(
        changedTargetView: View,
        ignoreBackgroundState: Boolean = false
    )

    /**
     * Stops the current observation of the [View].
     *
     * To disconnect the observer, use [disconnect].
     */
    public abstract fun unobserve()

    /**
     * Disconnects this observer.
     */
    public abstract fun disconnect()

    public companion object {
        /**
         * Adds the provided [observerContext] to this [ViewObserver] if it is a [ContextualViewObserver].
         * For other [ViewObserver] implementations, this function has no effect.
         *
         * @param observerContext The [ViewObserverContext] to be added to the [ViewObserver].
         * @return The same [ViewObserver] instance, allowing for method chaining.
         */
        private fun ViewObserver.attachContext(
            observerContext: ViewObserverContext<out ViewObserverEntry>
        ): ViewObserver {
            // Only a ContextualViewObserver keeps contexts. Any other implementation returns
            // unchanged and the context is dropped without notice.
            if (this is ContextualViewObserver) {
                // The cast widens the out-projected context to the type addContext accepts.
                addContext(observerContext as ViewObserverContext<ViewObserverEntry>)
            }
            // Returning the receiver lets the add...Observer calls be chained on the same
            // instance.
            return this
        }

        // Each call builds a new ContextualViewObserver. Calling it twice on one view gives two
        // independent observers, not one observer with two contexts. Observation does not start
        // until observe is called.
        public fun View.addObserverContext(
            observerContext: ViewObserverContext<out ViewObserverEntry>,
            currentObserverEntry: (View, Boolean) -> ViewObserverEntry = { view, ignoreBackgroundState ->
                view.currentObserverEntry(ignoreBackgroundState)
            }
        ): ViewObserver = ContextualViewObserver(this, currentObserverEntry).attachContext(observerContext)

        // Builds a snapshot of the view's current visibility in one of three shapes: not visible
        // or backgrounded, visible without bounds, or visible with measured bounds.
        public fun View.currentObserverEntry(
            ignoreBackgroundState: Boolean = false
        ): DefaultViewObserverEntry {
            // With ignoreBackgroundState set, the background check is skipped and the entry always
            // reports isInBackground as false.
            val isInBackground = if (ignoreBackgroundState) {
                false
            } else {
                BackgroundDetector.isInBackground()
            }

            // A detached or hidden view, or an app in the background, yields an empty entry with
            // isVisible false. isInBackground carries the actual flag so callers can tell the two
            // cases apart.
            return if (isVisible().not() || isInBackground) {
                DefaultViewObserverEntry(
                    boundsGlobal = null,
                    partialVisibility = 0.0,
                    visibility = 0,
                    isVisible = false,
                    isHorizontalMidpointVisible = false,
                    isVerticalMidpointVisible = false,
                    isInBackground = isInBackground
                )
            } else {
                // A view without size or without a visible part on screen has no bounds
                val boundsGlobal = Rect().takeIf { width > 0 && height > 0 && getGlobalVisibleRect(it) }
                // The view is on screen but has zero size or is fully clipped. It still counts as
                // visible, with no bounds and zero visibility.
                if (boundsGlobal == null) {
                    DefaultViewObserverEntry(
                        boundsGlobal = null,
                        partialVisibility = 0.0,
                        visibility = 0,
                        isVisible = true,
                        isHorizontalMidpointVisible = false,
                        isVerticalMidpointVisible = false,
                        isInBackground = false
                    )
                } else {
                    // If the screen size cannot be read, 0 is used, so the midpoint checks below
                    // compare against 0 instead of the screen centre.
                    val screenWidthPx = DeviceUtils.getScreenWidthInPixels(context) ?: 0
                    val screenHeightPx = DeviceUtils.getScreenHeightInPixels(context) ?: 0
                    // Width and height of the visible part only, which can be smaller than the
                    // view itself when it is clipped.
                    val boundsGlobalWidth = boundsGlobal.width()
                    val boundsGlobalHeight = boundsGlobal.height()
                    // The divisor is never zero, since boundsGlobal is non-null only when width
                    // and height are both positive. For example, a 200x100 view with a 200x50
                    // visible rect gives 10000 / 20000 = 0.5.
                    val partialVisibility =
                        (boundsGlobalWidth * boundsGlobalHeight).toDouble() / (width * height).toDouble()

                    // isInBackground is always false here because the background case returned
                    // earlier. For the midpoint checks, a 1080px-wide screen gives 540, so bounds
                    // from 100 to 600 count as horizontally centred.
                    DefaultViewObserverEntry(
                        boundsGlobal = boundsGlobal,
                        partialVisibility = partialVisibility.coerceAtLeast(0.0),
                        visibility = (boundsGlobalWidth * boundsGlobalHeight).coerceAtLeast(0),
                        isVisible = true,
                        isHorizontalMidpointVisible =
                            (boundsGlobal.left <= screenWidthPx / 2f) && (boundsGlobal.right >= screenWidthPx / 2f),
                        isVerticalMidpointVisible =
                            (boundsGlobal.top <= screenHeightPx / 2f) && (boundsGlobal.bottom >= screenHeightPx / 2f),
                        isInBackground = false
                    )
                }
            }
        }

        // A view counts as visible only if it is attached to a window and isShown is true for it
        // and all of its ancestors.
        private fun View.isVisible() = isAttachedToWindow && isShown

        /**
         * Creates a [ContextualViewObserver] for this [View] with an impression observer context
         * that uses a percentage threshold to determine view visibility.
         *
         * The observation does not start immediately; call [ViewObserver.observe] to begin tracking.
         *
         * @param visibilityRatio A value between 0.0 and 1.0. Minimum visible ratio of the target [View] to be counted as an impression.
         * @param visibilityTimeMillis The duration in milliseconds the [View] must be visible to be counted as an impression.
         * @param callback The callback for receiving [DefaultViewObserverEntry] details.
         * @return A new [ViewObserver] instance with the context attached.
         */
        @JvmStatic
        public fun View.addImpressionObserver(
            @FloatRange(from = 0.0, to = 1.0) visibilityRatio: Double,
            @IntRange(from = 0) visibilityTimeMillis: Long,
            callback: ViewObserverCallback<DefaultViewObserverEntry>
        ): ViewObserver = addObserverContext(StringLogger(visibilityRatio, setOf(visibilityTimeMillis), callback))

        // Creates a new observer for this View with a pixel-count impression threshold and a
        // single duration. Observation starts only after observe is called.
        @JvmStatic
        public fun View.addImpressionObserver(
            @IntRange(from = 1) visibilityPx: Int,
            @IntRange(from = 0) visibilityTimeMillis: Long,
            callback: ViewObserverCallback<DefaultViewObserverEntry>
        ): ViewObserver = addObserverContext(StringLogger(visibilityPx, setOf(visibilityTimeMillis), callback))

        /**
         * Registers an impression observer that uses a percentage threshold to determine view visibility
         * and reports entries via [ImpressionObserverCallback].
         *
         * Use this overload to track multiple visibility durations in a single observer context.
         *
         * @param visibilityRatio A value between 0.0 and 1.0. Minimum visible ratio of the target [View] to be counted as an impression.
         * @param visibilityTimeMillisSet A set of durations (in milliseconds). The thresholds to be evaluated.
         * @param callback The [ImpressionObserverCallback] to receive the current [DefaultViewObserverEntry].
         */
        @JvmStatic
        public fun View.addImpressionObserver(
            @FloatRange(from = 0.0, to = 1.0) visibilityRatio: Double,
            visibilityTimeMillisSet: Set<Long>,
            callback: ImpressionObserverCallback<DefaultViewObserverEntry>
        ): ViewObserver = addObserverContext(StringLogger(visibilityRatio, visibilityTimeMillisSet, callback))

        /**
         * Registers an impression observer that uses a pixel-count threshold to determine view visibility
         * and reports entries via [ImpressionObserverCallback].
         *
         * Use this overload to track multiple visibility durations in a single observer context.
         *
         * @param visibilityPx The minimum number of visible pixels required for the [View] to be considered an impression.
         * @param visibilityTimeMillisSet A set of durations (in milliseconds). The thresholds to be evaluated.
         * @param callback The [ImpressionObserverCallback] to receive the current [DefaultViewObserverEntry].
         */
        @JvmStatic
        public fun View.addImpressionObserver(
            @IntRange(from = 1) visibilityPx: Int,
            visibilityTimeMillisSet: Set<Long>,
            callback: ImpressionObserverCallback<DefaultViewObserverEntry>
        ): ViewObserver = addObserverContext(StringLogger(visibilityPx, visibilityTimeMillisSet, callback))

        // Creates a new observer for this View that tracks attachment to the window. Observation
        // starts only after observe is called.
        @JvmStatic
        public fun View.addAttachObserver(callback: ViewObserverCallback<DefaultViewObserverEntry>): ViewObserver =
            addObserverContext(ByteUtils(callback))

        // Creates a new observer for this View that tracks exposure changes. Observation starts
        // only after observe is called.
        @JvmStatic
        public fun View.addExposureChangeObserver(
            callback: ViewObserverCallback<DefaultViewObserverEntry>
        ): ViewObserver = addObserverContext(AdConfig(callback))

        // Creates a new observer for this View that fires after visibilityRatio has been met for
        // visibilityTimeMillis. Observation starts only after observe is called.
        @JvmStatic
        public fun View.addInterestObserver(
            @FloatRange(from = 0.0, to = 1.0) visibilityRatio: Double,
            @IntRange(from = 0) visibilityTimeMillis: Long,
            callback: ViewObserverCallback<DefaultViewObserverEntry>
        ): ViewObserver = addObserverContext(InterestObserverContext(visibilityRatio, visibilityTimeMillis, callback))
    }
}
