package com.linecorp.sodacam.android.edit.view

import com.linecorp.sodacam.android.edit.beauty.AnimationHelper

/**
 * Set on the reshape list's animation when the face shape list opens: once it has expanded, the
 * rows are redrawn so the shape items show their current state.
 */
class ExpandAnimationCallback(private val view: EditReshapeBottomView) : AnimationHelper.Callback2() {
    override fun onExpanded() {
        view.reshapeAdapter?.notifyDataSetChanged()
    }
}
