/*
 * Converts a face shape with FaceShapeTags.from and passes the result to TagManager.setTag. A null
 * shape throws before any tag is set.
 */
package com.linecorp.sodacam.android.camera.view

import com.fendezo.common.beauty.domain.model.FaceShape
import com.fendezo.workbag.tag.TagManager
import unnamed.FaceShapeTags

private object CameraScreenViewExInitViewModels7 : Function1<FaceShape?, Unit> {
    override fun invoke(shape: FaceShape?) {
        TagManager.setTag(FaceShapeTags.from(shape!!))
    }
}
