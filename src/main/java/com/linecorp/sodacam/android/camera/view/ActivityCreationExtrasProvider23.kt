/*
 * Supplies CreationExtras for an activity-scoped view model, preferring the optional producer over
 * the host activity's defaults.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class `CameraTakeFragment$special$$inlined$activityViewModels$default$23`(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisActivityViewModels: Fragment,
) : (() -> CreationExtras) {

    override fun invoke(): CreationExtras {
        // The activity's defaults are used only when no producer was given; requireActivity throws
        // if the fragment is unattached.
        return extrasProducer?.invoke()
            ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
    }
}
