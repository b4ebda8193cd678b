/*
 * A one-shot layout listener: on the first global layout it stores the root view height in
 * CameraPrefs.displayHeight, then unregisters itself so later layouts cannot overwrite the value.
 */
package com.linecorp.sodacam.android.camera

import android.view.View
import android.view.ViewTreeObserver
import unnamed.CameraPrefs

class KeyboardHeightListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val rootViewHeight = view.rootView.height
        // The pref is written only when the height differs.
        if(CameraPrefs.getInstance().displayHeight != rootViewHeight) {
            CameraPrefs.getInstance().displayHeight = rootViewHeight
        }
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
