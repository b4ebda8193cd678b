/*
 * Supplies view-model creation extras: an explicit producer's result first, then the owner's
 * default extras if it has a default factory, else empty extras.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy as LazyValue

class EPAiHairFragmentExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: LazyValue<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * The lazy owner is only resolved when no explicit producer exists, because a non-null
     * producer result ends the chain.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
}
