package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.lifecycle.ViewModelStore
import unnamed.LazyValue

internal class AiFlashStoreProvider2(
        private val ownerDelegate: LazyValue) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The store comes from the owner held by ownerDelegate, on each call.
        return ownerDelegate.value.viewModelStore
    }
}
