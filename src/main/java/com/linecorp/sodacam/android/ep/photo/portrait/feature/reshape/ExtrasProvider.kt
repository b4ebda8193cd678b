/*
 * Supplies CreationExtras for a ViewModel lookup: the explicit producer's extras if there is a
 * producer, else the owner's default extras, else an empty set.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy as LazyValue

class ExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: LazyValue<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * The lazy owner is read only when extrasProducer is null, and an owner without default extras
     * falls through to Empty.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
                ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
}
