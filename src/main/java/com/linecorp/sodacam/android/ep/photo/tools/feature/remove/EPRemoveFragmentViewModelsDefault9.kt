/*
 * Picks the CreationExtras for a view-model request: caller-supplied extras first, then the
 * owner's default extras, otherwise an empty set.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class EPRemoveFragmentViewModelsDefault9(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        // Returning early here means the owner Lazy is forced only when no producer was given.
        extrasProducer?.invoke()?.let { return it }
        val owner = ownerDelegate.value
        // Owners lacking HasDefaultViewModelProviderFactory get CreationExtras.Empty.
        return if (owner is HasDefaultViewModelProviderFactory)
            owner.defaultViewModelCreationExtras
        else CreationExtras.Empty
    }
}
