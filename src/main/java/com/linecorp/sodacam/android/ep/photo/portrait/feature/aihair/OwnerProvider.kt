/*
 * Adapts an owner-producing lambda to a function class, running the lambda anew on every invoke
 * with no caching.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.lifecycle.ViewModelStoreOwner

internal open class OwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
