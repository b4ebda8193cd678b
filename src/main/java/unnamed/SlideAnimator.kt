/*
 * Collects view animations into one batch and plays them at the same time. Each slide or fade call
 * builds an ObjectAnimator for one view, adds it to the shared pending list and returns the same
 * builder, so calls chain. Nothing moves until start, which plays the whole batch as one
 * AnimatorSet and empties the list. Slides move translationY by the view's own height, fades run
 * alpha between 0 and 1, and listeners show or hide the view around the motion.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

class SlideAnimator {
    /**
     * Pending animators for the next start call; each slide or fade method adds to it, and start
     * clears it.
     */
    private val animators: MutableList<Animator> = ArrayList()

    fun slideOutDown(animationView: View, duration: Long = DEFAULT_DURATION): SlideAnimator {
        // The distance comes from the view's height when this method runs, so a view not yet laid
        // out reports 0 and does not move; for a 200px view, translationY runs from 0 to 200, one
        // full height below its resting place.
        val animator = ObjectAnimator.ofFloat(
            animationView,
            View.TRANSLATION_Y,
            0F,
            animationView.height.toFloat()
        )
        animator.duration = duration
        animator.interpolator = DecelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // The view is hidden only after the slide ends, so it stays visible while it moves
                // out.
                animationView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        animators.add(animator)
        return this
    }

    fun slideInUp(animationView: View, duration: Long = DEFAULT_DURATION): SlideAnimator {
        val animator = ObjectAnimator.ofFloat(
            animationView,
            View.TRANSLATION_Y,
            animationView.height.toFloat(),
            0F
        )
        animator.duration = duration
        animator.interpolator = DecelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            // The view is made visible when the animation starts, not when it is queued, so it
            // keeps its current state until start is called.
            override fun onAnimationStart(animation: Animator) {
                animationView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animators.add(animator)
        return this
    }

    fun slideOutUp(animationView: View, duration: Long = DEFAULT_DURATION): SlideAnimator {
        // A negative height sends the view upward: for a 200px view, translationY goes from 0 to
        // -200.
        val animator = ObjectAnimator.ofFloat(
            animationView,
            View.TRANSLATION_Y,
            0F,
            -animationView.height.toFloat()
        )
        animator.duration = duration
        animator.interpolator = DecelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                animationView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animators.add(animator)
        return this
    }

    fun slideInDown(animationView: View, duration: Long = DEFAULT_DURATION): SlideAnimator {
        // Unlike slideInUp, this sets visibility at once, when the animation is queued, rather
        // than when it starts.
        animationView.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(
            animationView,
            View.TRANSLATION_Y,
            -animationView.height.toFloat(),
            0F
        )
        animator.duration = duration
        animator.interpolator = DecelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                animationView.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animators.add(animator)
        return this
    }

    /**
     * Plays every queued animator in parallel; the optional listener observes the whole set rather
     * than any single animation, so its end fires once the longest one finishes.
     */
    fun start(listener: Animator.AnimatorListener?) {
        val set = AnimatorSet()
        set.playTogether(animators)
        if (listener != null) {
            set.addListener(listener)
        }
        set.start()
        // Empties the queue after starting, so the next chain of calls builds a new batch instead
        // of replaying these animators.
        animators.clear()
    }

    companion object {
        private const val DEFAULT_DURATION: Long = 300
    }

    /**
     * Alpha runs from 0 to 1 with the animator's default interpolator, unlike the decelerating
     * slides; the view is shown when the fade starts.
     */
    fun fadeIn(animationView: View, duration: Long = DEFAULT_DURATION): SlideAnimator {
        val animator = ObjectAnimator.ofFloat(animationView, View.ALPHA, 0F, 1F)
        animator.duration = duration
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                animationView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animators.add(animator)
        return this
    }

    fun fadeOut(animationView: View, duration: Long = DEFAULT_DURATION): SlideAnimator {
        val animator = ObjectAnimator.ofFloat(animationView, View.ALPHA, 1F, 0F)
        animator.duration = duration
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Once the view is fully transparent it is removed from layout, so it no longer
                // takes space or receives touches.
                animationView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animators.add(animator)
        return this
    }

    /**
     * A top view leaves while an edit mode is open: it fades out, as leaving the mode fades it back
     * in.
     */
    fun addTopView(animationView: View): SlideAnimator = fadeOut(animationView)

    /**
     * The mode's bottom panel slides up into view; leaving the mode slides it back down.
     */
    fun addBottomView(animationView: View): SlideAnimator = slideInUp(animationView)
}
