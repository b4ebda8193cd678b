package com.linecorp.sodacam.android.ep.ext

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

/**
 * View models of the edit feature fragment that hosts this page fragment, so that the pages share
 * the feature's own view model (its parent fragment is the store owner).
 */
inline fun <reified VM : ViewModel> Fragment.editFeatureViewModels(): Lazy<VM> {
    val ownerDelegate = lazy(LazyThreadSafetyMode.NONE, EditFeatureViewModelsOwnerProducer<ViewModelStoreOwner> { requireParentFragment() })
    return createViewModelLazy(
        VM::class,
        EditFeatureViewModelsStore(ownerDelegate),
        EditFeatureViewModelsExtras(null, ownerDelegate),
        EditFeatureViewModelsFactory(this, ownerDelegate)
    )
}
