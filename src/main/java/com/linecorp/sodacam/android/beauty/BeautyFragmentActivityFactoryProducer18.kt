/*
 * Returns the host activity's default ViewModelProvider.Factory for creating view models in the
 * activity's scope, resolving the activity only when invoked.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BeautyFragmentActivityFactoryProducer18(
    private val thisActivityViewModels: Fragment
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // If the fragment is detached at this moment, requireActivity throws rather than returning
        // null.
        val defaultViewModelProviderFactory =
            thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
        return defaultViewModelProviderFactory
    }
}
