/*
 * Yields the host activity's default ViewModel factory, read again from the fragment on each call;
 * requireActivity throws while the fragment is detached.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityViewModelFactoryProvider(val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
