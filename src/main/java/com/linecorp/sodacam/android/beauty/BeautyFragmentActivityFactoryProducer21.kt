/*
 * Provides the host activity's default ViewModelProvider.Factory, so view models shared at
 * activity scope are built by the activity's own factory.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BeautyFragmentActivityFactoryProducer21(
    private val thisActivityViewModels: Fragment
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The activity is resolved lazily here, so this must run after the fragment is attached or
        // requireActivity throws.
        val defaultViewModelProviderFactory =
            thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
        return defaultViewModelProviderFactory
    }
}
