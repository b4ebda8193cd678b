/*
 * Returns the ViewModelStore of the owner held by the lazy delegate, which resolves the owner on
 * the first call and reuses it afterwards.
 */
package com.linecorp.sodacam.android.studio.list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy as LazyValue

class OwnerViewModelStoreProvider(private val ownerDelegate: LazyValue<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
