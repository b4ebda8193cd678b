package com.linecorp.sodacam.android.ep.ext

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy as LazyValue

/**
 * Supplies the [ViewModelStore] of the lazily resolved owner for the edit one-depth view models.
 */
class EditOneDepthViewModelsStore(private val ownerDelegate: LazyValue<ViewModelStoreOwner>): () -> ViewModelStore {
    /**
     * The owner is read through the delegate on each call, so the store is never held here.
     */
    override operator fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
