/*
 * Takes the first Boolean of an android.util.Pair and drops the second, so only that flag passes
 * on.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

import android.util.Pair

internal object InitMoreLayerVisibleObservers1 :
    Function1<Pair<Boolean, Boolean>, Boolean?> {
    override fun invoke(booleanBooleanPair: Pair<Boolean, Boolean>): Boolean? {
        return booleanBooleanPair.first
    }
}
