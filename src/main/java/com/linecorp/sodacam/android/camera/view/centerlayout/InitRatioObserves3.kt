/*
 * Packs an aspect ratio and a big-size flag into one android.util.Pair, so both travel on as a
 * single value.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

import android.util.Pair

import com.linecorp.sodacam.android.camera.model.AspectRatioType

internal object InitRatioObserves3 :
    Function2<AspectRatioType, Boolean, Pair<AspectRatioType, Boolean>> {
    override fun invoke(
        aspectRatioType: AspectRatioType,
        isBigSize: Boolean
    ): Pair<AspectRatioType, Boolean> {
        // Order matters here: first holds the ratio and second holds the flag.
        return Pair<AspectRatioType, Boolean>(aspectRatioType, isBigSize)
    }
}
