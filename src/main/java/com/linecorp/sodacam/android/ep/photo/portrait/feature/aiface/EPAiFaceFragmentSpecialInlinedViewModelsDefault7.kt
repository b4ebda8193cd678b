/*
 * Forwards to the wrapped owner producer, calling it again on each invocation rather than caching
 * its result.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import androidx.lifecycle.ViewModelStoreOwner

public class EPAiFaceFragmentSpecialInlinedViewModelsDefault7(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
