/*
 * Bundles an aspect ratio and a table-mode flag into one Pair so both travel as a single value.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.camera.model.AspectRatioType

private object CameraScreenViewExInitViewModels24 : Function2<AspectRatioType, Boolean, Pair<AspectRatioType, Boolean>> {
    override fun invoke(ratio: AspectRatioType, tableMode: Boolean) = Pair(ratio, tableMode)
}
