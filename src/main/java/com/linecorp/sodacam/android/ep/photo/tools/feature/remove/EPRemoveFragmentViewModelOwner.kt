/*
 * A function object that returns the fragment it was built with every time it is invoked.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import androidx.fragment.app.Fragment

internal class EPRemoveFragmentViewModelOwner(
    private val viewModelsFragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return viewModelsFragment
    }
}
