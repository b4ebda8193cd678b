/*
 * Gives CreationExtras for a view model kept by the host activity, using the optional producer
 * when one exists.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class `CameraTakeFragment$special$$inlined$activityViewModels$default$26`(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisActivityViewModels: Fragment,
) : (() -> CreationExtras) {

    override fun invoke(): CreationExtras {
        // A null producer falls back to the activity's default extras; an unattached fragment
        // makes requireActivity throw.
        return extrasProducer?.invoke()
            ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
    }
}
