/*
 * One-shot global layout listener that attaches the laid-out root view to the screen view's layout
 * holder, then records startup timing.
 */
package com.linecorp.sodacam.android.camera.view

import android.view.View
import android.view.ViewTreeObserver
import com.linecorp.sodacam.android.SodaApplication
import unnamed.StartupTimer

internal class CameraTakeLayoutListener(
    private val rootView: View,
    private val cameraScreenView: CameraScreenViewEx
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // remove
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // attach view
        cameraScreenView.getLayoutHolder()!!.attachView(
            rootView
        )

        SodaApplication.logTime("CameraTakeFragment.onCreateView-#7")
        // Startup time is taken only after attaching finishes, and the elapsed value is narrowed
        // to Int.
        StartupTimer.startupMillis = SodaApplication.getElapsedTime().toInt()
    }
}
