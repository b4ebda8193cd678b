/*
 * Adapts an owner-producing lambda into a Function0 object; each invoke calls the producer again.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import androidx.lifecycle.ViewModelStoreOwner

class EPRemoveFragmentViewModelsDefault7(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
