/*
 * Returns the lazily resolved owner's ViewModelStore. The first call runs the Lazy's initializer,
 * and later calls reuse that same owner.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

public class EPAiFaceFragmentSpecialInlinedViewModelsDefault8(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
