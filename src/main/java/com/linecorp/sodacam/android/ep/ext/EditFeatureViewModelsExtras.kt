package com.linecorp.sodacam.android.ep.ext

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy as LazyValue

/**
 * Supplies the [CreationExtras] for the edit feature view models: the given producer's extras,
 * else the owner's default extras, else [CreationExtras.Empty].
 */
class EditFeatureViewModelsExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: LazyValue<*>
): () -> CreationExtras {
    /**
     * The owner's defaults are used only when no producer was given, since a given producer's
     * result can never be null.
     */
    override operator fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: ownerDelegate.value
                .let { (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras }
            ?: CreationExtras.Empty
}
