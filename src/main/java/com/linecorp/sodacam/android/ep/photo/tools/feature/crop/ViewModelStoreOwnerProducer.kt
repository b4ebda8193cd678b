/*
 * Forwards to the given owner function, calling it afresh on every invoke with no caching.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {

    override fun invoke() = ownerProducer.invoke()

}
