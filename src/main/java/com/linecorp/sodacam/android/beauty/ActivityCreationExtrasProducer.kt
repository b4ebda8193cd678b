/*
 * Returns a lambda that, when invoked, yields the given producer's extras, or the hosting
 * activity's default view-model creation extras if no producer was passed.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("FunctionName")
internal fun ActivityCreationExtrasProducer(
    extrasProducer: (() -> CreationExtras)?,
    fragment: Fragment
): () -> CreationExtras = {
    extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
