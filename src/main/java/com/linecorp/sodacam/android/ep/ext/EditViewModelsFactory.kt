package com.linecorp.sodacam.android.ep.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import kotlin.Lazy as LazyValue

/**
 * Supplies the [ViewModelProvider.Factory] for the edit view models: the owner's default
 * factory, else the fragment's.
 */
class EditViewModelsFactory(
    private val thisViewModels: Fragment,
    private val ownerDelegate: LazyValue<*>
): () -> ViewModelProvider.Factory {
    /**
     * An owner that has no default factory, such as a plain ViewModelStoreOwner, uses the
     * fragment's default factory instead.
     */
    operator override fun invoke(): ViewModelProvider.Factory =
        ownerDelegate.value
            .let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory }
            ?: thisViewModels.defaultViewModelProviderFactory
}
