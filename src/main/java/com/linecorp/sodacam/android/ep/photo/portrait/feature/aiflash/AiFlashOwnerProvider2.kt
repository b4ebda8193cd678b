/*
 * Adapts a ViewModelStoreOwner producer to a function type, calling the producer again on each
 * invocation instead of caching its result.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.lifecycle.ViewModelStoreOwner

internal class AiFlashOwnerProvider2(
        private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
