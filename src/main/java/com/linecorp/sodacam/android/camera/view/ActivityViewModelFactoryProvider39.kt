/*
 * Supplies the host activity's default view model factory for activity-scoped view models.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class `CameraTakeFragment$special$$inlined$activityViewModels$default$39`(
    private val thisActivityViewModels: Fragment,
) : (() -> ViewModelProvider.Factory) {

    override fun invoke(): ViewModelProvider.Factory {
        // Not cached; requireActivity throws if the fragment is detached.
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory

    }
}
