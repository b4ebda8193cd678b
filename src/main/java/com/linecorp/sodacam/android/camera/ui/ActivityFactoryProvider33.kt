/*
 * Returns the host activity's default ViewModel factory on each call, and throws if the fragment
 * is not attached.
 */
package com.linecorp.sodacam.android.camera.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProvider33(private val fragment: Fragment): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = (fragment.requireActivity()).defaultViewModelProviderFactory
}
