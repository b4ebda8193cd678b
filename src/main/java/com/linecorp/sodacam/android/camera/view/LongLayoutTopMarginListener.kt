package com.linecorp.sodacam.android.camera.view

import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.linecorp.sodacam.android.camera.model.UIType

/**
 * On long screens, sets the top margin of the fragment's view to the height of the group
 * */
class LongLayoutTopMarginListener(private val group: ViewGroup, private val cameraTakeFragment: CameraTakeFragment): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removes itself first, so the margin is set on the first layout pass only.
        group.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // The !! throws if uiTypeDetector is still null here.
        if (cameraTakeFragment.uiTypeDetector!!.detectUIType() == UIType.TYPE_LONG)
            (cameraTakeFragment.rootView?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = group.layoutParams.height
    }
}
