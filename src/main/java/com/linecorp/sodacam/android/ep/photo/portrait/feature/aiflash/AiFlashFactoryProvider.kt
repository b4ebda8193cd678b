/*
 * Chooses the ViewModel factory, preferring the lazily resolved owner's default factory and
 * otherwise using the given fragment's default factory.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import kotlin.Lazy as LazyValue

internal class AiFlashFactoryProvider(
        private val fragment: Fragment,
        private val ownerDelegate: LazyValue<*>) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // An owner that is not a HasDefaultViewModelProviderFactory yields null here, which
        // selects the fragment's factory.
        return ownerDelegate.value.run {
            (this as? HasDefaultViewModelProviderFactory)?.run { defaultViewModelProviderFactory }
        } ?: fragment.defaultViewModelProviderFactory
    }
}
