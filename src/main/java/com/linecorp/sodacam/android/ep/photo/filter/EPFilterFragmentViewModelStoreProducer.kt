package com.linecorp.sodacam.android.ep.photo.filter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStore] of the lazily resolved owner.
 */
class EPFilterFragmentViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    /**
     * The owner is resolved at most once. The same Lazy can be shared with the extras and factory
     * producers, so all three see one owner.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
