/*
 * Gives the host activity's ViewModelStore, so view models obtained through it are scoped to the
 * activity, not the fragment.
 */
package com.linecorp.sodacam.android.studio.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
