/*
 * Returns the hosting activity's ViewModelStore each time it is invoked, giving view models
 * activity scope.
 */
package com.linecorp.sodacam.android.camera.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

public class CameraTakeFragmentActivityViewModelsDefault40(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    public override operator fun invoke(): ViewModelStore {
        // Invoking before attachment throws IllegalStateException from requireActivity.
        val owner = fragment.requireActivity()
        return owner.viewModelStore
    }
}
