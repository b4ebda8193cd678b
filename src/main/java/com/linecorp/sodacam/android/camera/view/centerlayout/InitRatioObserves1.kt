/*
 * Returns the aspect ratio unchanged. The integer, which may be null, is ignored, so only the
 * ratio passes through.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

import com.linecorp.sodacam.android.camera.model.AspectRatioType

internal object InitRatioObserves1 :
    Function2<Int?, AspectRatioType, AspectRatioType> {
    override fun invoke(integer: Int?, aspectRatioType: AspectRatioType): AspectRatioType {
        return aspectRatioType
    }
}
