/*
 * Predicate that is true only when the given mode is the very QualityMode.HIGH_QUALITY instance.
 */
package com.linecorp.sodacam.android.renderer

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode

internal object CameraRendererIsHighQuality : (QualityMode) -> Boolean {
    override fun invoke(it: QualityMode): Boolean = it === QualityMode.HIGH_QUALITY
}
