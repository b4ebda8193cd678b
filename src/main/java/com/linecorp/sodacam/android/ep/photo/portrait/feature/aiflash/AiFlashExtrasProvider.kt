/*
 * Supplies ViewModel creation extras on demand, trying the explicit producer first, then the
 * lazily resolved owner's default extras, and finally empty extras.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy as LazyValue

internal class AiFlashExtrasProvider(
        private val extrasProducer: (() -> CreationExtras)?,
        private val ownerDelegate: LazyValue<*>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The lazy owner is resolved only when no producer is given, and an owner without default
        // extras falls through to CreationExtras.Empty.
        return extrasProducer?.invoke() ?: ownerDelegate.value.run {
            (this as? HasDefaultViewModelProviderFactory)?.run { defaultViewModelCreationExtras }
        } ?: CreationExtras.Empty
    }
}
