/*
 * After the reshape panel collapses, clears the beauty selection and redraws the reshape list so
 * rows reflect it.
 */
package com.linecorp.sodacam.android.edit.view

import com.linecorp.sodacam.android.edit.beauty.AnimationHelper
import com.fendezo.common.beauty.domain.model.Beauty

class ResetBeautyAnimationCallback(private val view: EditReshapeBottomView) : AnimationHelper.Callback2() {
    override fun onCollapsed() {
        view.beautyViewModel!!.setSelectedItem(Beauty.NONE)
        view.reshapeAdapter!!.notifyDataSetChanged()
    }
}
