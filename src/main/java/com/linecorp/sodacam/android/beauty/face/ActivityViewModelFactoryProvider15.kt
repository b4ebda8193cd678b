package com.linecorp.sodacam.android.beauty.face

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the default [ViewModelProvider.Factory] of the activity that hosts [fragment].
 */
class ActivityViewModelFactoryProvider15(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    /**
     * The activity is resolved per call, not at construction, so invoking while detached throws
     * IllegalStateException.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
