/*
 * Returns the view model store of the lazily resolved owner, which is produced on the first call.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
