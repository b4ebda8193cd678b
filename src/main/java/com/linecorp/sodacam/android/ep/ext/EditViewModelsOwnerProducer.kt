package com.linecorp.sodacam.android.ep.ext

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStoreOwner] for the edit view models.
 */
class EditViewModelsOwnerProducer<T: ViewModelStoreOwner>(private val ownerProducer: () -> T): () -> T {
    /**
     * The producer runs on every call, so nothing is cached at this level.
     */
    operator override fun invoke(): T = ownerProducer()
}
