/*
 * Builds the description text for the currently selected makeup and a given content item, using
 * the beauty repository.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel
import com.fendezo.common.beauty.domain.model.Content

class MakeupDescriptionProvider (
    private val makeupViewModel: MakeupViewModel,
    private val cameraScreenView: CameraScreenViewEx
) : (Content?) -> String {
    /**
     * With no makeup selected, it returns an empty string and content is never read. Otherwise a
     * null content throws NullPointerException.
     */
    override fun invoke(content: Content?): String {  return makeupViewModel.selectedMakeup?.let {
        cameraScreenView.getBeautyRepository().getContentText(it, content!!)
    } ?: ""}

}
