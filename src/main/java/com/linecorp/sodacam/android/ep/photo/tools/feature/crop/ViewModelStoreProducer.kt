/*
 * Returns the view model store of the lazily resolved owner, forcing the lazy value if it is not
 * yet resolved.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy as LazyValue

internal class ViewModelStoreProducer(private val ownerDelegate: LazyValue<ViewModelStoreOwner>) : () -> ViewModelStore {

    override fun invoke() = ownerDelegate.value.viewModelStore

}
