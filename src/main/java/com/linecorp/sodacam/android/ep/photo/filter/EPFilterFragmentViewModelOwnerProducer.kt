package com.linecorp.sodacam.android.ep.photo.filter

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the [ViewModelStoreOwner] used by the filter fragment's view model delegate.
 */
class EPFilterFragmentViewModelOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    /**
     * Adapts a plain lambda to the function type the view model delegate expects. The owner is
     * resolved on each call, not cached.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
