/*
 * Returns the host activity's ViewModelStore, found at invoke time, giving the fragment access to
 * view models shared across that activity.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BeautyFragmentActivityStoreProducer22(
    private val thisActivityViewModels: Fragment
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // This throws IllegalStateException when no activity hosts the fragment.
        val viewModelStore = thisActivityViewModels.requireActivity().viewModelStore
        return viewModelStore
    }
}
