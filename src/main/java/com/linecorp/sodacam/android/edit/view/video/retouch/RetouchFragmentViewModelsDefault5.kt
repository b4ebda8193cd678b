/*
 * Chooses the view model factory: the lazily resolved owner's default factory when it offers one,
 * else the fragment's own default factory. The lazy value must be a ViewModelStoreOwner, or the
 * cast throws.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy as LazyValue

class RetouchFragmentViewModelsDefault5(private val fragment: Fragment, private val ownerDelegate: LazyValue<*>) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value as ViewModelStoreOwner
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}
