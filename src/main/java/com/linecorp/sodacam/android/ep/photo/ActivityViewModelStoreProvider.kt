/*
 * Gives a fragment's view-model consumers the view model store of its host activity, which
 * requireActivity needs to be attached.
 */
package com.linecorp.sodacam.android.ep.photo

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
