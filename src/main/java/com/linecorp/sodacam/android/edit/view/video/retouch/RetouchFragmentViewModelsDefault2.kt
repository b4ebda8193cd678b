/*
 * Casts an untyped owner producer's result to ViewModelStoreOwner; any other result, null
 * included, makes invoke throw.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import androidx.lifecycle.ViewModelStoreOwner

class RetouchFragmentViewModelsDefault2(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
