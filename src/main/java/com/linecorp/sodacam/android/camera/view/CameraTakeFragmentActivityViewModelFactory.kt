/*
 * Returns, when invoked, the default ViewModel factory of the activity hosting the given fragment;
 * requireActivity throws if the fragment is not attached.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class CameraTakeFragmentActivityViewModelFactory(
    private val thisActivityViewModels: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
    }

}
