/*
 * Chooses creation extras for a view model: a given producer's result wins; without one, the lazy
 * owner is resolved and its default extras are used, or CreationExtras.Empty if it offers none.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy as LazyValue

class RetouchFragmentViewModelsDefault4(private val extrasProducer: (() -> CreationExtras)?, private val ownerDelegate: LazyValue<*>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: (ownerDelegate.value as ViewModelStoreOwner)
            .let { owner ->
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            } ?: CreationExtras.Empty
    }
}
