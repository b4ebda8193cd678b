/*
 * Gives the host activity's default view model factory for activity-scoped view models.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class `CameraTakeFragment$special$$inlined$activityViewModels$default$33`(
    private val thisActivityViewModels: Fragment,
) : (() -> ViewModelProvider.Factory) {

    override fun invoke(): ViewModelProvider.Factory {
        // Read each time; requireActivity throws if no activity is attached.
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory

    }
}
