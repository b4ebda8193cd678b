/*
 * Resolves CreationExtras for a ViewModel from an explicit producer or from a lazily supplied
 * store owner.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal open class OwnerCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Order is the producer's result, then the owner's defaults when it implements
        // HasDefaultViewModelProviderFactory, else CreationExtras.Empty; reading
        // ownerDelegate.value forces the lazy owner.
        return extrasProducer?.let { it() } ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
