/*
 * Suspends until a View has a usable size and returns it. Each dimension comes from the
 * layout-param request or else the measured size, minus padding when shouldIncludePadding returns
 * true. execute returns at once when both are known. Otherwise it adds a pre-draw listener that
 * rechecks before each draw, resumes a single time and removes itself on success or cancellation.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** A class for determining the size of a [View]. */
public interface ViewSizeResolver : SuspendTask<ViewSize> {
    public val view: View

    /**
     * Null unless both dimensions resolve; height is computed only after width succeeds.
     */
    private val size: ViewSize?
        get() {
            return computeDimension(
                requested = view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
                measured = view.width,
                padding = if (shouldIncludePadding()) view.paddingLeft + view.paddingRight else 0,
            )?.let { width ->
                computeDimension(
                    requested = view.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT,
                    measured = view.height,
                    padding = if (shouldIncludePadding()) view.paddingTop + view.paddingBottom else 0,
                )?.let { height ->
                    ViewSize(width, height)
                }
            }
        }

    override suspend fun execute(): ViewSize {
        return size ?: suspendCancellableCoroutine { continuation ->
            // Observe the view tree to wait for the layout to complete.
            val viewTreeObserver = view.viewTreeObserver
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                private var isResumed = false

                override fun onPreDraw(): Boolean {
                    val size = this@ViewSizeResolver.size
                    if (size != null) {
                        // Mark whether we've resumed to gate subsequent calls.
                        removeOnPreDrawListener(viewTreeObserver, this)
                        // Resuming a continuation twice throws, so the flag blocks a repeat even
                        // if the listener fires again.
                        if (!isResumed) {
                            isResumed = true
                            continuation.resume(size)
                        }
                    }

                    // Always return true; returning false would cancel the current draw.
                    return true
                }
            }
            viewTreeObserver.addOnPreDrawListener(preDrawListener)

            // Detaches the listener when the coroutine is cancelled so it does not keep firing.
            continuation.invokeOnCancellation {
                removeOnPreDrawListener(viewTreeObserver, preDrawListener)
            }
        }
    }

    // Whether the view's padding is subtracted from the requested and measured sizes.
    public fun shouldIncludePadding(): Boolean

    private fun removeOnPreDrawListener(
        viewTreeObserver: ViewTreeObserver,
        preDrawListener: ViewTreeObserver.OnPreDrawListener,
    ) {
        // If the captured observer is no longer alive, the listener is removed from the view's
        // current observer instead.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
    }

    private fun computeDimension(
        requested: Int,
        measured: Int,
        padding: Int,
    ): ViewDimension? {
        // WRAP_CONTENT is returned as is, ignoring the measured size and padding.
        if (requested == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return ViewDimension.WrapContent
        }

        // Explicit size requests first.
        val specified = requested - padding
        // Example: requested 300 with padding 20 gives a fixed 280; MATCH_PARENT (-1) minus
        // padding is never positive, so it falls through.
        if (specified > 0) {
            return fixedDimension(specified)
        }

        val measuredPositive = measured - padding
        // Example: measured 0 before layout gives null, which makes execute wait for a pre-draw.
        return if (measuredPositive > 0) {
            fixedDimension(measuredPositive)
        } else null
    }
}
