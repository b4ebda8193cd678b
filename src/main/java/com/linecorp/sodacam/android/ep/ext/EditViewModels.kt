package com.linecorp.sodacam.android.ep.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.linecorp.sodacam.android.ep.EditParentFragment

/**
 * View models of the edit screen: kept in the store of the nearest EditParentFragment (this
 * fragment itself when it is one), so the editor and every feature page under it share one
 * instance. Without a factory producer the owner's default factory is used.
 */
inline fun <reified VM : ViewModel> Fragment.editViewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    val ownerDelegate = lazy(LazyThreadSafetyMode.NONE, EditViewModelsOwnerProducer<ViewModelStoreOwner> {
        EditParentFragment.findParentOrSelf(this)
    })
    return createViewModelLazy(
        VM::class,
        EditViewModelsStore(ownerDelegate),
        EditViewModelsExtras(null, ownerDelegate),
        factoryProducer ?: EditViewModelsFactory(this, ownerDelegate)
    )
}
