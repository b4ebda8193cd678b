/*
 * When the reshape panel finishes expanding, makes sure a face shape is selected, falling back to
 * the NATURAL default when none or NONE is set, then clears the beauty selection and refreshes the
 * list.
 */
package com.linecorp.sodacam.android.edit.view

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.edit.beauty.AnimationHelper
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.domain.model.FaceShape

class ExpandBeautyAnimationCallback(private val view: EditReshapeBottomView) : AnimationHelper.Callback2() {
    override fun onExpanded() {
        val shape = view.shapeViewModel!!.selectedItem.value
        if (shape == null || shape == FaceShape.NONE) {
            view.shapeViewModel!!.selectedItem.onNext(view.shapeViewModel!!.getDefaultItem(QualityMode.NATURAL, false))
        }

        view.beautyViewModel!!.setSelectedItem(Beauty.NONE)
        view.reshapeAdapter!!.notifyDataSetChanged()
        // Re-emits the current shape so subscribers update after the reset.
        view.shapeViewModel!!.selectedItem.onNext(view.shapeViewModel!!.selectedItem.value!!)
    }
}
