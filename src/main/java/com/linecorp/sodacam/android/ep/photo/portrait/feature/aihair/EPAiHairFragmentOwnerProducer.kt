/*
 * Wraps an owner-producing lambda as a function object, calling it again on every invocation
 * without caching.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.lifecycle.ViewModelStoreOwner

class EPAiHairFragmentOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
