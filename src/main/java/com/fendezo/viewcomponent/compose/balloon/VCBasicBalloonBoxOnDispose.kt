/*
 * Compose dispose result for a balloon box whose dispose always throws NullPointerException.
 */
package com.fendezo.viewcomponent.compose.balloon

import androidx.compose.runtime.DisposableEffectResult

class VCBasicBalloonBoxOnDispose: DisposableEffectResult {
    override fun dispose() {
        throw NullPointerException()
    }

}
