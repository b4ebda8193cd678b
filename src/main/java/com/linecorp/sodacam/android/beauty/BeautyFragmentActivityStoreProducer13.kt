/*
 * Returns the ViewModelStore of the activity that currently hosts the fragment, letting several
 * fragments reach one set of view models.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BeautyFragmentActivityStoreProducer13(
    private val thisActivityViewModels: Fragment
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // This fails with IllegalStateException if there is no host activity yet.
        val viewModelStore = thisActivityViewModels.requireActivity().viewModelStore
        return viewModelStore
    }
}
