/*
 * Returns the ViewModelStore of a lazily resolved owner, and the first call forces that lazy
 * value.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy as LazyValue

internal class AiFlashStoreProvider(
        private val ownerDelegate: LazyValue<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Each call reads the store from the owner again rather than keeping its own copy.
        return ownerDelegate.value.viewModelStore
    }
}
