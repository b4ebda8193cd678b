/*
 * Supplies a ViewModelProvider.Factory on demand. Each invoke resolves the lazy owner and returns
 * that owner's default factory if it implements HasDefaultViewModelProviderFactory; otherwise it
 * returns the fragment's own default factory.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class DefaultFactoryProvider(
    private val fragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
