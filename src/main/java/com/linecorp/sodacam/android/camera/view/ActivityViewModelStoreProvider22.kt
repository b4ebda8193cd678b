/*
 * Hands out the host activity's ViewModelStore, where activity-scoped view models are kept.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class `CameraTakeFragment$special$$inlined$activityViewModels$default$22`(
    private val thisActivityViewModels: Fragment,
) : (() -> ViewModelStore) {

    override fun invoke(): ViewModelStore {
        // Throws if the fragment has no activity.
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
