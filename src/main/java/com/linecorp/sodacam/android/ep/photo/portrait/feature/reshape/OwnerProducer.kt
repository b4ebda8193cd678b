/*
 * Adapts a lambda that produces a ViewModelStoreOwner into a function object, running the lambda
 * again on every call without caching its result.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
