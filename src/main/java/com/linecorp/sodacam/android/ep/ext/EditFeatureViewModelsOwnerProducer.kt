package com.linecorp.sodacam.android.ep.ext

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStoreOwner] for the edit feature view models.
 */
class EditFeatureViewModelsOwnerProducer<T: ViewModelStoreOwner>(private val ownerProducer: () -> T): () -> T {
    /**
     * The producer runs on every call, so nothing is cached at this level.
     */
    override operator fun invoke(): T = ownerProducer()
}
