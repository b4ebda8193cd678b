/*
 * Provides the host activity's default view model factory for activity-scoped view models.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class `CameraTakeFragment$special$$inlined$activityViewModels$default$3`(
    private val thisActivityViewModels: Fragment,
) : (() -> ViewModelProvider.Factory) {

    override fun invoke(): ViewModelProvider.Factory {
        // Nothing is cached; throws if the fragment is not attached.
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory

    }
}
