package com.linecorp.sodacam.android.ep.ext

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy as LazyValue

/**
 * Supplies the [CreationExtras] for the edit view models: the given producer's extras,
 * else the owner's default extras, else [CreationExtras.Empty].
 */
class EditViewModelsExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: LazyValue<*>
): () -> CreationExtras {
    /**
     * The owner's defaults are used only when no producer was given, since a given producer's
     * result is never null.
     */
    operator override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: ownerDelegate.value
                .let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras }
            ?: CreationExtras.Empty
}
