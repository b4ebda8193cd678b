/*
 * Decides whether the enhance tab shows: only when the face result has positions and the enhance
 * state succeeded.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceState
import unnamed.EnhanceFaceResult

internal object EPEnhanceTabVisibleFlow {
    suspend operator fun invoke(source: EnhanceFaceResult, state: EPEnhanceState): Boolean {
        return source.hasPositions() && state.isSuccess
    }
}
