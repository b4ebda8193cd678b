/*
 * Supplies the creation extras for a view model: an explicit producer wins, then the owner's
 * default extras, then an empty set.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy as LazyValue

internal class CreationExtrasProducer(
        private val extrasProducer: (() -> CreationExtras)?,
        private val ownerDelegate: LazyValue<ViewModelStoreOwner>
) : () -> CreationExtras {

    /**
     * The lazy owner is read only when no explicit producer is given.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?:
        (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty

}
