/*
 * Returns the host activity's default ViewModelProvider.Factory on each call, so the fragment must
 * be attached to an activity at that moment.
 */
package com.linecorp.sodacam.android.studio.list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
