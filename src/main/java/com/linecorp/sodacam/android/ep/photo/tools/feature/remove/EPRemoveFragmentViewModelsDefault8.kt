/*
 * Yields the ViewModelStore of the lazily resolved owner; the first invoke forces the Lazy and
 * later calls reuse that owner.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class EPRemoveFragmentViewModelsDefault8(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
