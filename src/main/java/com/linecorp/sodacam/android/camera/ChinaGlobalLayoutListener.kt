package com.linecorp.sodacam.android.camera

import android.view.View
import android.view.ViewTreeObserver
import unnamed.CameraPrefs

/**
 * Records the height of the launcher's root view, once it is laid out, as the display height that
 * CameraPreferences.getSplashHeight reads, so the next start centres the splash logo on it. It
 * removes itself after the first layout with a height.
 */
class ChinaGlobalLayoutListener(private val rootView: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val height = rootView.height
        if (height <= 0) return
        CameraPrefs.getInstance().setDisplayHeight(height)
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
