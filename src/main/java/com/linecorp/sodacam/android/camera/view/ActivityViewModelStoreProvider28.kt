/*
 * Gives the ViewModelStore of the fragment's host activity for activity-scoped view models.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class `CameraTakeFragment$special$$inlined$activityViewModels$default$28`(
    private val thisActivityViewModels: Fragment,
) : (() -> ViewModelStore) {

    override fun invoke(): ViewModelStore {
        // requireActivity throws if no activity is attached.
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
