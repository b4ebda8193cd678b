/*
 * Passes an angle state to the fragment's focus update, sending the opposite of the rounding flag.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import unnamed.AngleState

/** EPCropFragment.setUpAngleView() 에서 사용함 */
internal class AngleFocusApplier(private val fragment: EPCropFragment) {
    suspend operator fun invoke(focus: AngleState, roundingMode: Boolean) {
        EPCropFragment.applyFocusTo(fragment, focus, !roundingMode)
    }
}
