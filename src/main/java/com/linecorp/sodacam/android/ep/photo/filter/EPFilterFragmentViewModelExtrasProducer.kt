/*
 * Picks the CreationExtras for the filter fragment's view model. An explicit producer is used
 * first, then the owner's default extras, then an empty set.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies creation extras: the given producer's result if any, else the owner's defaults,
 * else [CreationExtras.Empty].
 */
class EPFilterFragmentViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A missing producer and a producer that returns null both fall through to the owner.
        extrasProducer?.invoke()?.let { return it }

        val owner = ownerDelegate.value
        if (owner is HasDefaultViewModelProviderFactory) {
            return owner.defaultViewModelCreationExtras
        }
        return CreationExtras.Empty
    }
}
