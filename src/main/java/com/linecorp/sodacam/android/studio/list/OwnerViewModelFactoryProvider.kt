/*
 * Chooses the view model factory: the lazily resolved owner's default factory when that owner
 * offers one, and otherwise the fragment's own default factory.
 */
package com.linecorp.sodacam.android.studio.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy as LazyValue

class OwnerViewModelFactoryProvider(
    private val fragment: Fragment,
    private val ownerDelegate: LazyValue<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // The owner is read only when this is invoked, so a lazy owner is resolved at the first
        // view model request, not when the provider is built.
        return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: fragment.defaultViewModelProviderFactory
    }
}
