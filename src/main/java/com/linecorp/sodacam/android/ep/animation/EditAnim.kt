package com.linecorp.sodacam.android.ep.animation

import android.view.Gravity
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet

/**
 * Enter and exit transitions of the editor's feature screens. Each one runs only on the views
 * that the fragment tags with the given transition name.
 */
object EditAnim {

    /**
     * A one-depth feature: its tagged views slide up from the bottom while fading in (and back
     * down on exit).
     */
    fun transitionFeature(targetName: String): Transition =
        TransitionSet()
            .addTransition(Slide(Gravity.BOTTOM))
            .addTransition(Fade())
            .setOrdering(TransitionSet.ORDERING_TOGETHER)
            .addTarget(targetName)

    /**
     * A two-depth feature opened from inside another one: its tagged views fade in place.
     */
    fun transitionPortal(targetName: String): Transition =
        Fade().addTarget(targetName)
}
