/*
 * Calls the wrapped producer anew on each invocation, with no caching.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
