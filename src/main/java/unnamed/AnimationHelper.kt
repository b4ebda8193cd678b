package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.RectF
import android.view.View

/**
 * Runs a view's animations one after another: add queues one, start runs the queue, and each frame
 * redraws the view.
 */
class AnimationHelper(private val view: Lazy<View>) {
    private val pending = ArrayDeque<ViewAnimation>()
    private var running: ViewAnimation? = null

    fun add(animation: ViewAnimation) {
        pending.addLast(animation)
    }

    fun start() {
        if (running == null) next()
    }

    private fun next() {
        running = pending.removeFirstOrNull()
        running?.start(view.value) { next() }
    }

    /** Drops the queue and stops the running animation where it is. */
    fun cancel() {
        pending.clear()
        running?.cancel()
        running = null
    }

    fun isActive(): Boolean = running != null

    /** True while a new bitmap's transition (ProviderAnimation) runs. */
    fun isTransitioning(): Boolean = running is ProviderAnimation
}

/** One animation of the helper: apply gets the fraction from 0 to 1 on each frame. */
abstract class ViewAnimation(private val durationMillis: Long = 300L) {
    private var animator: ValueAnimator? = null

    protected abstract fun apply(fraction: Float)

    fun start(view: View, onEnd: () -> Unit) {
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMillis
            addUpdateListener {
                apply(it.animatedFraction)
                view.invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = onEnd()
            })
            start()
        }
    }

    fun cancel() {
        animator?.removeAllListeners()
        animator?.cancel()
    }
}

/** Sets this rect to the point fraction of the way from start to end. */
internal fun RectF.setBetween(start: RectF, end: RectF, fraction: Float) {
    set(
        start.left + (end.left - start.left) * fraction,
        start.top + (end.top - start.top) * fraction,
        start.right + (end.right - start.right) * fraction,
        start.bottom + (end.bottom - start.bottom) * fraction,
    )
}
