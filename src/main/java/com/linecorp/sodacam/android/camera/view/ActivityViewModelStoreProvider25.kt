/*
 * Returns the host activity's ViewModelStore, which keeps activity-scoped view models.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class `CameraTakeFragment$special$$inlined$activityViewModels$default$25`(
    private val thisActivityViewModels: Fragment,
) : (() -> ViewModelStore) {

    override fun invoke(): ViewModelStore {
        // Throws while the fragment is unattached.
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
