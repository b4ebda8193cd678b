/*
 * Supplies the host activity's default ViewModelProvider.Factory, so view models scoped to that
 * activity are built with the same factory the activity itself exposes.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BeautyFragmentActivityFactoryProducer12(
    private val thisActivityViewModels: Fragment
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The activity is looked up only when invoked, so the fragment must be attached by then or
        // requireActivity throws.
        val defaultViewModelProviderFactory =
            thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
        return defaultViewModelProviderFactory
    }
}
