/*
 * Yields the lazily resolved owner's view-model store; the first call forces the lazy owner, and
 * later calls reuse that value.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy as LazyValue

class EPAiHairFragmentStoreProducer(private val ownerDelegate: LazyValue<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
