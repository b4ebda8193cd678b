/*
 * Returns a lambda that fetches the hosting activity's default view-model factory, read only when
 * invoked.
 */
package com.linecorp.sodacam.android.beauty

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

@Suppress("FunctionName")
internal fun ActivityViewModelFactoryProducer(fragment: Fragment): () -> ViewModelProvider.Factory = {
    fragment.requireActivity().defaultViewModelProviderFactory
}
