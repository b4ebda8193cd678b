/*
 * Wraps a ViewModelStoreOwner producer as a function object, and each invoke calls the producer
 * again.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
