/*
 * Turns bokeh mode on in the given CameraRenderView as soon as the DSLR controller reports that it
 * has been shown.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout

import com.linecorp.sodacam.android.camera.view.CameraRenderView
import com.linecorp.sodacam.android.edit.view.dslr.DSLRControllerView

class BokehModeCallback(private val view: CameraRenderView) : DSLRControllerView.OnDSLRModeListener {
    override fun onShown() {
        view.setBokehMode(true)
    }
}
