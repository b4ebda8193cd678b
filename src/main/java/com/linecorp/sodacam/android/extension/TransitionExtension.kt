/*
 * Registers a single TransitionListener whose five callbacks each forward to a lambda, so callers
 * pass only the events they care about.
 */
package com.linecorp.sodacam.android.extension

import androidx.transition.Transition

/**
 * Every lambda defaults to a no-op, and the result is what addListener returns, which lets calls
 * be chained.
 */
fun Transition.addTransitionCallbacks(
    doOnStart: (Transition) -> Unit = {},
    doOnEnd: (Transition) -> Unit = {},
    doOnCancel: (Transition) -> Unit = {},
    doOnPause: (Transition) -> Unit = {},
    doOnResume: (Transition) -> Unit = {}
): Transition = addListener(object : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {
        doOnStart(transition)
    }

    override fun onTransitionEnd(transition: Transition) {
        doOnEnd(transition)
    }

    override fun onTransitionCancel(transition: Transition) {
        doOnCancel(transition)
    }

    override fun onTransitionPause(transition: Transition) {
        doOnPause(transition)
    }

    override fun onTransitionResume(transition: Transition) {
        doOnResume(transition)
    }
})
