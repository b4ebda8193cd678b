/*
 * Hands out the hosting activity's defaultViewModelProviderFactory, so view models created at
 * activity scope use the activity's own default factory.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BeautyFragmentActivityFactoryProducer24(
    private val thisActivityViewModels: Fragment
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Looking up the factory at call time lets this object be built before attachment, but
        // requireActivity throws if it is invoked while detached.
        val defaultViewModelProviderFactory =
            thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
        return defaultViewModelProviderFactory
    }
}
