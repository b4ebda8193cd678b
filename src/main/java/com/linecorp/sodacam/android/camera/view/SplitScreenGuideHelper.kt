package com.linecorp.sodacam.android.camera.view

import android.view.View
import unnamed.GuideState

/**
 * The split-screen (combine style) guide of the capture screen. showGuideTips puts the guide on
 * screen; the in-use flag is set while the guide is showing over a combine style, so that swipes
 * on the safe area are held back.
 */
object SplitScreenGuideHelper {

    /**
     * Not in use until the screen says so.
     */
    @Volatile
    private var inUse = false

    /**
     * Marks the guide as showing on the screen that holds the view.
     */
    @JvmStatic
    fun showGuideTips(view: View) {
        view.post { GuideState.isShowing.onNext(true) }
    }

    @JvmStatic
    fun setValue(value: Boolean) {
        inUse = value
    }
}
