/*
 * Takes the first Boolean of an android.util.Pair and ignores the second element.
 */
package com.linecorp.sodacam.android.camera.view

import android.util.Pair

private object CameraScreenViewExInitViewModels47 : Function1<Pair<Boolean, Boolean>, Boolean> {
    override fun invoke(pair: Pair<Boolean, Boolean>): Boolean = pair.first
}
