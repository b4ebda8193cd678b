package com.linecorp.sodacam.android.beauty.face

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Supplies the [ViewModelStore] of the activity that hosts [fragment].
 */
class ActivityViewModelStoreProvider13(
    private val fragment: Fragment,
) : Function0<ViewModelStore> {
    /**
     * The activity is looked up on each call; calling while detached throws IllegalStateException.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
