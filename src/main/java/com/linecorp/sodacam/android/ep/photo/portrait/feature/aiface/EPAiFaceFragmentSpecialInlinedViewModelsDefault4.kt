/*
 * Supplies CreationExtras for a view-model lookup. Extras from the optional producer win;
 * otherwise the lazily resolved owner's default extras are used, or CreationExtras.Empty if none
 * exist.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

public class EPAiFaceFragmentSpecialInlinedViewModelsDefault4(private val extrasProducer: Function0<CreationExtras>?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extrasProducer = extrasProducer
        val extras = extrasProducer?.invoke()
        if (extras == null) {
            // The lazy owner is resolved only when no explicit extras were produced.
            return (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        } else {
            return extras
        }
    }
}
