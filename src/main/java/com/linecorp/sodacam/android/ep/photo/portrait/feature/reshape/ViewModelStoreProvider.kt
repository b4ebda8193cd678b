/*
 * Returns the ViewModelStore of a lazily resolved owner, and the owner is first resolved when
 * invoke runs, not at construction.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy as LazyValue

class ViewModelStoreProvider(
    private val ownerDelegate: LazyValue<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
