/*
 * Returns the host activity's ViewModelStore on each call, and throws if the fragment is detached.
 */
package com.linecorp.sodacam.android.camera.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProvider28(private val fragment: Fragment): () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
