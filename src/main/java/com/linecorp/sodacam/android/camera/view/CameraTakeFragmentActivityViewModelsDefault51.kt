/*
 * Returns the hosting activity's default ViewModelProvider.Factory for creating view models in the
 * activity's scope.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

public class CameraTakeFragmentActivityViewModelsDefault51(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    public override operator fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws IllegalStateException if called before the fragment is attached.
        val owner = fragment.requireActivity()
        return owner.defaultViewModelProviderFactory
    }
}
