package com.linecorp.sodacam.android.ep.ext

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy as LazyValue

/**
 * Supplies the [ViewModelStore] of the lazily resolved owner for the edit view models.
 */
class EditViewModelsStore(private val ownerDelegate: LazyValue<ViewModelStoreOwner>): () -> ViewModelStore {
    /**
     * The owner is read through the delegate on each call, so the store is never held.
     */
    operator override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
