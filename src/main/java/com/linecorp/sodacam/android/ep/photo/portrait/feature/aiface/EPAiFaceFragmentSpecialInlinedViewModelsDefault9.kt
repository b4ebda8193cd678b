/*
 * Yields CreationExtras by preferring the optional producer's result. On null or no producer it
 * takes the lazy owner's default extras, or Empty for an owner lacking them.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

public class EPAiFaceFragmentSpecialInlinedViewModelsDefault9(private val extrasProducer: Function0<CreationExtras>?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extrasProducer = extrasProducer
        val extras = extrasProducer?.invoke()
        if (extras == null) {
            // Reaching here forces ownerDelegate to resolve; with explicit extras the owner is
            // never touched.
            return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        } else {
            return extras
        }
    }
}
