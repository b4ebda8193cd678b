/*
 * Chooses the ViewModelProvider.Factory for building a ViewModel: the owner's default factory when
 * the owner offers one, otherwise the fragment's own default factory.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy as LazyValue

class FactoryProvider(
    private val fragment: Fragment,
    private val ownerDelegate: LazyValue<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * Reading ownerDelegate.value initializes the lazy owner on first use, so the owner must be
     * obtainable by then.
     */
    override fun invoke(): ViewModelProvider.Factory =
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
}
