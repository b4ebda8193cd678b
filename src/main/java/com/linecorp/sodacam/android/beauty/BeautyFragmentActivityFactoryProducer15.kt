/*
 * Gives the factory used to create activity-scoped view models, taken as the host activity's
 * defaultViewModelProviderFactory each time it is invoked rather than captured once.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BeautyFragmentActivityFactoryProducer15(
    private val thisActivityViewModels: Fragment
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws IllegalStateException if the fragment has no host activity when
        // this runs.
        val defaultViewModelProviderFactory =
            thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
        return defaultViewModelProviderFactory
    }
}
