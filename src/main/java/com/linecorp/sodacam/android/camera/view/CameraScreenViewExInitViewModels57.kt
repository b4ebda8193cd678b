/*
 * Predicate that is true only when the quality mode is HIGH_QUALITY, and false for every other
 * mode.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode

private object CameraScreenViewExInitViewModels57 : Function1<QualityMode, Boolean> {
    override fun invoke(qualityMode: QualityMode): Boolean = qualityMode == QualityMode.HIGH_QUALITY
}
