/*
 * Finishes a zoom animation once its animator ends. The listener clears the fragment's image
 * animation, then checks up to ten times, 100 ms apart, whether GalleryViewFragment is ready. If
 * it is ready, the zoom finishes at once and the current bucket is refreshed while the intent
 * resolver is active. If it is never ready, the zoom finishes anyway after about one second.
 */
package com.linecorp.sodacam.android.gallery.galleryend

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import unnamed.IntentMediaResolver

internal class AnimationEndListener(private val fragment: GalleryViewFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.animationImageView.clearAnimation()
        try {
            var i = 0
            // Wait up to ten times 100 ms for the fragment to be ready
            while (i < 10) {
                if (GalleryViewFragment.isReady()) {
                    fragment.finishZoomAnimation()
                    if (IntentMediaResolver.activeResolveInIntentMode()) {
                        fragment.galleryController!!.refreshCurrentBucket()
                    }
                    return
                }
                Thread.sleep(100)
                i++
            }
            fragment.finishZoomAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAnimationStart(animation: Animator) {}
}
