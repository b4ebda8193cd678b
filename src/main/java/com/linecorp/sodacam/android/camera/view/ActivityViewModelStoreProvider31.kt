/*
 * Returns the host activity's ViewModelStore, holding view models scoped to that activity.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class `CameraTakeFragment$special$$inlined$activityViewModels$default$31`(
    private val thisActivityViewModels: Fragment,
) : (() -> ViewModelStore) {

    override fun invoke(): ViewModelStore {
        // Throws if the fragment is not attached.
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
