/*
 * Maps a flag to a view visibility: true gives VISIBLE, and false gives GONE, so no layout space
 * is kept.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

import android.view.View

internal object InitMoreLayerVisibleObservers3 : Function1<Boolean, Int?> {
    override fun invoke(it: Boolean): Int? {
        return if (it) View.VISIBLE else View.GONE
    }
}
