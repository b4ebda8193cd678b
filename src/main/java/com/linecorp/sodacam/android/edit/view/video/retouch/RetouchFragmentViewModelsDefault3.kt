/*
 * Returns the view model store of a lazily resolved owner; the first call forces the lazy, whose
 * value must be a ViewModelStoreOwner or the cast throws.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy as LazyValue

class RetouchFragmentViewModelsDefault3(private val ownerDelegate: LazyValue<*>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerDelegate.value as ViewModelStoreOwner).viewModelStore
    }
}
