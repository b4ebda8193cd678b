/*
 * Supplies the ViewModelProvider.Factory for a view-model lookup, preferring the lazily resolved
 * owner's default factory and falling back to the fragment's own.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class EPRemoveFragmentViewModelsDefault5(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // The safe cast gives null for owners without a default factory, which selects the
        // fragment fallback.
        val owner = ownerDelegate.value as? HasDefaultViewModelProviderFactory
        return owner?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
