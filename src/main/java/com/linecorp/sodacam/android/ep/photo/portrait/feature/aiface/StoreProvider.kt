/*
 * Returns the ViewModelStore of the owner held in ownerDelegate, resolving that lazy owner when
 * invoked.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
