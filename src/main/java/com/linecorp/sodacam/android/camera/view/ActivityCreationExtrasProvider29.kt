/*
 * Yields CreationExtras for an activity-scoped view model, taken from the producer if present,
 * otherwise from the activity.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class `CameraTakeFragment$special$$inlined$activityViewModels$default$29`(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisActivityViewModels: Fragment,
) : (() -> CreationExtras) {

    override fun invoke(): CreationExtras {
        // The elvis fallback fires only for a null producer, and reads the activity again on every
        // call.
        return extrasProducer?.invoke()
            ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
    }
}
